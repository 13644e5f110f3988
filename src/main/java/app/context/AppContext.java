/*
 * Holds an Android Context in a final field set by the constructor.
 */
package app.context;

import android.content.Context;

public class AppContext {
    public final Context context;

    public AppContext(Context context) {
        this.context = context;
    }
}
