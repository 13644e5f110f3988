package video;

/**
 * Callbacks for a rendered first frame and for a dropped frame.
 */
public interface VideoSinkListener {
    void onFirstFrameRendered();

    void onFrameDropped();
}
