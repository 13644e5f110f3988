package analytics;

import android.content.Context;

/** Holds the context the exit send works with. */
public class EventFlusher {
    public static Context context;

    public static void prepare(Context context) {
        // Each call replaces the static context, so the last call wins.
        EventFlusher.context = context;
    }
}
