// Stand-in for the TMS SDK's coin task (its name kept as the code imports it).
package com.tmsdk.module.a;

public class e {
}
