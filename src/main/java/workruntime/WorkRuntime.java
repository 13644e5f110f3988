/*
 * Process-wide singleton that owns one WorkDatabase, created on the first getInstance call.
 */
package workruntime;

import android.content.Context;
import androidx.work.impl.WorkDatabase;

public class WorkRuntime {
    private static WorkRuntime instance;
    public final WorkDatabase database;

    private WorkRuntime(Context context) {
        database = new WorkDatabase(context);
    }

    public static synchronized WorkRuntime getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the singleton never holds a short-lived
            // context such as an activity.
            instance = new WorkRuntime(context.getApplicationContext());
        }
        return instance;
    }
}
