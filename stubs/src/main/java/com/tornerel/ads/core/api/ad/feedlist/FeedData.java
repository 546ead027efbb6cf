// Stand-in for the mediation core's FeedData: what the app shows of a feed.
package com.tornerel.ads.core.api.ad.feedlist;

public class FeedData {
    public enum IsApp {
        YES, NO
    }

    private String mTitle;
    private String mBody;
    private String mCallToAction;
    private IsApp mIsApp;
    private FeedType mFeedType;
    private String mIconUrl;
    private String mImageUrl;
    private String mRating;
    private String mPrice;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public void setIsApp(IsApp isApp) {
        mIsApp = isApp;
    }

    public void setFeedType(FeedType feedType) {
        mFeedType = feedType;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setRating(String rating) {
        mRating = rating;
    }

    public void setPrice(String price) {
        mPrice = price;
    }

    @Override
    public String toString() {
        return "title=" + mTitle + ", body=" + mBody + ", callToAction=" + mCallToAction
                + ", isApp=" + mIsApp + ", feedType=" + mFeedType + ", icon=" + mIconUrl
                + ", image=" + mImageUrl + ", rating=" + mRating + ", price=" + mPrice;
    }
}
