/*
 * Drives three adapters one after another inside a Robolectric Activity whose vertical
 * LinearLayout holds every ad view. One Printer serves as every listener, ad and download alike,
 * and is also put into the global network configs, so each callback from the Mintegral banner, the
 * GDT feed list and the TMS app helper becomes a printed line. The order is fixed: configs and
 * consent first, then the banner's load, click and destroy, then the GDT ad views and a
 * call-to-action click, then TMS init, an H5 click, and an app ad taken through download and
 * install. Nothing is asserted; the output is read by eye.
 */
package com.tornerel.ads.core.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.tmsdk.module.a.c;
import com.tmsdk.module.a.e;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.LineItem;
import com.tornerel.ads.mediation.banner.MobvistaBanner;
import com.tornerel.ads.mediation.feedlist.GDTCustomFeedList;
import com.tornerel.ads.mediation.helper.TMSAppHelper;
import com.tornerel.ads.mediation.helper.TMSHelper;
import com.tornerel.ads.mediation.networkconfig.GDTAppDownloadListener;
import com.tornerel.ads.mediation.networkconfig.GDTCustomFeedListConfig;
import com.tornerel.ads.mediation.networkconfig.MobvistaBannerConfig;
import com.tornerel.ads.mediation.networkconfig.TMSAppDownloadListener;
import com.tornerel.ads.mediation.networkconfig.TMSGlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the mediation core's part for the adapters in a plain Activity and prints what comes back.
 * Not a test: run it with `mvn -q test -Dtest=MediationExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {

    private static void print(String text) {
        System.out.println(text);
    }

    /** The app's listeners: each call is printed. */
    private static class Printer implements AdListener, FeedAdListener, GDTAppDownloadListener, TMSAppDownloadListener {
        public void onAdLoaded() {
            print("  onAdLoaded");
        }

        public void onAdFailedToLoad(AdError adError) {
            print("  onAdFailedToLoad: " + adError);
        }

        public void onAdShown() {
            print("  onAdShown");
        }

        public void onAdClicked() {
            print("  onAdClicked");
        }

        public void onAdShown(Feed feed) {
            print("  onAdShown: " + feed.getFeedData());
        }

        public void onAdClicked(Feed feed) {
            print("  onAdClicked: " + feed.getFeedData());
        }

        /**
         * Both download interfaces declare onDownloadStart and onAppInstalled; Java tells them
         * apart by parameter type, NativeMediaADData for GDT and StyleAdEntity for TMS.
         */
        public void onDownloadStart(NativeMediaADData adData) {
            print("  GDT onDownloadStart: " + adData.getTitle());
        }

        public void onDownloadSuccess(NativeMediaADData adData) {
            print("  GDT onDownloadSuccess: " + adData.getTitle());
        }

        public void onAppInstalled(NativeMediaADData adData) {
            print("  GDT onAppInstalled: " + adData.getTitle());
        }

        public void onDownloadStart(StyleAdEntity ad) {
            print("  TMS onDownloadStart: " + ad.mPkgName);
        }

        public void onDownloadSuccess(StyleAdEntity ad, String apkPath) {
            print("  TMS onDownloadSuccess: " + apkPath);
        }

        public void onAppInstalled(StyleAdEntity ad) {
            print("  TMS onAppInstalled: " + ad.mPkgName);
        }

        public void onAppOpened(StyleAdEntity ad) {
            print("  TMS onAppOpened: " + ad.mPkgName);
        }
    }

    @Test
    public void run() {
        // setupActivity takes the Activity through create, start and resume, so views added to the
        // screen below are attached and visible.
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
        Printer printer = new Printer();
        // Consent is set before any load; MobvistaBannerTest shows consent true sending
        // authority_all_info 1 to Mintegral at init.
        TorneRelAds.getDefault().setGdprConsent(true);
        // With the line item's refresh interval of 0 below, MobvistaBannerConfig(true, 30) gives
        // the SDK view a close button and a 30 second refresh; the true in TMSGlobalConfig selects
        // test mode.
        NetworkConfigs.setGlobalNetworkConfigs(new NetworkConfigs()
                .add(new MobvistaBannerConfig(true, 30))
                .add(new GDTCustomFeedListConfig(printer))
                .add(new TMSGlobalConfig(true, printer, "channel", "account", "login-key")));

        print("Mintegral banner:");
        Map<String, String> mintegral = new HashMap<>();
        mintegral.put("app_id", "118690");
        mintegral.put("app_key", "key");
        mintegral.put("adunit_id", "unit");
        CustomBanner banner = new MobvistaBanner(activity, new LineItem(mintegral, BannerAdSize.BANNER_320_50, 0));
        banner.setAdListener(printer);
        banner.loadAd();
        // Adding the view attaches it; the adapter's view is a FrameLayout whose first child is
        // the SDK's banner view, so the click on that child comes back as onAdClicked.
        screen.addView(banner.getAdView());
        ((ViewGroup) banner.getAdView()).getChildAt(0).performClick();
        // destroy releases the SDK view, which MobvistaBannerTest checks.
        banner.destroy();

        print("GDT feed list:");
        // Pattern type 1 makes a LARGE_IMAGE feed, and isApp makes the call to action follow the
        // app status; the video ad, type 2, has only imgList, so its image falls back to that
        // list's first entry.
        NativeMediaADData app = new NativeMediaADData();
        app.adPatternType = 1;
        app.title = "An app";
        app.isApp = true;
        app.imgUrl = "file:///app.png";
        NativeMediaADData video = new NativeMediaADData();
        video.adPatternType = 2;
        video.title = "A video";
        video.imgList = Arrays.asList("file:///cover.png");
        // Ads stored under "pos" are what a load for pos_id "pos" returns.
        NativeMediaAD.ADS.put("pos", Arrays.asList(app, video));
        Map<String, String> gdt = new HashMap<>();
        gdt.put("app_id", "1101152570");
        gdt.put("pos_id", "pos");
        GDTCustomFeedList feedList = new GDTCustomFeedList(activity, new LineItem(gdt, null, 0), printer);
        feedList.loadAd(2);
        NativeAdLayout first = null;
        for (Feed<NativeMediaADData> feed : feedList.getFeedList(new CustomFeedList<NativeMediaADData>())) {
            NativeAdLayout layout = new NativeAdLayout(activity);
            // Each feed gets its own NativeAdLayout on the screen; GDTCustomFeedListTest ties a
            // video's playback to its view being shown.
            screen.addView(feedList.getView(feed.getAd(), feedList.getFeedType(feed.getAd()), layout));
            // Keeps the first layout, the app ad's, for the click below.
            first = first != null ? first : layout;
        }
        print("  video playing: " + video.isPlaying());
        // In GDTCustomFeedListTest this click brings onDownloadStart and onDownloadSuccess and
        // turns the text into TMSAppHelper.TEXT_DOWNLOAD_SUCCESS.
        first.getCallToAction().performClick();
        print("  call to action: " + first.getCallToAction().getText());

        print("TMS:");
        TMSHelper.init(activity);
        print("  init: " + TMSHelper.HasInit() + ", server " + com.tmsdk.d.serverAddress);
        TextView button = new TextView(activity);
        // One coinManager is shared by both TMSAppHelper instances, so the count printed at the
        // end covers both ads.
        c coinManager = new c();
        StyleAdEntity h5 = new StyleAdEntity();
        h5.mAdType = StyleAdEntity.AD_TYPE.H5;
        h5.mJumpUrl = "https://example.com/landing";
        new TMSAppHelper(activity, new com.tmsdk.module.ad.a(), h5, printer, coinManager, new e(), button).clickAd();
        // getNextStartedActivity returns and removes the oldest intent started from the
        // application, or null if there is none, so each later print sees only what came after.
        print("  H5 click started: " + shadowOf(activity.getApplication()).getNextStartedActivity());

        StyleAdEntity game = new StyleAdEntity();
        game.mAdType = StyleAdEntity.AD_TYPE.APP;
        game.mPkgName = "com.example.game";
        game.mDownloadUrl = "https://example.com/game.apk";
        print("  call to action: " + TMSAppHelper.getCallToAction(activity, game));
        // The same TextView is the button for both ads, and its text is printed after each step.
        new TMSAppHelper(activity, new com.tmsdk.module.ad.a(), game, printer, coinManager, new e(), button).clickAd();
        print("  downloading: " + button.getText());
        // The download finishes
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE);
        // Marks the first enqueued download request successful and broadcasts its completion;
        // idle() then runs the queued broadcast on the main looper before the print.
        shadowOf(shadowOf(downloads).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        print("  downloaded, " + button.getText() + ": " + shadowOf(activity.getApplication()).getNextStartedActivity());

        // The device installs the app
        PackageInfo info = new PackageInfo();
        info.packageName = game.mPkgName;
        // Installs the package and registers a launcher activity for it, so a launch intent for
        // the package can resolve before ACTION_PACKAGE_ADDED is sent.
        shadowOf(activity.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(game.mPkgName, game.mPkgName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + game.mPkgName)));
        // idleFor also runs tasks posted with a delay of up to one second, not only those already
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        print("  installed, " + button.getText() + ", coin tasks submitted: " + coinManager.submitted.size()
                + ", opened: " + shadowOf(activity.getApplication()).getNextStartedActivity());
    }
}
