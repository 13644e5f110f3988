package retry;

/** What a loader does after a failed load: type 0 or 1 retries after retryDelayMs, other types stop. */
public class LoadErrorAction {
    /**
     * Used only when isRetry is true; other types ignore it.
     */
    public final long retryDelayMs;
    public final int type;

    public LoadErrorAction(long retryDelayMs, int type) {
        this.retryDelayMs = retryDelayMs;
        this.type = type;
    }

    public boolean isRetry() {
        return type == 0 || type == 1;
    }
}
