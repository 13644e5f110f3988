// Stand-in for WorkManager's Room database: a real SQLite database with its Preference table.
package androidx.work.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import workprefs.PreferenceEntry;
import workspec.WorkSpecEntry;

public class WorkDatabase {
    public final SQLiteDatabase db;
    private final PreferenceDao preferences = new PreferenceDao();
    private final WorkSpecDao workSpecs = new WorkSpecDao();

    public WorkDatabase(Context context) {
        db = context.openOrCreateDatabase("androidx.work.workdb", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Preference (key TEXT NOT NULL PRIMARY KEY, long_value INTEGER)");
        // WorkManager's WorkSpec table has many more columns; this stub keeps only the id and the
        // charging flag.
        db.execSQL("CREATE TABLE IF NOT EXISTS WorkSpec (id TEXT NOT NULL PRIMARY KEY, requires_charging INTEGER NOT NULL DEFAULT 0)");
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public PreferenceDao preferenceDao() {
        return preferences;
    }

    public WorkSpecDao workSpecDao() {
        return workSpecs;
    }

    public class WorkSpecDao {
        public WorkSpecEntry getWorkSpec(String id) {
            try (Cursor cursor = db.rawQuery("SELECT requires_charging FROM WorkSpec WHERE id = ?", new String[] {id})) {
                return cursor.moveToFirst() ? new WorkSpecEntry(id, cursor.getInt(0) != 0) : null;
            }
        }
    }

    public class PreferenceDao {
        public Long getLongValue(String key) {
            try (Cursor cursor = db.rawQuery("SELECT long_value FROM Preference WHERE key = ?", new String[] {key})) {
                return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
            }
        }

        public void insertPreference(PreferenceEntry entry) {
            db.execSQL("INSERT OR REPLACE INTO Preference (key, long_value) VALUES (?, ?)", new Object[] {entry.key, entry.value});
        }
    }
}
