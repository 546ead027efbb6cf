/*
 * Robolectric tests for GDTCustomFeedList and GDTHelper. Each test puts its ads into
 * NativeMediaAD.ADS under position "pos", loads them through a line item whose pos_id is "pos",
 * and turns the feeds into views with getView. Core listener calls are recorded in mEvents and app
 * download calls in mDownloads. The download listener reaches the adapter only through the global
 * GDTCustomFeedListConfig that setUp installs, because the adapter's constructor takes just the
 * FeedAdListener. The checks cover the feed data text, the failure messages, the media layout for
 * each feed type, video playback as visibility changes, and the call-to-action text and download
 * reports for each app status.
 */
package com.tornerel.ads.mediation.feedlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.LineItem;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.GDTHelper;
import com.tornerel.ads.mediation.networkconfig.GDTAppDownloadListener;
import com.tornerel.ads.mediation.networkconfig.GDTCustomFeedListConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GDTCustomFeedListTest {
    private final Activity mActivity = Robolectric.setupActivity(Activity.class);
    private final List<String> mEvents = new ArrayList<>();
    private final List<String> mDownloads = new ArrayList<>();
    private final FeedAdListener mListener = new FeedAdListener() {
        @Override
        public void onAdLoaded() {
            mEvents.add("loaded");
        }

        @Override
        public void onAdFailedToLoad(AdError adError) {
            mEvents.add("failed " + adError);
        }

        @Override
        public void onAdShown(Feed feed) {
            // Feed is used as a raw type, so getAd needs the cast before the title can be read.
            mEvents.add("shown " + ((NativeMediaADData) feed.getAd()).title);
        }

        @Override
        public void onAdClicked(Feed feed) {
            mEvents.add("clicked " + ((NativeMediaADData) feed.getAd()).title);
        }
    };
    private final GDTAppDownloadListener mDownloadListener = new GDTAppDownloadListener() {
        @Override
        public void onDownloadStart(NativeMediaADData adData) {
            mDownloads.add("start " + adData.title);
        }

        @Override
        public void onDownloadSuccess(NativeMediaADData adData) {
            mDownloads.add("success " + adData.title);
        }

        @Override
        public void onAppInstalled(NativeMediaADData adData) {
            mDownloads.add("installed " + adData.title);
        }
    };

    @Before
    public void setUp() {
        // ADS is static, and clearing it stops one test's ads from answering another test's load.
        NativeMediaAD.ADS.clear();
        NetworkConfigs.setGlobalNetworkConfigs(new NetworkConfigs().add(new GDTCustomFeedListConfig(mDownloadListener)));
    }

    /**
     * Every ad has both imgUrl and imgList, so a test that wants the image list fallback must
     * blank imgUrl.
     */
    private static NativeMediaADData ad(int adPatternType, String title) {
        NativeMediaADData ad = new NativeMediaADData();
        ad.adPatternType = adPatternType;
        ad.title = title;
        ad.desc = "desc";
        ad.iconUrl = "file:///icon.png";
        ad.imgUrl = "file:///img.png";
        ad.imgList = Arrays.asList("file:///1.png", "file:///2.png", "file:///3.png");
        ad.appScore = 4;
        ad.appPrice = 1.5;
        return ad;
    }

    private GDTCustomFeedList load(int count, NativeMediaADData... ads) {
        NativeMediaAD.ADS.put("pos", Arrays.asList(ads));
        Map<String, String> extras = new HashMap<>();
        extras.put("app_id", "app");
        extras.put("pos_id", "pos");
        GDTCustomFeedList feedList = new GDTCustomFeedList(mActivity, new LineItem(extras, null, 0), mListener);
        // count is how many ads the load asks for; when more ads are stored, only count of them
        // come back.
        feedList.loadAd(count);
        return feedList;
    }

    private NativeAdLayout show(GDTCustomFeedList feedList, NativeMediaADData ad) {
        NativeAdLayout layout = new NativeAdLayout(mActivity);
        // setContentView attaches the returned view and detaches whatever was shown before.
        mActivity.setContentView(feedList.getView(ad, feedList.getFeedType(ad), layout));
        return layout;
    }

    @Test
    public void loadsFeedsShowsAndClicks() {
        NativeMediaADData app = ad(1, "App");
        app.isApp = true;
        // Three ads are stored but only two are asked for, hence two feeds.
        GDTCustomFeedList feedList = load(2, app, ad(4, "Small"), ad(3, "Group"));

        List<Feed<NativeMediaADData>> feeds = feedList.getFeedList(new CustomFeedList<NativeMediaADData>());
        NativeAdLayout layout = show(feedList, app);
        // Besides clicked App, the click brings start and success to the download listener and
        // leaves the text TMSAppHelper.TEXT_DOWNLOAD_SUCCESS, which GDTHelper gives a downloaded
        // app.
        layout.getCallToAction().performClick();

        assertEquals(2, feeds.size());
        // Status 0 on an app gives the start-download text, and pattern type 1 gives LARGE_IMAGE.
        assertEquals("title=App, body=desc, callToAction=立即下载, isApp=YES, feedType=LARGE_IMAGE, "
                + "icon=file:///icon.png, image=file:///img.png, rating=4, price=1.5", feeds.get(0).getFeedData().toString());
        assertEquals("[loaded, shown App, clicked App]", mEvents.toString());
        assertEquals("立即安装", layout.getCallToAction().getText().toString());
        assertEquals("[start App, success App]", mDownloads.toString());
    }

    @Test
    public void noAdOrEmptyListFailsToLoad() {
        // With no stored ads, the first message has the shape GDTHelper.getAdError builds, code
        // and then message; asking for 0 ads gets an empty list back and its own message.
        load(1);
        load(0, ad(1, "A"));
        assertEquals("[failed Internal Error: 5004, no ad for position pos, "
                + "failed Internal Error: onADLoaded But list is empty or null]", mEvents.toString());
    }

    @Test
    public void feedDataFallsBackToImageListAndMapsPatternTypes() {
        NativeMediaADData noImage = ad(3, "Group");
        // With imgUrl empty, the image is the first imgList entry, and an ad that is not an app
        // gets TMSAppHelper.TEXT_VIEW_NOW.
        noImage.imgUrl = "";
        GDTCustomFeedList feedList = load(1, noImage);
        String feedData = feedList.getFeedList(new CustomFeedList<NativeMediaADData>()).get(0).getFeedData().toString();

        assertTrue(feedData, feedData.contains("callToAction=立即查看, isApp=NO, feedType=GROUP_IMAGE"));
        assertTrue(feedData, feedData.contains("image=file:///1.png,"));
        // Only pattern types 1 to 4 are mapped; 0 and 5 fall to UNKNOWN.
        assertEquals(Arrays.asList(FeedType.UNKNOWN, FeedType.LARGE_IMAGE, FeedType.VIDEO, FeedType.GROUP_IMAGE,
                FeedType.SMALL_IMAGE, FeedType.UNKNOWN), Arrays.asList(GDTHelper.getFeedType(0),
                GDTHelper.getFeedType(1), GDTHelper.getFeedType(2), GDTHelper.getFeedType(3),
                GDTHelper.getFeedType(4), GDTHelper.getFeedType(5)));
    }

    @Test
    public void eachFeedTypeFillsTheMediaLayout() {
        NativeMediaADData large = ad(1, "Large");
        NativeMediaADData small = ad(4, "Small");
        NativeMediaADData group = ad(3, "Group");
        GDTCustomFeedList feedList = load(3, large, small, group);
        feedList.getFeedList(new CustomFeedList<NativeMediaADData>());

        assertTrue(show(feedList, large).getMediaViewLayout().getChildAt(0) instanceof ImageView);
        assertTrue(show(feedList, small).getMediaViewLayout().getChildAt(0) instanceof ImageView);
        LinearLayout images = (LinearLayout) show(feedList, group).getMediaViewLayout().getChildAt(0);
        // Group images become a LinearLayout with one child per imgList entry, three here.
        assertEquals(3, images.getChildCount());
    }

    @Test
    public void downloadedVideoPlaysWhenVisibleUnderItsCoverAndIsNotClickable() {
        NativeMediaADData video = ad(2, "Video");
        GDTCustomFeedList feedList = load(1, video);
        feedList.getFeedList(new CustomFeedList<NativeMediaADData>());
        NativeAdLayout layout = show(feedList, video);

        // The media slot holds a container with the ad's bound MediaView first and a second child
        // that is GONE while the video plays; only the call to action takes clicks.
        ViewGroup media = (ViewGroup) layout.getMediaViewLayout().getChildAt(0);
        assertSame(video.boundMediaView, media.getChildAt(0));
        assertTrue(media.getChildAt(0) instanceof MediaView);
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, media.getChildAt(1).getVisibility());
        assertFalse(layout.getMediaViewLayout().hasOnClickListeners());
        assertTrue(layout.getCallToAction().hasOnClickListeners());

        // Replacing the content detaches the layout, which stops playback; no click was made, so
        // only loaded and shown are recorded.
        mActivity.setContentView(new View(mActivity));
        assertFalse(video.isPlaying());
        assertEquals("[loaded, shown Video]", mEvents.toString());
    }

    @Test
    public void callToActionAndDownloadReportsFollowAppStatus() {
        NativeMediaADData app = ad(1, "App");
        app.isApp = true;
        // The repeated DOWNLOADED keeps the same text but gives no second success report, and
        // status 0 gives no report at all. mReportedStatusMap outlives each test, but this ad is a
        // new key, so its first report is never skipped.
        int[] statuses = {0, NativeMediaADData.APP_STATUS_DOWNLOADING, NativeMediaADData.APP_STATUS_DOWNLOADED,
                NativeMediaADData.APP_STATUS_DOWNLOADED, NativeMediaADData.APP_STATUS_INSTALLED};
        List<String> texts = new ArrayList<>();
        for (int status : statuses) {
            app.appStatus = status;
            texts.add(GDTHelper.getCallToAction(app));
            GDTHelper.reportAppDownload(app, mDownloadListener);
        }
        assertEquals("[立即下载, 下载中..., 立即安装, 立即安装, 立即打开]", texts.toString());
        assertEquals("[start App, success App, installed App]", mDownloads.toString());
    }
}
