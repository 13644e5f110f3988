package session;

import android.os.Handler;
import android.os.Looper;
import dispatch.DispatchTask;
import java.util.ArrayList;
import java.util.List;

/** Follows the app's activities; a pause not followed by a resume within delayMillis means background. */
public class SessionMonitor {
    public boolean inForeground, paused;
    public final List<BackgroundListener> listeners = new ArrayList<>();
    public long delayMillis = 1000;
    /**
     * Uses the main looper, so the delayed check runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public void onActivityResumed() {
        inForeground = true;
        paused = false;
    }

    public void onActivityPaused() {
        paused = true;
        // Every pause posts a new delayed task, and resuming cancels none of them.
        handler.postDelayed(new DispatchTask(this, 24), delayMillis);
    }
}
