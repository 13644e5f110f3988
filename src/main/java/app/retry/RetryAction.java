/*
 * A load error action that also records whether the error count should be reset.
 */
package app.retry;

public class RetryAction extends retry.LoadErrorAction {
    public final boolean resetErrorCount;

    public RetryAction(long retryDelayMs, int type, boolean resetErrorCount) {
        super(retryDelayMs, type);
        this.resetErrorCount = resetErrorCount;
    }
}
