package tasks;

/** A named group of entries run by a queue. */
public class RunEnvelope {
    /**
     * TraceLogger prints this first on each line for its entries.
     */
    public final String name;

    public RunEnvelope(String name) {
        this.name = name;
    }
}
