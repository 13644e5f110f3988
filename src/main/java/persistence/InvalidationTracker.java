/*
 * ensureInitialized sets up, once per tracker, a temporary log table with one row per tracked
 * table, insert, update and delete triggers that set that row's invalidated flag, and a compiled
 * statement that clears the flags. addObserver registers under the registry lock and then runs
 * that setup. refreshVersionsAsync queues a refresh task only when pendingRefresh goes from false
 * to true, so calls made while a refresh is pending queue nothing more.
 */
package persistence;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import dispatch.DispatchTask;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import registry.ObserverRegistry;

/**
 * Marks tables as invalidated through triggers on a log table, and on refresh tells the observers
 * which table ids (the index in tables) changed.
 */
public class InvalidationTracker {
    public final InvalidationTrackerState state;
    public final AtomicBoolean pendingRefresh = new AtomicBoolean();
    public final ObserverRegistry observers = new ObserverRegistry();
    public SQLiteStatement cleanupStatement;
    private final Executor queryExecutor;
    private final String[] tables;

    public InvalidationTracker(InvalidationTrackerState state, Executor queryExecutor, String... tables) {
        this.state = state;
        this.queryExecutor = queryExecutor;
        this.tables = tables;
    }

    /**
     * synchronized makes the null check and the setup a single step per tracker, so two callers
     * can't both run it.
     */
    public synchronized boolean ensureInitialized() {
        SQLiteDatabase db = state.openHelper.getWritableDatabase().database;
        // A closed database returns false without setup, leaving cleanupStatement null so a later
        // call tries again.
        if (!db.isOpen()) {
            return false;
        }
        if (cleanupStatement == null) {
            db.execSQL("CREATE TEMP TABLE IF NOT EXISTS room_table_modification_log (table_id INTEGER PRIMARY KEY, invalidated INTEGER NOT NULL DEFAULT 0)");
            for (int id = 0; id < tables.length; id++) {
                // The row id is the table's index in tables; OR IGNORE keeps an existing row and
                // its flag.
                db.execSQL("INSERT OR IGNORE INTO room_table_modification_log VALUES (?, 0)", new Object[] {id});
                for (String op : new String[] {"INSERT", "UPDATE", "DELETE"}) {
                    // Triggers are named by table and operation; e.g. a table at index 2 named
                    // notes gets three triggers, each setting the flag only while it is still 0.
                    db.execSQL("CREATE TEMP TRIGGER IF NOT EXISTS `room_table_modification_trigger_" + tables[id] + "_" + op
                            + "` AFTER " + op + " ON `" + tables[id] + "` BEGIN UPDATE room_table_modification_log"
                            + " SET invalidated = 1 WHERE table_id = " + id + " AND invalidated = 0; END");
                }
            }
            cleanupStatement = db.compileStatement("UPDATE room_table_modification_log SET invalidated = 0 WHERE invalidated = 1");
        }
        return true;
    }

    public void addObserver(InvalidationObserver observer) {
        synchronized (observers) {
            observers.put(observer, observer);
        }
        // Runs after the registry lock is released, so database setup never happens while
        // observers is held.
        ensureInitialized();
    }

    public void refreshVersionsAsync() {
        if (pendingRefresh.compareAndSet(false, true)) {
            queryExecutor.execute(new DispatchTask(this, 23));
        }
    }
}
