// Stand-in for the mediation core's Feed: one ad of a feed list and its FeedData.
package com.tornerel.ads.core.api.ad.feedlist;

import com.tornerel.ads.core.custom.CustomFeedList;

import java.util.List;

public class Feed<T> {
    private final T mAd;
    private FeedData mFeedData;

    public Feed(CustomFeedList<T> customFeedList, T ad) {
        mAd = ad;
    }

    public T getAd() {
        return mAd;
    }

    public FeedData getFeedData() {
        return mFeedData;
    }

    public void setFeedData(FeedData feedData) {
        mFeedData = feedData;
    }

    /** The Feed that holds this ad, or null. */
    public static <T> Feed<T> findFeed(T ad, List<Feed<T>> feeds) {
        for (Feed<T> feed : feeds) {
            if (feed.mAd == ad) {
                return feed;
            }
        }
        return null;
    }
}
