package service;

/** state 3 = running; stop() returns it to 0. */
public class LocationService {
    public int state;
    public boolean started;

    /**
     * Resets state only; started keeps its value.
     */
    public void stop() {
        state = 0;
    }
}
