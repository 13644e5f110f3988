package registry;

import java.util.LinkedHashMap;

/** Observers in registration order; iterating works on a copy, so observers may be removed meanwhile. */
public class ObserverRegistry extends LinkedHashMap<Object, Object> {
    /**
     * Callers must use this method to get the copy, because iterating entrySet directly does not
     * copy.
     */
    public ObserverIterator iterator() {
        return new ObserverIterator(entrySet());
    }
}
