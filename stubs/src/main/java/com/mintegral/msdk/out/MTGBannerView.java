// Stand-in for the Mintegral SDK's banner view: load fails without an initialised SDK or an ad
// unit id, else reports loaded and reloads every refresh time (seconds, above 0) until release;
// attached to a window it logs an impression, and a click reports onClick.
package com.mintegral.msdk.out;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

public class MTGBannerView extends FrameLayout {
    public BannerSize bannerSize;
    public String unitId;
    public boolean allowShowCloseBtn;
    public int refreshTime;
    public boolean released;
    private BannerAdListener mListener;
    private final Runnable mReload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public MTGBannerView(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClick();
            }
        });
    }

    public void init(BannerSize size, String adUnitId) {
        bannerSize = size;
        unitId = adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mListener = listener;
    }

    public void setAllowShowCloseBtn(boolean allow) {
        allowShowCloseBtn = allow;
    }

    public void setRefreshTime(int seconds) {
        refreshTime = seconds;
    }

    public void load() {
        if (released) {
            return;
        }
        if (MIntegralSDKFactory.getMIntegralSDK().initConfig == null) {
            mListener.onLoadFailed("SDK not initialized");
        } else if (TextUtils.isEmpty(unitId)) {
            mListener.onLoadFailed("unit id is empty");
        } else {
            mListener.onLoadSuccessed();
            if (refreshTime > 0) {
                postDelayed(mReload, refreshTime * 1000L);
            }
        }
    }

    public void release() {
        released = true;
        removeCallbacks(mReload);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mListener.onLogImpression();
    }
}
