package tasks;

/**
 * One named action in a RunEnvelope, for a RunQueue to schedule.
 */
public class RunEntry {
    public final RunEnvelope envelope;
    public final String name;
    public final Runnable action;

    public RunEntry(RunEnvelope envelope, String name, Runnable action) {
        this.envelope = envelope;
        this.name = name;
        this.action = action;
    }
}
