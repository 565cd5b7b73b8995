package tech.garnono.clocking.entry;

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
		dao.database.beginTransaction();
		try {
			// insert binds and runs the shared statement, then hands it back for reuse
			dao.insertionAdapter.insert(entry);
			dao.database.setTransactionSuccessful();
			return null;
		} finally {
			dao.database.endTransaction();
		}
	}

}
