package dispatch;

/** Eases the auto-scroll speed: ramps up after start, down after a stop. */
class ScrollAnimator {
    long startTime, stopTime, deltaTime;
    float stopValue, targetVelocity;
    /**
     * Durations are in milliseconds, the same unit as the times.
     */
    int rampUpDuration = 500, rampDownDuration = 500;

    // Rises from 0 to 0.5 over rampUpDuration; after a stop goes on from 1 - stopValue to 1 over
    // rampDownDuration (4x(1 - x) is the same at x and 1 - x, so the speed does not jump).
    float getValueAt(long time) {
        // Before the start the speed is zero.
        if (time < startTime) {
            return 0f;
        }
        if (stopTime < 0 || time < stopTime) {
            return 0.5f * Math.min(1f, (time - startTime) / (float) rampUpDuration);
        }
        // Stopping at value 0.5 resumes at 0.5, so 250 ms later the result is 0.5 + 0.5 * 0.5 =
        // 0.75.
        return 1 - stopValue + stopValue * Math.min(1f, (time - stopTime) / (float) rampDownDuration);
    }

    void requestStop(long now) {
        // The current value is taken before stopTime is moved.
        stopValue = getValueAt(now);
        stopTime = now;
    }
}
