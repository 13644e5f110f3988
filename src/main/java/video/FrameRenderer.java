/*
 * Keeps a renderer's event dispatcher, display surface, first-frame flag and running skipped and
 * dropped buffer counts.
 */
package video;

public class FrameRenderer {
    public final VideoEventDispatcher eventDispatcher;
    public Object displaySurface;
    public boolean firstFrameRendered;
    public int skippedBufferCount;
    public int droppedBufferCount;

    public FrameRenderer(VideoEventDispatcher eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }

    /**
     * Adds to the totals rather than replacing them; nothing here resets them.
     */
    public void updateDroppedBufferCounters(int skippedCount, int droppedCount) {
        skippedBufferCount += skippedCount;
        droppedBufferCount += droppedCount;
    }
}
