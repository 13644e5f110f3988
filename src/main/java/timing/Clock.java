package timing;

public class Clock {
    // Microseconds, the encoder's timestamp unit.
    public static long now() {
        // Monotonic rather than wall time, so only differences between two readings mean anything.
        return System.nanoTime() / 1000;
    }
}
