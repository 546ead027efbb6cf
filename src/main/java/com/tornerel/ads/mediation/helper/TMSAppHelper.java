/*
 * Drives the click flow of one TMS ad: it opens a web ad's jump URL, or downloads, installs and
 * launches an app ad, and keeps the call-to-action labels in step. clickAd picks the step from the
 * device state. A download goes through DownloadManager into the app's external files folder, and
 * a completion receiver then starts the installer. An install receiver then submits the coin task
 * and launches the app. The static mDownloadingUrlList is shared by all instances, so
 * getCallToAction can show the downloading label for a URL that any instance is fetching.
 */
package com.tornerel.ads.mediation.helper;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.TMSAppDownloadListener;
import com.tmsdk.module.a.b;
import com.tmsdk.module.a.c;
import com.tmsdk.module.a.d;
import com.tmsdk.module.a.e;
import com.tmsdk.module.a.h;
import com.tmsdk.module.ad.StyleAdEntity;
import com.tmsdk.module.ad.a;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TMSAppHelper {
    private static final String TAG = "TMSAppHelper";
    /**
     * Shared across instances. downloadApk adds a URL before building the request, and the URL is
     * removed when the request cannot be built or when the download completes, whether it
     * succeeded or not.
     */
    private static List<String> mDownloadingUrlList = new ArrayList<>();
    private Context mContext;
    private TMSAppDownloadListener mAppDownloadListener;
    private a mAdManager;
    private c mCoinManager;
    private e mCoinTask;
    private StyleAdEntity mStyleAdEntity;
    private String mApkPath;
    /**
     * These are per-instance guards. mIsDownloading blocks a second enqueue from repeated clicks,
     * mHasDownloaded marks that mApkPath points to a finished file, and mHasSubmitTask keeps the
     * coin task from being submitted twice.
     */
    private boolean mIsDownloading;
    private boolean mHasDownloaded;
    private boolean mHasSubmitTask;
    static final String TEXT_START_DOWNLOAD = "立即下载";
    static final String TEXT_DOWNLOAD_SUCCESS = "立即安装";
    static final String TEXT_INSTALL_SUCCESS = "立即打开";
    static final String TEXT_DOWNLOADING = "下载中...";
    static final String TEXT_VIEW_NOW = "立即查看";
    private List<TextView> mCallToActionTextViewList;

    public TMSAppHelper(Context context, a adManager, StyleAdEntity ad, TMSAppDownloadListener listener, c coinManager, e coinTask, TextView callToActionView) {
        this.mContext = context;
        this.mAdManager = adManager;
        this.mStyleAdEntity = ad;
        this.mAppDownloadListener = listener;
        this.mCoinManager = coinManager;
        this.mCoinTask = coinTask;
        mCallToActionTextViewList = new ArrayList<>();
        addCallToActionTextView(callToActionView);
    }

    /**
     * Each view is kept once, so adding the same TextView again does nothing, and null is ignored.
     * updateCallToAction relabels all kept views together.
     */
    public void addCallToActionTextView(TextView callToActionTextView) {
        if (callToActionTextView != null && !mCallToActionTextViewList.contains(callToActionTextView))
            mCallToActionTextViewList.add(callToActionTextView);
    }


    private void toast(String txt) {
        Toast toast = Toast.makeText(mContext, txt, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Labels follow the ad's progress, checked in order: an installed package gives the open
     * label, then a valid APK at the URL-derived path gives install, then a URL in the shared
     * downloading list gives the downloading label, and otherwise the label is download. Any type
     * other than APP gets the view label.
     */
    public static String getCallToAction(Context context, StyleAdEntity styleAdEntity) {
        String callToAction;
        if (styleAdEntity.mAdType == StyleAdEntity.AD_TYPE.APP) {
            if (isPkgInstalled(context, styleAdEntity.mPkgName))
                callToAction = TEXT_INSTALL_SUCCESS;
            else if (hasApkFile(context, styleAdEntity.mDownloadUrl))
                callToAction = TEXT_DOWNLOAD_SUCCESS;
            else if (mDownloadingUrlList.contains(styleAdEntity.mDownloadUrl))
                callToAction = TEXT_DOWNLOADING;
            else
                callToAction = TEXT_START_DOWNLOAD;
        } else {
            callToAction = TEXT_VIEW_NOW;
        }
        return callToAction;
    }

    //把 calltoaction 更新到控件中
    private void updateCallToAction(String callToAction) {
        for (TextView textView : mCallToActionTextViewList) {
            if (textView != null) {
                textView.setText(callToAction);
            }
        }
    }

    /**
     * Runs one click step. Any Exception or Error is printed and swallowed, so a failure leaves
     * the state as it was and the next click checks again.
     */
    public void clickAd() {
        // The installed check comes first, so the app is opened however it was installed. mApkPath
        // is used only after this instance's download succeeded and the file still exists.
        // Otherwise a valid APK found at the URL-derived path is installed before any new download
        // starts.
        try {
            // 一、 根据广告类型
            if (mStyleAdEntity.mAdType == StyleAdEntity.AD_TYPE.H5) {
                // h5类型广告打开url
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(mStyleAdEntity.mJumpUrl));
                mContext.startActivity(intent);

            } else if (mStyleAdEntity.mAdType == StyleAdEntity.AD_TYPE.APP) {
                // 应用类型广告分为下载和激活
                // 下载：广告安装包未下载或下载未完成或安装包损坏
                // 激活：广告已下载并安装
                // mAppDownloadListener不为null的话会回调相应下载安装激活动作
                if (isPkgInstalled(mContext, mStyleAdEntity.mPkgName)) {
                    // 1.已安装，激活应用
                    submitTask();
                    startAdApp();

                } else if (mHasDownloaded && new File(mApkPath).exists()) {
                    // 2.已下载，安装应用（ApkPath已记录）
                    installApkByPath(mContext, mApkPath);

                } else if (hasApkFile(mContext, mStyleAdEntity.mDownloadUrl)) {
                    // 3.已下载（ApkPath未记录），安装应用
                    installApkByPath(mContext, getApkPath());

                } else {
                    // 4.未下载，开始下载
                    downloadApk();
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
    }


    /**
     * Submits mCoinTask as a one-item batch through mCoinManager. A result of 0 sets the flag, so
     * a later install or open does not resubmit. Any other code is logged and leaves the flag
     * clear, so the next call retries.
     */
    public synchronized void submitTask() {
        if (mHasSubmitTask)
            return;

        d coinRequestInfo = TMSHelper.createCoinRequestInfo();
        ArrayList<e> tasks = new ArrayList<>();
        tasks.add(mCoinTask);
        b coinBatchInfo = new b();
        ArrayList<h> failedTasks = new ArrayList<>();
        int value = mCoinManager.SubmitBatchTask(coinRequestInfo, tasks, coinBatchInfo, failedTasks);
        if (value == 0) {
            mHasSubmitTask = true;
            LogUtil.d(TAG, "SubmitBatchTask Success");
        } else {
            LogUtil.d(TAG, "SubmitBatchTask Failed: " + value);
        }
    }

    private String getApkPath() {
        return getDownloadFolderPath(mContext).concat(getApkName(mStyleAdEntity.mDownloadUrl));
    }

    /**
     * The file name is the URL's String.hashCode plus ".apk", so a hash of -42 gives "-42.apk".
     * The same URL always maps to the same name, which lets downloadApk and hasApkFile meet at one
     * path.
     */
    private static String getApkName(String url) {
        return url.hashCode() + ".apk";
    }

    private static String getDownloadFolderPath(Context context) {
        // getExternalFilesDir may return null when shared storage is unavailable, and in that case
        // this throws NullPointerException.
        return context.getExternalFilesDir(null).getAbsolutePath().concat(File.separator);
    }

    private static boolean hasApkFile(Context context, String downloadUrl) {
        boolean hasApkFile = false;
        try {
            File apkFile = null;
            String downloadPath = getDownloadFolderPath(context);
            File folder = new File(downloadPath);
            // Scans the folder for an exact name match. A missing folder or an empty listing
            // leaves apkFile null, so the result is false.
            if (folder.exists()) {
                File[] files = folder.listFiles();
                String apkName = getApkName(downloadUrl);
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        String fileName = file.getName();
                        if (fileName.equals(apkName)) {
                            apkFile = file;
                        }
                    }
                }
            }

            if (apkFile != null) {
                // A file with the right name counts only if PackageManager can parse it as an
                // archive, so a partial or corrupt download is treated as absent.
                hasApkFile = isApkFileValid(context, apkFile);
            }
        } catch (Exception | Error e) {
        }
        return hasApkFile;
    }

    private static boolean isApkFileValid(Context context, File apkFile) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
            return info != null;
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return false;
    }

    private void startAdApp() {
        try {
            mAdManager.onAdAppActive(mStyleAdEntity);
            LogUtil.d(TAG, "AdManager: onAdAppActive");
            if (mAppDownloadListener != null) {
                mAppDownloadListener.onAppOpened(mStyleAdEntity);
            }
            PackageManager packageManager = mContext.getPackageManager();
            // getLaunchIntentForPackage returns null for a package without a launcher activity.
            // The NullPointerException that follows is caught below and nothing opens. The
            // callbacks above have already fired by then.
            Intent intent = packageManager.getLaunchIntentForPackage(mStyleAdEntity.mPkgName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void downloadApk() {
        // Blocks repeated clicks only while this instance's download is in flight; other instances
        // do not check this flag.
        if (mIsDownloading)
            return;

        mDownloadingUrlList.add(mStyleAdEntity.mDownloadUrl);

        mAdManager.onAdAppDownloadStart(mStyleAdEntity);
        LogUtil.d(TAG, "AdManager: onAdAppDownloadStart");
        if (mAppDownloadListener != null)
            mAppDownloadListener.onDownloadStart(mStyleAdEntity);

        DownloadManager.Request request;
        try {
            // DownloadManager.Request throws IllegalArgumentException for URIs that are not HTTP
            // or HTTPS. The start callbacks have already fired at that point, but the shared entry
            // is undone and the in-flight flag is never set, so a later click can retry.
            request = new DownloadManager.Request(Uri.parse(mStyleAdEntity.mDownloadUrl));
        } catch (Throwable e) {
            e.printStackTrace();
            mDownloadingUrlList.remove(mStyleAdEntity.mDownloadUrl);
            return;
        }

        mIsDownloading = true;
        updateCallToAction(TEXT_DOWNLOADING);
        toast(TEXT_DOWNLOADING);

        request.setTitle(mStyleAdEntity.mSubTitle);
        request.setDescription(TEXT_DOWNLOADING);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        }

        String apkName = getApkName(mStyleAdEntity.mDownloadUrl);
        String apkPath = getDownloadFolderPath(mContext).concat(apkName);
        request.setDestinationUri(Uri.fromFile(new File(apkPath)));
        DownloadManager downloadManager = (DownloadManager) mContext.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager != null) {
            long downloadId = downloadManager.enqueue(request);
            listenerDownLoad(downloadId, apkName);
        }
    }

    private BroadcastReceiver mDownloadBroadcastReceiver;

    private void listenerDownLoad(final long downloadId, final String apkName) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        mDownloadBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                long completedId = bundle.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
                // Broadcasts for other download ids are ignored, and the receiver stays registered
                // until this id arrives. It is then unregistered so this handling runs once.
                if (completedId == downloadId) {
                    mContext.getApplicationContext().unregisterReceiver(mDownloadBroadcastReceiver);
                    Cursor cursor = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE))
                            .query(new DownloadManager.Query().setFilterById(downloadId));
                    // Success needs a row for the id whose status is STATUS_SUCCESSFUL. A missing
                    // row or any other status counts as failure.
                    boolean succeeded = cursor != null && cursor.moveToFirst() && cursor.getInt(
                            cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    if (cursor != null)
                        cursor.close();
                    // Resetting the flag, the shared entry and the label lets the next click start
                    // a fresh download.
                    if (!succeeded) {
                        //下载失败或取消，可重新下载
                        mIsDownloading = false;
                        mDownloadingUrlList.remove(mStyleAdEntity.mDownloadUrl);
                        updateCallToAction(TEXT_START_DOWNLOAD);
                        return;
                    }
                    //下载成功，安装应用
                    mApkPath = getDownloadFolderPath(mContext).concat(apkName);
                    mAdManager.onAdAppDownloadSucceed(mStyleAdEntity, mApkPath);
                    LogUtil.d(TAG, "AdManager: onAdAppDownloadSucceed");
                    if (mAppDownloadListener != null) {
                        mAppDownloadListener.onDownloadSuccess(mStyleAdEntity, mApkPath);
                    }
                    updateCallToAction(TEXT_DOWNLOAD_SUCCESS);
                    mHasDownloaded = true;

                    mDownloadingUrlList.remove(mStyleAdEntity.mDownloadUrl);

                    // The install receiver is registered before the installer opens, so the
                    // package broadcast cannot arrive before anything listens for it.
                    listenerInstall();
                    installApkByPath(context, mApkPath);
                }
            }
        };
        mContext.getApplicationContext().registerReceiver(mDownloadBroadcastReceiver, intentFilter);
    }

    private BroadcastReceiver mInstallBroadcastReceiver;

    private void listenerInstall() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        intentFilter.addDataScheme("package");
        mInstallBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The data URI has the form package:<name>, so its scheme-specific part is the
                // installed package name. Broadcasts for other packages are skipped, and the
                // receiver stays registered for them.
                if (!mStyleAdEntity.mPkgName.equals(intent.getData().getSchemeSpecificPart()))
                    return;
                mContext.getApplicationContext().unregisterReceiver(mInstallBroadcastReceiver);
                //安装应用成功，激活应用
                mAdManager.onAdAppInstall(mStyleAdEntity);
                LogUtil.d(TAG, "AdManager: onAdAppInstall");
                if (mAppDownloadListener != null)
                    mAppDownloadListener.onAppInstalled(mStyleAdEntity);
                updateCallToAction(TEXT_INSTALL_SUCCESS);

                // The coin task is submitted on install, and its flag stops a second submit if the
                // app is later opened through clickAd.
                submitTask();

                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAdApp();
                    }
                }, 1000);
            }
        };
        mContext.getApplicationContext().registerReceiver(mInstallBroadcastReceiver, intentFilter);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that ends in the
     * catch, so the result is false.
     */
    public static boolean isPkgInstalled(Context context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager manager = context.getPackageManager();
            packageInfo = manager.getPackageInfo(pkgName, 0);
        } catch (Throwable ignored) {
        }
        return packageInfo != null;
    }

    public static boolean installApkByPath(Context context, String apkPath) {
        try {
            File file = new File(apkPath);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".TMSfileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            //这里需要FLAG_NEW_TASK
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            // Returns false on any failure, such as a missing provider entry or no activity to
            // handle the intent. The callers in this class ignore the result.
            LogUtil.e(TAG, "installApkByPath (Throwable)", e);
            return false;
        }
    }


}
