/*
 * Exercises the entries table through the real database singleton and the app's callables, each
 * run on an io thread while the test blocks for its result. Every test begins and ends with the
 * singleton closed and cleared, so each getInstance opens Clocking.db afresh. The tests cover
 * insert, lookup, count, a live list that follows deletes, persistence across a reopen, and
 * rejection of a table whose shape differs from the entity.
 */
package tech.garnono.clocking.entry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomSQLiteQuery;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subscribers.TestSubscriber;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tech.garnono.clocking.model.ClockingDatabase;

/** The entries table through the app's own DAO and callables, off the main thread as Room needs. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so a test never starts with, or leaves behind, an open
     * connection.
     */
    @Before
    @After
    public void closeDatabase() {
        if (ClockingDatabase.INSTANCE != null) ClockingDatabase.INSTANCE.close();
        ClockingDatabase.INSTANCE = null;
    }

    private EntryDaoImpl dao() {
        return (EntryDaoImpl) ClockingDatabase.getInstance(app).clockingDatabaseDao();
    }

    @SuppressWarnings("unchecked")
    private static <T> T io(Callable callable) {
        return (T) Single.fromCallable(callable).subscribeOn(Schedulers.io()).blockingGet();
    }

    private static void run(Callable callable) {
        // For callables whose result is not needed; the Completable drops the returned value.
        Completable.fromCallable(callable).subscribeOn(Schedulers.io()).blockingAwait();
    }

    private static RoomSQLiteQuery query(String sql) {
        // No arguments are bound, so the SQL must contain no placeholders.
        return RoomSQLiteQuery.acquire(sql, 0);
    }

    private static Entry entry(long start, long end, String description) {
        Entry entry = new Entry();
        entry.start = start;
        entry.end = end;
        entry.setDescription(description);
        return entry;
    }

    private int count(EntryDaoImpl dao) {
        return io(new CountEntriesCallable(dao, query("SELECT COUNT(*) FROM entries")));
    }

    @Test
    public void insertedEntriesAreFoundCountedListedAndDeleted() {
        EntryDaoImpl dao = dao();
        Entry older = entry(1000, 2000, "older"), newer = entry(3000, 4000, "newer");
        run(new InsertEntryCallable(dao, older));
        run(new InsertEntryCallable(dao, newer));
        // End 0 marks an entry that is still running; this one has the latest start.
        run(new InsertEntryCallable(dao, entry(5000, 0, "running")));

        // The newest start wins: 5000 over 3000 and 1000.
        Entry first = io(new FindFirstEntryCallable(dao, query("SELECT * FROM entries ORDER BY start DESC LIMIT 1")));
        assertEquals("running", first.description);
        assertEquals(5000, first.start);
        assertEquals(3, count(dao));

        // The Flowable emits the current list at once and again after each change; only finished
        // entries are listed, newest first, so the running one is missing.
        TestSubscriber<List<Entry>> lists = dao.getAllEntries().test();
        lists.awaitCount(1);
        lists.assertValueAt(0, List.of(newer, older));
        // The delete must cause a second emission without the deleted row.
        run(new DeleteEntryCallable(dao, newer.entryId));
        lists.awaitCount(2);
        lists.assertValueAt(1, List.of(older));
        lists.dispose();
    }

    @Test
    public void noRowEndsInEmptyResultSet() {
        EntryDaoImpl dao = dao();
        // With no row, the find callable throws EmptyResultSetException rather than returning
        // null; CurrentEntryErrorHandler depends on this exception type.
        assertThrows(EmptyResultSetException.class,
                () -> io(new FindFirstEntryCallable(dao, query("SELECT * FROM entries LIMIT 1"))));
    }

    @Test
    public void reopenedDatabaseKeepsItsRows() {
        Entry kept = entry(1000, 2000, "kept");
        run(new InsertEntryCallable(dao(), kept));
        // Closing and clearing the singleton forces the next dao() call to open the file again.
        closeDatabase();

        EntryDaoImpl dao = dao();
        assertEquals(1, count(dao));
        Entry found = io(new FindFirstEntryCallable(dao, query("SELECT * FROM entries")));
        assertEquals(kept, found);
        assertEquals("kept", found.description);
    }

    @Test
    public void entriesTableOfAnotherShapeFailsValidation() {
        File file = app.getDatabasePath("Clocking.db");
        file.getParentFile().mkdirs();
        // The file is created by hand at the database's path before Room ever opens it.
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // No room_master_table: Room 2.2.5 validates the schema only when it holds no identity hash.
        db.execSQL("CREATE TABLE entries (entryId TEXT PRIMARY KEY, start INTEGER REFERENCES other(id))");
        db.execSQL("CREATE INDEX byStart ON entries(start)");
        // A nonzero version makes the open helper treat the file as existing, so onCreate is not
        // called.
        db.setVersion(1);
        db.close();

        EntryDaoImpl dao = dao();
        // Room opens lazily, so the failure only surfaces on the first query, here the count.
        IllegalStateException e = assertThrows(IllegalStateException.class, () -> count(dao));
        // Only the text after " Found:" is searched, because the message also lists the expected
        // table, which could hold matching text.
        String found = e.getMessage().substring(e.getMessage().indexOf(" Found:"));
        assertTrue(e.getMessage(), found.contains("columnNames=[start], referenceColumnNames=[id]"));
        assertTrue(e.getMessage(), found.contains("Index{name='byStart', unique=false, columns=[start]}"));
    }
}
