/*
 * Is told which table ids changed when invalidation is refreshed.
 */
package persistence;

import java.util.Set;

public interface InvalidationObserver {
    void onInvalidated(Set<Integer> tableIds);
}
