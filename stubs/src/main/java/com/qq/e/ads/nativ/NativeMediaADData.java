// Stand-in for the GDT SDK's native media ad: holds what was put in it; preloading a video ad
// reports it loaded, play/stop tell the MediaListener, an exposure and a click go to the loader's
// listener, and a click on an app ad moves it to downloading, then downloaded.
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public class NativeMediaADData {
    public static final int APP_STATUS_INSTALLED = 1;
    public static final int APP_STATUS_DOWNLOADING = 4;
    public static final int APP_STATUS_DOWNLOADED = 8;

    public int adPatternType;
    public String title;
    public String desc;
    public boolean isApp;
    public int appStatus;
    public String iconUrl;
    public String imgUrl;
    public List<String> imgList;
    public int appScore;
    public double appPrice;
    public MediaView boundMediaView;
    NativeMediaAD.NativeMediaADListener mListener;
    private MediaListener mMediaListener;
    private boolean mPlaying;

    public int getAdPatternType() {
        return adPatternType;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isAPP() {
        return isApp;
    }

    public int getAPPStatus() {
        return appStatus;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public int getAPPScore() {
        return appScore;
    }

    public double getAPPPrice() {
        return appPrice;
    }

    /**
     * Reports the video loaded at once without fetching anything, whereas the GDT SDK loads the
     * video first and calls back later.
     */
    public void preLoadVideo() {
        mListener.onADVideoLoaded(this);
    }

    public void bindView(MediaView mediaView, boolean useDefaultController) {
        boundMediaView = mediaView;
    }

    public void setMediaListener(MediaListener mediaListener) {
        mMediaListener = mediaListener;
    }

    public void play() {
        mPlaying = true;
        if (mMediaListener != null) {
            mMediaListener.onVideoStart();
        }
    }

    public void stop() {
        mPlaying = false;
        if (mMediaListener != null) {
            mMediaListener.onVideoPause();
        }
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void onExposured(View view) {
        mListener.onADExposure(this);
    }

    /**
     * A click on an app ad passes from downloading to downloaded at once, with no download taking
     * place; the GDT SDK reports status changes as a real download progresses.
     */
    public void onClicked(View view) {
        mListener.onADClicked(this);
        if (isApp) {
            appStatus = APP_STATUS_DOWNLOADING;
            mListener.onADStatusChanged(this);
            appStatus = APP_STATUS_DOWNLOADED;
            mListener.onADStatusChanged(this);
        }
    }
}
