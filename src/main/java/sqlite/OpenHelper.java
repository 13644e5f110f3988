/*
 * Creates the database wrapper on first use and returns that same wrapper on later calls.
 */
package sqlite;

import android.content.Context;

/** Opens the named database on first use. */
public class OpenHelper {
    private final Context context;
    private final String name;
    private DatabaseWrapper database;

    public OpenHelper(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    /**
     * Synchronized so two threads opening at once get one wrapper; MODE_PRIVATE keeps the file
     * private to the app.
     */
    public synchronized DatabaseWrapper getWritableDatabase() {
        if (database == null) {
            database = new DatabaseWrapper(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
        }
        return database;
    }
}
