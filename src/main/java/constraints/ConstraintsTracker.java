/*
 * Keeps a list of work specs and a charging flag fed by battery-changed broadcasts. replace swaps
 * in new specs, registers this receiver, and evaluates at once with the intent it gets back. Each
 * evaluation recomputes charging, collects every spec that needs charging while unplugged, and
 * hands those ids to the callback on the task executor.
 */
package constraints;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import workspec.WorkSpecEntry;

/** Tracks the charging constraint of work specs from the battery broadcasts; tells the callback when it breaks. */
public class ConstraintsTracker extends BroadcastReceiver {
    public interface Callback {
        void onAllConstraintsNotMet(List<String> workSpecIds);
    }

    private final Context context;
    private final Executor taskExecutor;
    private final Callback callback;
    private final List<WorkSpecEntry> specs = new ArrayList<>();
    private volatile boolean charging;

    public ConstraintsTracker(Context context, Executor taskExecutor, Callback callback) {
        this.context = context;
        this.taskExecutor = taskExecutor;
        this.callback = callback;
    }

    public void replace(List<WorkSpecEntry> entries) {
        specs.clear();
        specs.addAll(entries);
        // For this sticky broadcast, registerReceiver returns the current battery intent, or null,
        // so specs are checked without waiting for the next broadcast.
        onReceive(context, context.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)));
    }

    public boolean areAllConstraintsMet(String workSpecId) {
        for (WorkSpecEntry spec : specs) {
            if (spec.id.equals(workSpecId) && spec.requiresCharging && !charging) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onReceive(Context context, Intent battery) {
        // A null intent or a plugged value of 0 counts as not charging; any plugged source counts
        // as charging.
        charging = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        List<String> unmet = new ArrayList<>();
        for (WorkSpecEntry spec : specs) {
            if (!areAllConstraintsMet(spec.id)) {
                unmet.add(spec.id);
            }
        }
        if (!unmet.isEmpty()) {
            // Each evaluation builds its own list, so a later broadcast never alters the ids a
            // queued callback receives.
            taskExecutor.execute(() -> callback.onAllConstraintsNotMet(unmet));
        }
    }
}
