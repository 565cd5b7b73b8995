package tech.garnono.clocking.entry;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import java.util.concurrent.Callable;

/**
 * Inserts one entry inside its own transaction.
 */
public class InsertEntryCallable implements Callable {

	public InsertEntryCallable(EntryDaoImpl dao, Entry entry) {
		this.dao = dao;
		this.entry = entry;
	}
	public final EntryDaoImpl dao;
	public final Entry entry;

	@Override
	public Object call() {
		RoomDatabase database = dao.database;
		database.beginTransaction();
		try {
			EntityInsertionAdapter<Entry> adapter = dao.insertionAdapter;
			// insert binds and runs the shared statement, then hands it back for reuse
			adapter.insert(entry);
			dao.database.setTransactionSuccessful();
			return null;
		} finally {
			dao.database.endTransaction();
		}
	}

}
