/*
 * Buffers items from any thread under one lock and uses a main-looper handler to pass them to the
 * listener. add creates the list on first use and posts a task only while scheduled is false;
 * deliver swaps the pending items and extras out under the lock, then calls the listener after
 * releasing it.
 */
package signals;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import dispatch.DispatchTask;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

/** Collects items and extras and hands them to the listener on the main thread, once a client is connected. */
public class SignalHolder {
    public final Object lock = new Object();
    public boolean scheduled;
    public Object client;
    public BiConsumer<List<Object>, Bundle> listener;
    public List<Object> pendingItems;
    public Bundle pendingExtras;
    /**
     * Any message this handler callback receives leads to a delivery.
     */
    public final Handler handler = new Handler(Looper.getMainLooper(), message -> {
        deliver();
        return true;
    });

    public void add(Object item) {
        synchronized (lock) {
            if (pendingItems == null) {
                pendingItems = new ArrayList<>();
            }
            pendingItems.add(item);
            if (!scheduled) {
                scheduled = true;
                handler.post(new DispatchTask(this, 28));
            }
        }
    }

    private void deliver() {
        List<Object> items;
        Bundle extras;
        synchronized (lock) {
            items = pendingItems;
            extras = pendingExtras;
            pendingItems = null;
            pendingExtras = null;
        }
        // Runs outside the lock, so other threads can keep adding; items or extras may be null
        // when nothing was pending.
        listener.accept(items, extras);
    }
}
