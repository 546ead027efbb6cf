// Stand-in for the TMS SDK's entry point (its name kept as the code imports it): init asks the
// settings for the server address and succeeds when there is one.
package com.tmsdk;

import android.content.Context;
import android.text.TextUtils;

public class d {
    public static String serverAddress;
    public static boolean autoConnection;

    public static boolean init(Context context, a settings) {
        serverAddress = settings.getServerAddress();
        return !TextUtils.isEmpty(serverAddress);
    }

    public static void setAutoConnectionSwitch(Context context, boolean on) {
        autoConnection = on;
    }
}
