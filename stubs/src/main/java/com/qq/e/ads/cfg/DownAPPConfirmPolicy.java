// Stand-in for the GDT SDK's policies for confirming an app download.
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    Default, NOConfirm
}
