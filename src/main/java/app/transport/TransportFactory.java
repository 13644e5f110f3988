/*
 * Bundles an Android context, a name and a priority into an immutable record; the static PRIORITY
 * constant is 1, and the constructor never applies it.
 */
package app.transport;

import android.content.Context;

public class TransportFactory {
    public static final int PRIORITY = 1;
    public final Context context;
    public final String name;
    public final int priority;

    public TransportFactory(Context context, String name, int priority) {
        this.context = context;
        this.name = name;
        this.priority = priority;
    }
}
