package com.tornerel.ads.mediation.networkconfig;

/**
 * Global TMS settings: test or live server, the app download listener, and the channel and the
 * account that coin tasks are submitted for.
 */
public class TMSGlobalConfig {
    private boolean mTestMode;
    private TMSAppDownloadListener mAppDownloadListener;
    private String mChannel;
    private String mAccountId;
    private String mLoginKey;

    /**
     * Nothing is checked, so null values are stored as they are. There are no setters, so changing
     * a value needs a new config registered.
     */
    public TMSGlobalConfig(boolean testMode, TMSAppDownloadListener appDownloadListener, String channel,
                           String accountId, String loginKey) {
        this.mTestMode = testMode;
        this.mAppDownloadListener = appDownloadListener;
        this.mChannel = channel;
        this.mAccountId = accountId;
        this.mLoginKey = loginKey;
    }

    public boolean isTestMode() {
        return mTestMode;
    }

    public TMSAppDownloadListener getAppDownloadListener() {
        return mAppDownloadListener;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getLoginKey() {
        return mLoginKey;
    }
}
