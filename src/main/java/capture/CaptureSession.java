package capture;

// A capture session being opened; its opener can be stopped.
public class CaptureSession {
    public static class Opener {
        public boolean stopped;

        /**
         * Only sets the flag. Nothing here interrupts an opening already in progress.
         */
        public void stop() {
            stopped = true;
        }
    }

    public final Object lock = new Object();
    public final Opener opener = new Opener();
    public States state = States.UNINITIALIZED;

    /**
     * Goes straight to RELEASED without passing through CLOSED or RELEASING.
     */
    public void closeSession() {
        state = States.RELEASED;
    }
}
