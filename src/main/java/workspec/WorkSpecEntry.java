/*
 * Immutable pair of a work id and whether that work requires charging.
 */
package workspec;

public class WorkSpecEntry {
    public final String id;
    public final boolean requiresCharging;

    public WorkSpecEntry(String id, boolean requiresCharging) {
        this.id = id;
        this.requiresCharging = requiresCharging;
    }
}
