package encoder;

import java.util.concurrent.Executor;

// An encoder: its callbacks run on its executor, and it keeps the last error reported.
public class Encoder {
    public final timing.Clock clock = new timing.Clock();
    /**
     * Callbacks are meant to run on this executor.
     */
    public final Executor executor;
    public int errorCode;
    public String errorMessage;
    public Throwable error;

    public Encoder(Executor executor) {
        this.executor = executor;
    }

    /**
     * Only the latest error is kept. Each call overwrites all three fields.
     */
    public void notifyError(int code, String message, Throwable error) {
        this.errorCode = code;
        this.errorMessage = message;
        this.error = error;
    }
}
