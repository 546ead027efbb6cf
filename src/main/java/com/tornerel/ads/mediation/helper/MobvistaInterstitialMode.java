package com.tornerel.ads.mediation.helper;

//广告场景：插屏/全屏视频

public class MobvistaInterstitialMode {
    //普通插屏
    public static final int NORMAL = 0;
    //全屏视频
    public static final int VIDEO = 1;
}
