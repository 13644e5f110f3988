/*
 * Holds the open helper an invalidation tracker works with, records once whether its database uses
 * write-ahead logging, and runs argument-less queries on the writable database.
 */
package persistence;

import android.database.Cursor;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import query.SimpleQuery;
import sqlite.OpenHelper;

/** The database side of an InvalidationTracker; closing it takes closeLock's write lock. */
public class InvalidationTrackerState {
    public final ReadWriteLock closeLock = new ReentrantReadWriteLock();
    public final OpenHelper openHelper;
    public final boolean walEnabled;

    public InvalidationTrackerState(OpenHelper openHelper) {
        this.openHelper = openHelper;
        // Calling getWritableDatabase here opens or creates the database during construction, and
        // the WAL flag is read only this once.
        this.walEnabled = openHelper.getWritableDatabase().database.isWriteAheadLoggingEnabled();
    }

    public Cursor query(SimpleQuery query) {
        // No selection arguments are passed, so the SQL must be complete; the caller must close
        // the returned cursor.
        return openHelper.getWritableDatabase().database.rawQuery(query.sql, null);
    }
}
