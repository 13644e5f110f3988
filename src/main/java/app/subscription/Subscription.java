/*
 * Takes the set and a Channel to close, and adds itself to the set on construction so later
 * snapshots include it.
 */
package app.subscription;

import app.registry.SubscriptionSet;
import java.util.ArrayList;
import java.util.List;

// Registers itself in its set; pending holds Disposables, nulled once disposed.
public class Subscription {
    public final Object lock = new Object();
    public List pending = new ArrayList();
    public final Channel channel;
    public final SubscriptionSet set;

    public Subscription(SubscriptionSet set, Channel channel) {
        this.set = set;
        this.channel = channel;
        // Adding under set.lock keeps this insertion from racing with snapshot copies or with
        // other subscriptions being added.
        synchronized (set.lock) {
            set.items.add(this);
        }
    }

    public interface Channel {
        void close();
    }
}
