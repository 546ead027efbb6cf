// Stand-in for the TMS SDK's coin manager (its name kept as the code imports it): a batch is
// taken (0) when the request has an account id and login key and there is a task; otherwise a
// non-zero code, with the tasks in the failed list.
package com.tmsdk.module.a;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class c {
    public final List<e> submitted = new ArrayList<>();

    public int SubmitBatchTask(d request, ArrayList<e> tasks, b batchInfo, ArrayList<h> failedTasks) {
        if (TextUtils.isEmpty(request.accountId) || TextUtils.isEmpty(request.loginKey) || tasks.isEmpty()) {
            for (e task : tasks) {
                failedTasks.add(new h(task));
            }
            return -1;
        }
        submitted.addAll(tasks);
        return 0;
    }
}
