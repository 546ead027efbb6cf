// Stand-in for the TMS SDK's start-up settings (its name kept as the code imports it).
package com.tmsdk;

public interface a {
    String getServerAddress();
}
