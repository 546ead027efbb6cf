/*
 * Robolectric tests of TMSHelper's global setup and of TMSAppHelper's click flow, run against stub
 * TMS SDK classes. setUp clears two static caches and installs a live-mode global TMS config. Each
 * test then builds an ad, and a helper that shares the test's recording listener, ad manager, coin
 * manager and button. Download completion and package installs arrive as broadcasts, so a test
 * idles the main looper before it checks the button text, the started intents and the recorded
 * reports.
 */
package com.tornerel.ads.mediation.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.TextView;

import com.tmsdk.d;
import com.tmsdk.module.a.c;
import com.tmsdk.module.a.e;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.ad.a;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfigs;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.mediation.networkconfig.TMSAppDownloadListener;
import com.tornerel.ads.mediation.networkconfig.TMSGlobalConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TMSHelpersTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Holds the listener's callbacks in the order they came, and is compared as a whole at the end
     * of downloadsInstallsAndOpensTheApp.
     */
    private final List<String> mCalls = new ArrayList<>();
    private final TMSAppDownloadListener mListener = new TMSAppDownloadListener() {
        @Override
        public void onDownloadStart(StyleAdEntity ad) {
            mCalls.add("start");
        }

        @Override
        public void onDownloadSuccess(StyleAdEntity ad, String apkPath) {
            mCalls.add("success");
        }

        @Override
        public void onAppInstalled(StyleAdEntity ad) {
            mCalls.add("installed");
        }

        @Override
        public void onAppOpened(StyleAdEntity ad) {
            mCalls.add("opened");
        }
    };
    /**
     * Both managers are stubs that record what they receive: the ad manager keeps each report's
     * name, and the coin manager keeps each accepted task.
     */
    private final a mAdManager = new a();
    private final c mCoinManager = new c();
    /**
     * The helper writes its call-to-action text into this view, and the tests read the current
     * state from it.
     */
    private final TextView mButton = new TextView(mApp);

    @Before
    public void setUp() throws Exception {
        // TMSHelper keeps its init state in a static field that outlives a single test, so it is
        // set back to false before each test.
        Field hasInit = TMSHelper.class.getDeclaredField("mHasInit");
        hasInit.setAccessible(true);
        hasInit.set(null, false);
        // FileProvider keeps each authority's roots, but every test has its own external files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // The default config is live mode (testMode false) with account "account", which a test
        // may replace through setGlobalConfig.
        setGlobalConfig(false, "account");
    }

    /**
     * Replaces all global network configs with a single TMS config; a null accountId lets
     * rejectedTaskIsSubmittedAgainLater make the coin submission fail.
     */
    private void setGlobalConfig(boolean testMode, String accountId) {
        NetworkConfigs.setGlobalNetworkConfigs(new NetworkConfigs()
                .add(new TMSGlobalConfig(testMode, mListener, "channel", accountId, "key")));
    }

    private static StyleAdEntity ad(StyleAdEntity.AD_TYPE type, String pkgName) {
        StyleAdEntity ad = new StyleAdEntity();
        ad.mAdType = type;
        ad.mPkgName = pkgName;
        ad.mDownloadUrl = "http://127.0.0.1/" + pkgName + ".apk";
        ad.mJumpUrl = "http://127.0.0.1/landing";
        return ad;
    }

    private TMSAppHelper helper(StyleAdEntity ad) {
        return new TMSAppHelper(mApp, mAdManager, ad, mListener, mCoinManager, new e(), mButton);
    }

    /**
     * Registers the package with a MAIN/LAUNCHER activity named pkgName + ".Main", which the tests
     * later expect to be started when the app is opened.
     */
    private void install(String pkgName) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkgName;
        shadowOf(mApp.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkgName, pkgName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /**
     * Copies the build's resources.ap_ file, relative to the working directory, to the file name
     * the helper downloads to (the download URL's hashCode plus ".apk"). The ad then looks already
     * downloaded.
     */
    private String putApk(StyleAdEntity ad) throws Exception {
        File apk = new File(mApp.getExternalFilesDir(null), ad.mDownloadUrl.hashCode() + ".apk");
        Files.copy(Paths.get("target/resources.ap_"), apk.toPath());
        return apk.getName();
    }

    /**
     * Pops the next activity intent that the app started, or gives null when there is none.
     */
    private Intent nextStarted() {
        return shadowOf(mApp).getNextStartedActivity();
    }

    @Test
    public void initUsesTestOrLiveServerAndHandsOutTheGlobalConfig() throws Exception {
        setGlobalConfig(true, "account");
        TMSHelper.init(mApp);
        assertTrue(TMSHelper.HasInit());
        assertEquals("mazutest.3g.qq.com", d.serverAddress);
        assertSame(mListener, TMSHelper.getGlobalAppDownloadListener());
        assertEquals("channel", TMSHelper.getGlobalChannle());
        com.tmsdk.module.a.d request = TMSHelper.createCoinRequestInfo();
        assertEquals("account", request.accountId);
        assertEquals("key", request.loginKey);

        // Calling setUp() again clears the init flag and restores the live config, so the second
        // init is expected to pick the live server.
        setUp();
        TMSHelper.init(mApp);
        assertEquals("mazu.3g.qq.com", d.serverAddress);
        // With no TMS config registered, the account id lookup gives null.
        NetworkConfigs.setGlobalNetworkConfigs(new NetworkConfigs());
        assertNull(TMSHelper.getGlobalAccountId());
    }

    @Test
    public void readsTaskTypeAndAdContent() {
        assertEquals(7, TMSHelper.getFeedListTaskTypeId(Collections.singletonMap("feedlist_task_type_id", "7")));
        // An empty value gives 0 rather than an exception.
        assertEquals(0, TMSHelper.getFeedListTaskTypeId(Collections.singletonMap("feedlist_task_type_id", "")));
        StyleAdEntity ad = new StyleAdEntity();
        ad.mAdStyle = StyleAdEntity.AD_STYLE.TITLE_AD;
        assertEquals(AdContentInfo.ContentType.UNKNOWN, TMSHelper.getContentType(ad));
        assertNull(TMSHelper.getImageUrl(ad));
        // With the style still TITLE_AD, adding a video URL turns the content into VIDEO, and the
        // image comes from mFullScreenPicUrl.
        ad.mVideoUrl = "v.mp4";
        ad.mFullScreenPicUrl = "full.png";
        assertEquals(AdContentInfo.ContentType.VIDEO, TMSHelper.getContentType(ad));
        assertEquals("full.png", TMSHelper.getImageUrl(ad));
        // BIG_PIC_AD gives LARGE_IMAGE although mVideoUrl is still set, and the image switches to
        // mThreePicUrl although mFullScreenPicUrl is also set.
        ad.mAdStyle = StyleAdEntity.AD_STYLE.BIG_PIC_AD;
        ad.mThreePicUrl = "three.png";
        assertEquals(AdContentInfo.ContentType.LARGE_IMAGE, TMSHelper.getContentType(ad));
        assertEquals("three.png", TMSHelper.getImageUrl(ad));
    }

    @Test
    public void h5AdOpensItsUrl() {
        StyleAdEntity ad = ad(StyleAdEntity.AD_TYPE.H5, "h5");
        assertEquals("立即查看", TMSAppHelper.getCallToAction(mApp, ad));
        helper(ad).clickAd();
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(ad.mJumpUrl), intent.getData());
    }

    @Test
    public void downloadsInstallsAndOpensTheApp() {
        StyleAdEntity ad = ad(StyleAdEntity.AD_TYPE.APP, "com.example.game");
        assertEquals("立即下载", TMSAppHelper.getCallToAction(mApp, ad));
        TMSAppHelper helper = helper(ad);
        helper.clickAd();

        DownloadManager downloads = (DownloadManager) mApp.getSystemService(Context.DOWNLOAD_SERVICE);
        // The expected destination uses the same hashCode-based file name as putApk, in the app's
        // external files dir.
        File apk = new File(mApp.getExternalFilesDir(null), ad.mDownloadUrl.hashCode() + ".apk");
        assertEquals(Uri.fromFile(apk), shadowOf(shadowOf(downloads).getRequest(0)).getDestination());
        // The button, a toast and a fresh static getCallToAction lookup all show the downloading
        // state, so that state is not held only by this helper.
        assertEquals("下载中...", mButton.getText().toString());
        assertEquals("下载中...", ShadowToast.getTextOfLatestToast());
        assertEquals("下载中...", TMSAppHelper.getCallToAction(mApp, ad));

        // A failed download installs nothing, and the next click downloads again
        mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        // Request 0 was never given a successful status, so its completion counts as failed: the
        // button goes back to download and no installer starts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即下载", mButton.getText().toString());
        assertEquals("立即下载", TMSAppHelper.getCallToAction(mApp, ad));
        assertNull(nextStarted());
        helper.clickAd();
        // The second click creates request 1, and marking it successful before its broadcast makes
        // the completion lead to the installer.
        shadowOf(shadowOf(downloads).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        mApp.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 1L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即安装", mButton.getText().toString());
        // The installer gets a FileProvider content URI, with authority
        // com.tornerel.ads.mediation.TMSfileprovider and root tms_download, plus the APK MIME
        // type.
        Intent installIntent = nextStarted();
        assertEquals("content://com.tornerel.ads.mediation.TMSfileprovider/tms_download/" + apk.getName(),
                installIntent.getData().toString());
        assertEquals("application/vnd.android.package-archive", installIntent.getType());

        // Another package's install is not the ad app's
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即安装", mButton.getText().toString());
        // The package and its launcher activity are registered before the ADDED broadcast for the
        // ad's own package is sent.
        install(ad.mPkgName);
        mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + ad.mPkgName)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("立即打开", mButton.getText().toString());
        // Installing submits the coin task once.
        assertEquals(1, mCoinManager.submitted.size());
        assertNull(nextStarted());
        // Nothing starts right after the install, but after the looper runs 1 second on, the app's
        // launcher activity has started, so the open is delayed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ad.mPkgName, nextStarted().getComponent().getPackageName());
        // Each click reports its own downloadStart, the failed one included, and downloadSucceed
        // carries the APK's absolute path; mCalls records the same steps without the path.
        assertEquals("[downloadStart, downloadStart, downloadSucceed " + apk.getPath() + ", install, active]", mAdManager.reported.toString());
        assertEquals("[start, start, success, installed, opened]", mCalls.toString());
    }

    @Test
    public void downloadedApkInstallsAndInstalledAppSubmitsTheTaskOnce() throws Exception {
        StyleAdEntity ad = ad(StyleAdEntity.AD_TYPE.APP, "com.example.shop");
        // With the APK already in place, the first state is install, and the first click starts
        // the installer without downloading.
        String apkName = putApk(ad);
        assertEquals("立即安装", TMSAppHelper.getCallToAction(mApp, ad));
        TMSAppHelper helper = helper(ad);
        helper.clickAd();
        assertTrue(nextStarted().getData().toString().endsWith("/tms_download/" + apkName));

        install(ad.mPkgName);
        assertEquals("立即打开", TMSAppHelper.getCallToAction(mApp, ad));
        // Two clicks on an installed app report active twice but submit the coin task only once.
        helper.clickAd();
        helper.clickAd();
        assertEquals(1, mCoinManager.submitted.size());
        assertEquals(ad.mPkgName, nextStarted().getComponent().getPackageName());
        assertEquals("[active, active]", mAdManager.reported.toString());
    }

    @Test
    public void rejectedTaskIsSubmittedAgainLater() {
        StyleAdEntity ad = ad(StyleAdEntity.AD_TYPE.APP, "com.example.news");
        install(ad.mPkgName);
        // A null account makes the stub coin manager reject the task. A later click, made after an
        // account is set, submits it.
        setGlobalConfig(false, null);
        TMSAppHelper helper = helper(ad);
        helper.clickAd();
        assertEquals(0, mCoinManager.submitted.size());

        setGlobalConfig(false, "account");
        helper.clickAd();
        assertEquals(1, mCoinManager.submitted.size());
    }
}
