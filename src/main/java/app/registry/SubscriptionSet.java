/*
 * Holds live subscriptions in insertion order under a lock and hands out copies for iteration.
 */
package app.registry;

import app.subscription.Subscription;
import java.util.ArrayList;
import java.util.LinkedHashSet;

public class SubscriptionSet {
    public final Object lock = new Object();
    public final LinkedHashSet<Subscription> items = new LinkedHashSet<>();

    public ArrayList<Subscription> snapshot() {
        synchronized (lock) {
            // Copying under the lock lets callers iterate the copy while other threads keep
            // adding.
            return new ArrayList<>(items);
        }
    }
}
