// Stand-in for the GDT SDK's browser types for landing pages.
package com.qq.e.ads.cfg;

public enum BrowserType {
    Default, Sys
}
