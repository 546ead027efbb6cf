// Stand-in for the TMS SDK's failed coin task (its name kept as the code imports it).
package com.tmsdk.module.a;

public class h {
    public final e task;

    public h(e task) {
        this.task = task;
    }
}
