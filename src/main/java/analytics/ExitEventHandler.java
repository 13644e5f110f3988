package analytics;

import android.content.Context;
import diagnostics.RuntimeLog;

/** Handles the exit event queued on WorkDispatcher; sent counts the exit events handled. */
public class ExitEventHandler {
    public static ExitEventHandler instance = new ExitEventHandler();
    public int sent;

    public void handle(Context context, int what, Object data) {
        // Counts every call whatever the value of what; context and data are not read.
        sent++;
        RuntimeLog.info("MobclickRT", "--->>> exit event " + what + " sent.");
    }
}
