/*
 * Mode numbers that MobvistaHelper.getRewardedVideoMode returns for rewarded video.
 */
package com.tornerel.ads.mediation.helper;

//广告场景：激励视频

public class MobvistaRewardedVideoMode {
    public static final int NORMAL = 0;
    public static final int INTERACTIVE_ADS = 1; //场景化视频
}
