package video;

import android.os.Handler;

/** Delivers video events to its listener on its handler's thread. */
public class VideoEventDispatcher {
    public interface Listener {
        void onRenderedFirstFrame(Object output, long renderTimeMs);
    }

    public final Handler handler;
    public final Listener listener;

    /**
     * Neither argument is checked; a null listener fails only when an event is delivered.
     */
    public VideoEventDispatcher(Handler handler, Listener listener) {
        this.handler = handler;
        this.listener = listener;
    }
}
