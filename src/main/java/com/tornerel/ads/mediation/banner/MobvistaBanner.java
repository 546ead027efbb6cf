/*
 * Wraps a Mintegral banner view so the mediation layer can treat it as a CustomBanner. The
 * constructor initializes the SDK helper from the line item's server extras, then creates and
 * sizes the banner view. It forwards the view's load, impression and click callbacks to the
 * adapter's listener and puts the view in a centered FrameLayout. loadAd applies close-button and
 * refresh settings from a network config, or from static defaults, before starting the load.
 * getAdView hands out the container, and destroy releases the SDK view.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.MobvistaHelper;
import com.tornerel.ads.mediation.networkconfig.MobvistaBannerConfig;

public class MobvistaBanner extends CustomBanner {
    private ILineItem mLineItem;
    private MTGBannerView mBannerView;
    private FrameLayout mContainer;

    public MobvistaBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        this.mLineItem = lineItem;
        // The same server extras also supply the ad unit id that is passed to the banner view's
        // init just below.
        MobvistaHelper.init(context, lineItem.getServerExtras());
        mBannerView = new MTGBannerView(context);
        mBannerView.init(getBannerSize(lineItem.getBannerAdSize()),
                MobvistaHelper.getAdUnitId(lineItem.getServerExtras()));
        mBannerView.setBannerAdListener(new BannerAdListener() {
            @Override
            public void onLoadFailed(String msg) {
                // The SDK's failure message is appended to a generic internal error, so the
                // listener sees it as text only.
                getAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError(msg));
            }

            @Override
            public void onLoadSuccessed() {
                getAdListener().onAdLoaded();
            }

            @Override
            public void onLogImpression() {
                getAdListener().onAdShown();
            }

            @Override
            public void onClick() {
                getAdListener().onAdClicked();
            }

            @Override
            public void onLeaveApp() {
                // This callback and the two full-screen callbacks below are only logged and never
                // reach the adapter's listener.
                LogUtil.d(TAG, "onLeaveApp");
            }

            @Override
            public void showFullScreen() {
                LogUtil.d(TAG, "showFullScreen");
            }

            @Override
            public void closeFullScreen() {
                LogUtil.d(TAG, "closeFullScreen");
            }
        });

        mContainer = new FrameLayout(context);
        // The container uses the base class's width and height, and the banner is centered within
        // them at that size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getWidth(), getHeight());
        params.gravity = Gravity.CENTER;
        mContainer.addView(mBannerView, params);
    }

    // The first BannerSize argument is the Mintegral banner size type; 5 means custom width and height
    private BannerSize getBannerSize(BannerAdSize bannerAdSize) {
        switch (bannerAdSize) {
            case BANNER_320_100:
                return new BannerSize(5, 320, 100);
            case BANNER_300_250:
                return new BannerSize(2, 0, 0);
            case BANNER_468_60:
                return new BannerSize(5, 468, 60);
            case BANNER_728_90:
                return new BannerSize(3, 0, 0);
            default:
                return new BannerSize(4, 0, 0);
        }
    }

    @Override
    protected void loadAd() {
        // The lookup can return null; each setting below then falls back to its static default
        // from MobvistaBannerConfig.
        MobvistaBannerConfig networkConfig = getNetworkConfigOrGlobal(MobvistaBannerConfig.class);

        LogUtil.d(TAG, networkConfig != null ? "Has MobvistaBannerConfig" : "Don't Has MobvistaBannerConfig");
        boolean isAllowShowCloseBtn = networkConfig != null ? networkConfig.isAllowShowCloseBtn() : MobvistaBannerConfig.isAllowShowCloseBtnDefault();
        LogUtil.d(TAG, "isAllowShowCloseBtn: " + isAllowShowCloseBtn);

        int refreshTime = networkConfig != null ? networkConfig.getRefreshTime() : MobvistaBannerConfig.getDefaultRefreshTime();
        LogUtil.d(TAG, "refreshTime: " + refreshTime + "s");

        mBannerView.setAllowShowCloseBtn(isAllowShowCloseBtn);
        // The line item interval is in milliseconds and the SDK refresh is in seconds. A positive
        // interval sets the SDK refresh to 0, which the log reports as disabling it, so only one
        // refresh mechanism runs. For example, an interval of 0 with a configured 30 gives
        // setRefreshTime(30).
        if (mLineItem.getBannerRefreshInterval() > 0) {
            LogUtil.d(TAG, "LineItem Enable Refresh: " + mLineItem.getBannerRefreshInterval() + "ms");
            LogUtil.d(TAG, "Disable Mobvista Banner AutoRefresh");
            mBannerView.setRefreshTime(0);
        } else {
            LogUtil.d(TAG, "LineItem Disable Refresh");
            LogUtil.d(TAG, "Set Mobvista Banner AutoRefresh: " + refreshTime + "s");
            mBannerView.setRefreshTime(refreshTime);
        }
        mBannerView.load();
    }

    @Override
    public View getAdView() {
        // Callers receive the sized, centered container, not the banner view itself.
        return mContainer;
    }

    @Override
    protected void destroy() {
        // Only the SDK view is released; the container keeps it as a child.
        mBannerView.release();
    }
}
