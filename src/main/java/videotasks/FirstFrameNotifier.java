package videotasks;

import video.VideoEventDispatcher;

/**
 * Captures an output and a render time so the first-frame callback can be posted, for example to
 * the dispatcher's handler, and run later.
 */
public class FirstFrameNotifier implements Runnable {
    private final VideoEventDispatcher dispatcher;
    private final Object output;
    private final long renderTimeMs;

    public FirstFrameNotifier(VideoEventDispatcher dispatcher, Object output, long renderTimeMs) {
        this.dispatcher = dispatcher;
        this.output = output;
        this.renderTimeMs = renderTimeMs;
    }

    @Override
    public void run() {
        // The listener runs on whatever thread runs this task, which is the handler's thread when
        // posted there.
        dispatcher.listener.onRenderedFirstFrame(output, renderTimeMs);
    }
}
