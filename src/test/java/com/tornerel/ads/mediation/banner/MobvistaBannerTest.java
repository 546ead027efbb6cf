/*
 * Robolectric tests for MobvistaBanner and MobvistaHelper, checked through the fields the
 * Mintegral SDK classes expose: the init config, the privacy info and the reported user, plus the
 * banner view's size, close button, refresh time and release flag. setUp resets each piece of
 * static state that a test can leave behind: the helper's init flag, the SDK object in
 * MIntegralSDKFactory, the global network configs and GDPR consent. Each adapter callback is
 * recorded as a word in mEvents, so one string comparison checks both the events and their order.
 */
package com.tornerel.ads.mediation.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.MIntegralUser;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MIntegralSDKFactory;
import com.mintegral.msdk.out.MTGBannerView;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.LineItem;
import com.tornerel.ads.mediation.helper.MobvistaHelper;
import com.tornerel.ads.mediation.networkconfig.MobvistaBannerConfig;
import com.tornerel.ads.mediation.networkconfig.MobvistaGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MobvistaBannerTest {
    private final Activity mActivity = Robolectric.setupActivity(Activity.class);
    private final List<String> mEvents = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // mHasInit is private and static; without this reset, a banner made in an earlier test
        // would leave the SDK marked as initialized, and initNeedsBothKeysAndRunsOnce could not
        // see init being skipped.
        Field hasInit = MobvistaHelper.class.getDeclaredField("mHasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        // A new SDK object starts with initConfig null, which the empty-key test relies on.
        MIntegralSDKFactory.sdk = new MIntegralSDK();
        NetworkConfigs.setGlobalNetworkConfigs(new NetworkConfigs());
        TorneRelAds.getDefault().setGdprConsent(false);
    }

    private static Map<String, String> extras(String appId, String appKey, String adUnitId) {
        Map<String, String> extras = new HashMap<>();
        extras.put("app_id", appId);
        extras.put("app_key", appKey);
        extras.put("adunit_id", adUnitId);
        return extras;
    }

    private MobvistaBanner banner(Map<String, String> extras, BannerAdSize size, long refreshInterval) {
        MobvistaBanner banner = new MobvistaBanner(mActivity, new LineItem(extras, size, refreshInterval));
        banner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mEvents.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(AdError adError) {
                mEvents.add("failed " + adError);
            }

            @Override
            public void onAdShown() {
                mEvents.add("shown");
            }

            @Override
            public void onAdClicked() {
                mEvents.add("clicked");
            }
        });
        return banner;
    }

    /**
     * The adapter's view is a FrameLayout whose first child is the SDK's MTGBannerView.
     */
    private static MTGBannerView sdkView(MobvistaBanner banner) {
        return (MTGBannerView) ((FrameLayout) banner.getAdView()).getChildAt(0);
    }

    @Test
    public void loadsShowsClicksAndReleases() {
        // Consent must be true before loadAd for authority_all_info to be 1; the false that setUp
        // leaves gives 0 in the next test.
        TorneRelAds.getDefault().setGdprConsent(true);
        MIntegralUser user = new MIntegralUser();
        NetworkConfigs.setGlobalNetworkConfigs(new NetworkConfigs().add(new MobvistaGlobalConfig(user)));
        MobvistaBanner banner = banner(extras("1001", "key", "unit"), BannerAdSize.BANNER_320_100, 0);

        banner.loadAd();
        mActivity.setContentView(banner.getAdView());
        MTGBannerView view = sdkView(banner);
        view.performClick();
        banner.destroy();

        assertEquals("[loaded, shown, clicked]", mEvents.toString());
        MIntegralSDK sdk = MIntegralSDKFactory.getMIntegralSDK();
        assertEquals("1001", sdk.initConfig.get("appId"));
        assertEquals("key", sdk.initConfig.get("appKey"));
        assertEquals(Integer.valueOf(1), sdk.privateInfo.get("authority_all_info"));
        assertSame(user, sdk.reportedUser);
        // The SDK view is centred and sized in pixels from the dp size: 320 by 100 at density 1,
        // and 640 by 200 at density 2.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        float density = mActivity.getResources().getDisplayMetrics().density;
        assertEquals(Gravity.CENTER, params.gravity);
        assertEquals(Math.round(320 * density), params.width);
        assertEquals(Math.round(100 * density), params.height);
        assertTrue(view.released);
    }

    @Test
    public void initNeedsBothKeysAndRunsOnce() {
        // An empty app key skips init, so initConfig stays null and the load fails.
        banner(extras("1001", "", "unit"), BannerAdSize.BANNER_320_50, 0).loadAd();
        assertNull(MIntegralSDKFactory.getMIntegralSDK().initConfig);
        assertEquals("[failed Internal Error: SDK not initialized]", mEvents.toString());

        // This banner is only constructed, never loaded, yet its keys are the ones init receives,
        // so init runs when a banner is made; the next banner's other keys do not replace them
        // because init runs only once.
        banner(extras("1001", "key", "unit"), BannerAdSize.BANNER_320_50, 0);
        banner(extras("2002", "other", ""), BannerAdSize.BANNER_320_50, 0).loadAd();
        assertEquals("1001", MIntegralSDKFactory.getMIntegralSDK().initConfig.get("appId"));
        assertEquals(Integer.valueOf(0), MIntegralSDKFactory.getMIntegralSDK().privateInfo.get("authority_all_info"));
        // The index is 1 because the unloaded banner adds no event; the empty unit id fails the
        // load even though init has run.
        assertEquals("failed Internal Error: unit id is empty", mEvents.get(1));
    }

    @Test
    public void mapsEachBannerSize() {
        // Rows follow BannerAdSize's declaration order as {type, width, height}, so reordering or
        // adding sizes means changing this table; a size with zero width and height sets only the
        // type.
        int[][] expected = {{4, 0, 0}, {5, 320, 100}, {2, 0, 0}, {5, 468, 60}, {3, 0, 0}};
        for (BannerAdSize size : BannerAdSize.values()) {
            // There is no loadAd here, because the SDK view and its BannerSize already exist after
            // the constructor.
            BannerSize bannerSize = sdkView(banner(extras("1", "k", "u"), size, 0)).bannerSize;
            int[] want = expected[size.ordinal()];
            assertEquals(size.name(), want[0], bannerSize.type);
            assertEquals(size.name(), want[1], bannerSize.width);
            assertEquals(size.name(), want[2], bannerSize.height);
        }
    }

    @Test
    public void configSetsCloseButtonAndRefreshUnlessLineItemRefreshes() {
        // Without any MobvistaBannerConfig, the static defaults apply.
        MobvistaBanner withDefaults = banner(extras("1", "k", "u"), BannerAdSize.BANNER_320_50, 0);
        withDefaults.loadAd();
        assertEquals(MobvistaBannerConfig.isAllowShowCloseBtnDefault(), sdkView(withDefaults).allowShowCloseBtn);
        assertEquals(MobvistaBannerConfig.getDefaultRefreshTime(), sdkView(withDefaults).refreshTime);

        // The global config is used when the banner has none of its own.
        NetworkConfigs.setGlobalNetworkConfigs(new NetworkConfigs().add(new MobvistaBannerConfig(false, 20)));
        MobvistaBanner withGlobal = banner(extras("1", "k", "u"), BannerAdSize.BANNER_320_50, 0);
        withGlobal.loadAd();
        assertEquals(20, sdkView(withGlobal).refreshTime);

        MobvistaBanner withOwn = banner(extras("1", "k", "u"), BannerAdSize.BANNER_320_50, 0);
        // A banner's own configs take precedence over the global one, so 30 wins over 20.
        withOwn.setNetworkConfigs(new NetworkConfigs().add(new MobvistaBannerConfig(true, 30)));
        withOwn.loadAd();
        assertTrue(sdkView(withOwn).allowShowCloseBtn);
        assertEquals(30, sdkView(withOwn).refreshTime);

        // A line item refresh interval of 60000 forces the SDK refresh time to 0 even though the
        // config asks for 30; the banner is not destroyed, so it stays unreleased.
        MobvistaBanner selfRefreshing = banner(extras("1", "k", "u"), BannerAdSize.BANNER_320_50, 60000);
        selfRefreshing.setNetworkConfigs(new NetworkConfigs().add(new MobvistaBannerConfig(true, 30)));
        selfRefreshing.loadAd();
        assertEquals(0, sdkView(selfRefreshing).refreshTime);
        assertFalse(sdkView(selfRefreshing).released);
    }

    @Test
    public void sceneModesComeFromServerExtrasBlankIsZero() {
        Map<String, String> extras = new HashMap<>();
        // A missing key gives 0, " 1 " is trimmed to 1, and a blank value gives 0.
        assertEquals(0, MobvistaHelper.getInterstitialMode(extras));
        extras.put("interstitial_mode", " 1 ");
        extras.put("rewardedvideo_mode", " ");
        assertEquals(1, MobvistaHelper.getInterstitialMode(extras));
        assertEquals(0, MobvistaHelper.getRewardedVideoMode(extras));
        extras.put("rewardedvideo_mode", "1");
        assertEquals(1, MobvistaHelper.getRewardedVideoMode(extras));
    }
}
