/*
 * Iterates over a snapshot of map entries taken when it is built.
 */
package registry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class ObserverIterator implements Iterator<Map.Entry<Object, Object>> {
    private final Iterator<Map.Entry<Object, Object>> entries;

    public ObserverIterator(Collection<Map.Entry<Object, Object>> entries) {
        // Copying into a list means later changes to the source collection don't disturb this
        // iteration; remove is not overridden, so the default Iterator.remove throws.
        this.entries = new ArrayList<>(entries).iterator();
    }

    @Override
    public boolean hasNext() {
        return entries.hasNext();
    }

    @Override
    public Map.Entry<Object, Object> next() {
        return entries.next();
    }
}
