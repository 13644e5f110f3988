/*
 * Wraps one action so repeated or concurrent run calls execute it at most once.
 */
package tasks;

/** Runs its action at most once. */
public class PendingRunnable implements Runnable {
    private Runnable action;

    public PendingRunnable(Runnable action) {
        this.action = action;
    }

    @Override
    public void run() {
        Runnable pending;
        // Taking and clearing the action under the lock lets just one caller get it, while the
        // action itself runs outside the lock.
        synchronized (this) {
            pending = action;
            action = null;
        }
        if (pending != null) {
            pending.run();
        }
    }
}
