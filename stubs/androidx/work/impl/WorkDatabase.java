// Stand-in for WorkManager's Room database: a real SQLite database with its Preference table.
package androidx.work.impl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import workprefs.PreferenceEntry;

public class WorkDatabase {
    public final SQLiteDatabase db;
    private final PreferenceDao preferences = new PreferenceDao();

    public WorkDatabase(Context context) {
        db = context.openOrCreateDatabase("androidx.work.workdb", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS Preference (key TEXT NOT NULL PRIMARY KEY, long_value INTEGER)");
    }

    public void c() {
        db.beginTransaction();
    }

    public void h() {
        db.setTransactionSuccessful();
    }

    public void f() {
        db.endTransaction();
    }

    public PreferenceDao j() {
        return preferences;
    }

    public class PreferenceDao {
        public Long x(String key) {
            try (Cursor cursor = db.rawQuery("SELECT long_value FROM Preference WHERE key = ?", new String[] {key})) {
                return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : null;
            }
        }

        public void D(PreferenceEntry entry) {
            db.execSQL("INSERT OR REPLACE INTO Preference (key, long_value) VALUES (?, ?)", new Object[] {entry.key, entry.value});
        }
    }
}
