/*
 * Adapts GDT native media ads to the feed-list API. The constructor builds a NativeMediaAD whose
 * listener stores each loaded batch under mLock. It gives each ad a fresh ADDataInfo, preloads
 * video ads and then reports the load. getFeedList wraps the current batch in Feed objects and
 * collects them in mFeedList, which click and shown callbacks search to map an SDK ad back to its
 * Feed. getView fills a NativeAdLayout and wires impression, visibility and click tracking. A
 * video plays only once both its download has finished and its view is visible, and these two
 * events can arrive in either order.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.cfg.DownAPPConfirmPolicy;
import com.qq.e.ads.nativ.MediaListener;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.interaction.ImpressionListener;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.mediation.helper.GDTHelper;
import com.tornerel.ads.mediation.networkconfig.GDTAppDownloadListener;
import com.tornerel.ads.mediation.networkconfig.GDTCustomFeedListConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GDTCustomFeedList extends BaseFeedList<NativeMediaADData> {
    // GDT ad pattern type of video ads
    private static final int AD_PATTERN_TYPE_VIDEO = 2;

    /**
     * Holds the most recent batch and is replaced on every successful load; SDK callbacks use it
     * to ignore ads from other batches.
     */
    private List<NativeMediaADData> mADDataList;
    private NativeMediaAD mNativeMediaAD;
    private GDTAppDownloadListener mAppDownloadListener;
    /**
     * Guards the swap of mADDataList in onADLoaded against iteration in getFeedList.
     */
    private final Object mLock = new Object();

    /**
     * Holds per-ad view state. It keeps the call-to-action view that status changes update, the
     * visible and downloaded flags that together decide playback, and the cover image shown until
     * the video starts. It also creates the ad's MediaView on first use.
     */
    private static class ADDataInfo {
        public TextView mCallToActionTextView;
        public boolean mVisible;
        public boolean mHasDownloadedSuccess;
        public ImageView mVideoImageView;
        private MediaView mMediaView;

        /**
         * A new instance is built on each call because one LayoutParams object is attached to one
         * view; the media view and the cover both fill their frame, so they overlap.
         */
        public static FrameLayout.LayoutParams getMediaLayoutParams() {
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.CENTER;
            return layoutParams;
        }


        private void hideVideoImage() {
            if (mVideoImageView != null) {
                mVideoImageView.setVisibility(View.GONE);
            }
        }

        /**
         * Creating the view on first use gives bindMediaView and getView the same instance,
         * whichever of them runs first.
         */
        private MediaView getMediaView(Context context) {
            if (mMediaView == null) {
                mMediaView = new MediaView(context);
                mMediaView.setLayoutParams(getMediaLayoutParams());
            }
            return mMediaView;
        }
    }

    private final Map<NativeMediaADData, ADDataInfo> mAdDataInfoMap = new HashMap<>();
    /**
     * Collects Feeds from every getFeedList call; Feed.findFeed searches it to turn an SDK ad into
     * the Feed passed to the listener.
     */
    private List<Feed<NativeMediaADData>> mFeedList = new ArrayList<>();

    public GDTCustomFeedList(final Context context, ILineItem lineItem,
                             FeedAdListener feedAdListener) {
        super(context, lineItem, feedAdListener);

        mNativeMediaAD = new NativeMediaAD(context,
                GDTHelper.getAppId(lineItem.getServerExtras()),
                GDTHelper.getPosId(lineItem.getServerExtras()),
                new NativeMediaAD.NativeMediaADListener() {
                    @Override
                    public void onADLoaded(List<NativeMediaADData> adList) {
                        // A null or empty result counts as a load failure, and the previous batch
                        // stays in place.
                        if (adList == null || adList.isEmpty()) {
                            getFeedAdListener().onAdFailedToLoad(
                                    AdError.INTERNAL_ERROR().appendError
                                            ("onADLoaded But list is empty " +
                                                    "or null"));
                            return;
                        }
                        synchronized (mLock) {
                            // Clears the previous batch's list before it is replaced; that batch's
                            // map entries are kept.
                            if (mADDataList != null) {
                                mADDataList.clear();
                            }
                            mADDataList = adList;
                            for (NativeMediaADData adData : mADDataList) {
                                mAdDataInfoMap.put(adData, new ADDataInfo());

                                // Only video ads are preloaded, and onADVideoLoaded reports when
                                // their download has finished.
                                if (adData.getAdPatternType() ==
                                        AD_PATTERN_TYPE_VIDEO) {
                                    adData.preLoadVideo();
                                }

                            }
                        }
                        // The listener is notified outside the lock, after the new batch is fully
                        // registered.
                        getFeedAdListener().onAdLoaded();
                    }

                    @Override
                    public void onNoAD(com.qq.e.comm.util.AdError error) {
                        getFeedAdListener().onAdFailedToLoad(GDTHelper.getAdError
                                (error));
                    }

                    @Override
                    public void onADStatusChanged(NativeMediaADData
                                                          nativeMediaADData) {
                        // Drops ads that are not in the current batch, such as an ad from an
                        // earlier load that a newer batch has replaced.
                        if (nativeMediaADData == null || !mADDataList
                                .contains
                                (nativeMediaADData)) {
                            return;
                        }
                        // The call-to-action view is set only by getView, so before the ad is
                        // rendered it is null and only the download report runs.
                        TextView callToActionView = mAdDataInfoMap.get
                                (nativeMediaADData)
                                .mCallToActionTextView;
                        if (callToActionView != null) {
                            callToActionView.setText(GDTHelper.getCallToAction(nativeMediaADData));
                        }
                        // mAppDownloadListener is null when loadAd found no config.
                        GDTHelper.reportAppDownload(nativeMediaADData,
                                mAppDownloadListener);
                    }

                    @Override
                    public void onADExposure(NativeMediaADData nativeMediaADData) {
                        LogUtil.d(TAG, "onADExposure");
                    }

                    @Override
                    public void onADClicked(NativeMediaADData nativeMediaADData) {
                        getFeedAdListener().onAdClicked(Feed.findFeed
                                (nativeMediaADData, mFeedList));
                    }

                    @Override
                    public void onADVideoLoaded(NativeMediaADData
                                                        nativeMediaADData) {
                        LogUtil.d(TAG, "onADVideoLoaded-Downloaded");
                        if (nativeMediaADData == null || !mADDataList
                                .contains
                                        (nativeMediaADData)) {
                            return;
                        }
                        LogUtil.d(TAG, "bindMediaView");
                        // Setting the flag lets a later onVisible or onImpression start playback;
                        // bindMediaView also plays at once if the ad is already visible.
                        mAdDataInfoMap.get(nativeMediaADData)
                                .mHasDownloadedSuccess = true;
                        bindMediaView(context, nativeMediaADData);
                    }

                    @Override
                    public void onADError(NativeMediaADData nativeMediaADData,
                                          com.qq.e.comm.util.AdError adError) {
                        LogUtil.d(TAG, "onADError: " + adError.getErrorCode() +
                                ", "
                                + adError.getErrorMsg());
                    }
                });

        // Clicks open in the system browser, and app downloads start without a confirmation step.
        mNativeMediaAD.setBrowserType(BrowserType.Sys);
        mNativeMediaAD.setDownAPPConfirmPolicy(
                DownAPPConfirmPolicy.NOConfirm);
    }

    private void bindMediaView(Context context, final NativeMediaADData
            adData) {
        // Non-video ads have no MediaView and are skipped.
        if (adData == null
                || adData.getAdPatternType() != AD_PATTERN_TYPE_VIDEO) {
            return;
        }
        adData.bindView(mAdDataInfoMap.get(adData)
                .getMediaView
                        (context), true);
        // If the ad is not visible yet, playback waits for onVisible in getView's impression
        // listener.
        if (mAdDataInfoMap.get(adData).mVisible) {
            LogUtil.d(TAG, "play");
            adData.play();
        }
        adData.setMediaListener(new MediaListener() {
            @Override
            public void onVideoReady(long videoDuration) {
                LogUtil.d(TAG, "onVideoReady, videoDuration = " + videoDuration);
            }

            @Override
            public void onVideoStart() {
                // Removes the cover image that getView stacked over the media view; the helper
                // does nothing if getView has not yet run for this ad.
                mAdDataInfoMap.get(adData).hideVideoImage();
                LogUtil.i(TAG, "onVideoStart");
            }

            @Override
            public void onVideoPause() {
                LogUtil.i(TAG, "onVideoPause");
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i(TAG, "onVideoComplete");
            }

            @Override
            public void onVideoError(com.qq.e.comm.util.AdError error) {
                LogUtil.i(TAG, String.format("onVideoError, errorCode: %d," +
                                " errorMsg: %s",
                        error.getErrorCode(), error.getErrorMsg()));
            }

            @Override
            public void onReplayButtonClicked() {
                LogUtil.i(TAG, "onReplayButtonClicked");
            }

            @Override
            public void onADButtonClicked() {
                LogUtil.i(TAG, "onADButtonClicked");
            }

            @Override
            public void onFullScreenChanged(boolean inFullScreen) {
                LogUtil.i(TAG, "onFullScreenChanged, inFullScreen = " + inFullScreen);
            }
        });
    }

    @Override
    public void loadAd(int adCount) {
        GDTCustomFeedListConfig networkConfig =
                getNetworkConfigOrGlobal
                        (GDTCustomFeedListConfig.class);
        LogUtil.d(TAG, networkConfig != null ? "Has GDTCustomFeedListConfig" : "Don't " +
                "Has" +
                " GDTCustomFeedListConfig");
        // The download listener is read again on every load and stays null when there is no
        // network config.
        mAppDownloadListener = networkConfig != null ? networkConfig
                .getAppDownloadListener() : null;
        if (mAppDownloadListener != null) {
            LogUtil.d(TAG, "Has AppDownloadListener");
        }
        // The result arrives later through onADLoaded or onNoAD.
        mNativeMediaAD.loadAD(adCount);
    }

    @Override
    public List<Feed<NativeMediaADData>> getFeedList(CustomFeedList<NativeMediaADData> feedList) {
        ArrayList<Feed<NativeMediaADData>> list = new ArrayList<>();
        // The lock keeps onADLoaded from replacing the batch while it is being wrapped. Each call
        // builds new Feed objects and appends them to mFeedList.
        synchronized (mLock) {
            for (NativeMediaADData adData : mADDataList) {
                Feed<NativeMediaADData> feed = new Feed<>(feedList, adData);
                feed.setFeedData(getFeedData(adData));
                list.add(feed);
            }
            mFeedList.addAll(list);
        }
        return list;
    }

    @Override
    public void destroy() {

    }

    private FeedData getFeedData(NativeMediaADData adData) {
        FeedData feedData = new FeedData();
        feedData.setTitle(adData.getTitle());
        feedData.setBody(adData.getDesc());
        feedData.setCallToAction(GDTHelper.getCallToAction(adData));
        feedData.setIsApp(adData.isAPP() ? FeedData.IsApp.YES : FeedData.IsApp.NO);
        feedData.setFeedType(getFeedType(adData));
        feedData.setIconUrl(adData.getIconUrl());
        // When the main image URL is empty, the first entry of the image list is used. For
        // example, an empty URL with the list [a, b, c] gives a; if the list is also empty, the
        // empty value is kept.
        String imageUrl = adData.getImgUrl();
        if (TextUtils.isEmpty(imageUrl)) {
            List<String> imgList = adData.getImgList();
            if (imgList != null && !imgList.isEmpty()) {
                imageUrl = imgList.get(0);
            }
        }
        feedData.setImageUrl(imageUrl);
        // Score and price are stored as their string forms.
        feedData.setRating(String.valueOf(adData.getAPPScore()));
        feedData.setPrice(String.valueOf(adData.getAPPPrice()));
        return feedData;
    }

    @Override
    public FeedType getFeedType(@NonNull NativeMediaADData feed) {
        return GDTHelper.getFeedType(feed.getAdPatternType());
    }

    @Override
    public View getView(@NonNull final NativeMediaADData feed,
                        FeedType feedType, final NativeAdLayout layout) {

        layout.setTitle(feed.getTitle());
        layout.setBody(feed.getDesc());
        layout.setCallToAction(GDTHelper.getCallToAction(feed));
        layout.setPrice(feed.getAPPPrice());
        layout.setRating(feed.getAPPScore());
        layout.setIcon(feed.getIconUrl());
        // Stores this view so onADStatusChanged can refresh its text; the map lookup expects the
        // feed to come from a loaded batch.
        mAdDataInfoMap.get(feed).mCallToActionTextView =
                layout.getCallToAction();

        final Context context = layout.getRootLayout().getContext();
        // Large and small images both set the single image, and group images set the list. Video
        // builds a frame with the media view below and the cover image, added later, drawn on top
        // until playback starts. Other types leave the media area unset.
        switch (feedType) {
            case LARGE_IMAGE:
                LogUtil.d(TAG, "AdPatternType: NATIVE_2IMAGE_2TEXT");
                layout.setMedia(feed.getImgUrl());
                break;
            case SMALL_IMAGE:
                LogUtil.d(TAG, "AdPatternType: NATIVE_1IMAGE_2TEXT");
                layout.setMedia(feed.getImgUrl());
                break;
            case GROUP_IMAGE:
                LogUtil.d(TAG, "AdPatternType: NATIVE_3IMAGE");
                layout.setMediaGroupImageList(feed.getImgList());
                break;
            case VIDEO:
                LogUtil.d(TAG, "AdPatternType: NATIVE_VIDEO");
                FrameLayout mediaLayout = new FrameLayout(context);
                mediaLayout.addView(mAdDataInfoMap.get(feed).getMediaView(context),
                        ADDataInfo.getMediaLayoutParams());

                ImageView videoImage = generateImageView(context,
                        feed.getImgUrl());
                mediaLayout.addView(videoImage, ADDataInfo.getMediaLayoutParams());
                mAdDataInfoMap.get(feed).mVideoImageView = videoImage;
                layout.setMediaView(mediaLayout);
                break;
            default:
                break;
        }

        InteractionChecker interactionChecker = new InteractionChecker(context);
        // On impression, the exposure is reported to the SDK and playback starts if the video has
        // downloaded. The listener is then notified with the matching Feed, and the download state
        // is reported.
        interactionChecker.checkImpression(layout.getRootLayout(), new ImpressionListener() {
            @Override
            public void onImpression() {
                feed.onExposured(layout.getRootLayout());
                if (mAdDataInfoMap.get(feed).mHasDownloadedSuccess) {
                    LogUtil.d(TAG, "play");
                    // Unlike onVisible, this path does not check isPlaying before calling play.
                    feed.play();
                }
                getFeedAdListener().onAdShown(Feed.findFeed(feed, mFeedList));
                GDTHelper.reportAppDownload(feed, mAppDownloadListener);
            }

            @Override
            public void onVisible() {
                // The flag is also read by bindMediaView when the download finishes after the view
                // has become visible.
                mAdDataInfoMap.get(feed).mVisible = true;
                if (mAdDataInfoMap.get(feed).mHasDownloadedSuccess && !feed.isPlaying()) {
                    LogUtil.d(TAG, "play");
                    feed.play();
                }
            }

            @Override
            public void onHiden() {
                mAdDataInfoMap.get(feed).mVisible = false;
                LogUtil.d(TAG, "onVisibilityChange: false");
                // Playback is stopped only for ads whose video has downloaded, since only those
                // can have been started.
                if (mAdDataInfoMap.get(feed).mHasDownloadedSuccess) {
                    LogUtil.d(TAG, "not visible");
                    LogUtil.d(TAG, "stop");
                    feed.stop();
                }
            }
        });

        List<View> views = layout.getInteractiveViewList();
        // The video media view is excluded from click handling
        if (feedType == FeedType.VIDEO) {
            views.remove(layout.getMediaViewLayout());
        }
        // A click on any remaining interactive view is passed to the SDK along with the
        // call-to-action view; the SDK then calls onADClicked, which notifies the listener.
        interactionChecker.checkClick(views, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                feed.onClicked(layout.getCallToAction());
            }
        });

        return layout.getRootLayout();
    }

    private ImageView generateImageView(Context context, String imageUrl) {
        ImageView imageView = new ImageView(context);
        // The cover is scaled to fit inside the media frame without cropping, and its image is
        // loaded through NativeAdLayout's shared loader.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        NativeAdLayout.loadImage(imageUrl, imageView);
        return imageView;
    }
}
