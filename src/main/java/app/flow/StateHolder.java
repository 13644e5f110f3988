/*
 * Keeps one volatile value that callers replace atomically through compareAndSet.
 */
package app.flow;

import app.markers.Markers;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

// Holds a value for lock-free updates; null is stored as Markers.UNSET.
public class StateHolder {
    /**
     * The updater finds the field by the name "value", so renaming that field makes class
     * initialization fail.
     */
    public static final AtomicReferenceFieldUpdater<StateHolder, Object> STATE =
            AtomicReferenceFieldUpdater.newUpdater(StateHolder.class, Object.class, "value");
    private volatile Object value;

    public StateHolder(Object value) {
        this.value = value == null ? Markers.UNSET : value;
    }

    public boolean compareAndSet(Object expected, Object update) {
        // Compares by reference, so expected must be the stored object itself, for example
        // Markers.UNSET when the holder started from null.
        return STATE.compareAndSet(this, expected, update);
    }
}
