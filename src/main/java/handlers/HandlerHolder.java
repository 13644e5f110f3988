/*
 * Schedules an action on a handler through one reusable DelayedRunnable.
 */
package handlers;

import android.os.Handler;
import executors.DelayedRunnable;

public class HandlerHolder {
    public final Object handler;
    public final Object runnable;

    public HandlerHolder(Handler handler, DelayedRunnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    /**
     * Setting pending again before an earlier post runs replaces its action; the extra post then
     * finds nothing to run.
     */
    public void schedule(Runnable action, long delayMillis) {
        ((DelayedRunnable) runnable).pending.set(action);
        ((Handler) handler).postDelayed((Runnable) runnable, delayMillis);
    }
}
