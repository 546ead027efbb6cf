// Stand-in for the TMS SDK's ad manager (its name kept as the code imports it): keeps what the
// app reported of its ads.
package com.tmsdk.module.ad;

import java.util.ArrayList;
import java.util.List;

public class a {
    public final List<String> reported = new ArrayList<>();

    public void onAdAppDownloadStart(StyleAdEntity ad) {
        reported.add("downloadStart");
    }

    public void onAdAppDownloadSucceed(StyleAdEntity ad, String apkPath) {
        reported.add("downloadSucceed " + apkPath);
    }

    public void onAdAppInstall(StyleAdEntity ad) {
        reported.add("install");
    }

    public void onAdAppActive(StyleAdEntity ad) {
        reported.add("active");
    }
}
