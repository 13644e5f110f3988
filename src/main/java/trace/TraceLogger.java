package trace;

import tasks.RunEntry;
import tasks.RunEnvelope;
import tasks.RunQueue;

/**
 * Logs queue entries at fine level and formats durations as text.
 */
public class TraceLogger {
    public static void log(RunEntry entry, RunEnvelope envelope, String message) {
        RunQueue.logger.fine(envelope.name + " " + message + ": " + entry.name);
    }

    public static String formatDuration(long nanos) {
        // Rounds to the nearest millisecond: 1,499,999 ns gives 1 ms and 1,500,000 ns gives 2 ms.
        return (nanos + 500_000) / 1_000_000 + " ms";
    }
}
