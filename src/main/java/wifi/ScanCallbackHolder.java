/*
 * Broadcast receiver that keeps its WifiScanner in owner; every broadcast, whatever its intent,
 * runs a new DispatchTask built from this receiver and the code 3.
 */
package wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import dispatch.DispatchTask;

/** Receiver for SCAN_RESULTS_AVAILABLE_ACTION: takes the results into its WifiScanner. */
public class ScanCallbackHolder extends BroadcastReceiver {
    public final Object owner;

    public ScanCallbackHolder(WifiScanner owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new DispatchTask(this, 3).run();
    }
}
