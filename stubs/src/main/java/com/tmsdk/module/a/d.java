// Stand-in for the TMS SDK's coin request (its name kept as the code imports it): who asks.
package com.tmsdk.module.a;

public class d {
    public String accountId;
    public String loginKey;
}
