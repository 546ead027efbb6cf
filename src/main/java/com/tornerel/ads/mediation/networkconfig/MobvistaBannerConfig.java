package com.tornerel.ads.mediation.networkconfig;

/**
 * Mintegral banner settings: whether the close button shows, and the SDK's own refresh time in
 * seconds (0 = no auto refresh). MobvistaBanner uses the static defaults without a config.
 */
public class MobvistaBannerConfig {
    private static final boolean ALLOW_SHOW_CLOSE_BTN_DEFAULT = false;
    private static final int REFRESH_TIME_DEFAULT = 0;

    private boolean mAllowShowCloseBtn;
    private int mRefreshTime;

    /**
     * MobvistaBanner uses refreshTime only when the line item's own refresh interval is 0, as
     * MobvistaBannerTest checks.
     */
    public MobvistaBannerConfig(boolean allowShowCloseBtn, int refreshTime) {
        this.mAllowShowCloseBtn = allowShowCloseBtn;
        this.mRefreshTime = refreshTime;
    }

    public boolean isAllowShowCloseBtn() {
        return mAllowShowCloseBtn;
    }

    public int getRefreshTime() {
        return mRefreshTime;
    }

    /**
     * By default there is no close button and no SDK refresh.
     */
    public static boolean isAllowShowCloseBtnDefault() {
        return ALLOW_SHOW_CLOSE_BTN_DEFAULT;
    }

    public static int getDefaultRefreshTime() {
        return REFRESH_TIME_DEFAULT;
    }
}
