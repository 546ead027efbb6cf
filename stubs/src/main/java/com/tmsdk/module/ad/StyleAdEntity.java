// Stand-in for the TMS SDK's ad: what the server sent for one ad.
package com.tmsdk.module.ad;

public class StyleAdEntity {
    public enum AD_TYPE {
        APP, H5
    }

    public enum AD_STYLE {
        LARGE_AD, BIG_PIC_AD, TITLE_AD
    }

    public AD_TYPE mAdType;
    public AD_STYLE mAdStyle;
    public String mSubTitle;
    public String mPkgName;
    public String mDownloadUrl;
    public String mJumpUrl;
    public String mVideoUrl;
    public String mBigPicUrl;
    public String mThreePicUrl;
    public String mFullScreenPicUrl;
}
