/*
 * Holds a handler, a dispatch task and a delay in milliseconds, stored together; the handler and
 * task are kept typed as Object.
 */
package location;

import android.os.Handler;
import dispatch.DispatchTask;

public class DelayedPoster {
    public final Object handler;
    public final Object task;
    public final long delayMillis;

    public DelayedPoster(Handler handler, DispatchTask task, long delayMillis) {
        this.handler = handler;
        this.task = task;
        this.delayMillis = delayMillis;
    }
}
