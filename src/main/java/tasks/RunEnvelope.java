package tasks;

/** A named group of entries run by its owner queue. */
public class RunEnvelope {
    public final RunQueue owner;
    public final String name;

    public RunEnvelope(RunQueue owner, String name) {
        this.owner = owner;
        this.name = name;
    }
}
