/*
 * Holds one process-wide, mutable static reference to an Android Context.
 */
package analytics;

import android.content.Context;

public class AnalyticsAgent {
    public static Context appContext;
}
