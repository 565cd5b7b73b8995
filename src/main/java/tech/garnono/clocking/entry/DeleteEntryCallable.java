/*
 * Deletes the entries row whose entryId matches, using the DAO's shared delete statement inside a
 * transaction, and returns null. The statement is acquired before binding and released on both the
 * success and the failure path, each time after endTransaction.
 */
package tech.garnono.clocking.entry;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.Callable;

public class DeleteEntryCallable implements Callable {

	public DeleteEntryCallable(EntryDaoImpl dao, String entryId) {
		this.dao = dao;
		this.entryId = entryId;
	}

	public final EntryDaoImpl dao;
	public final String entryId;

	@Override
	public Object call() {
		final SupportSQLiteStatement stmt = this.dao.deleteStatement.acquire();
		if (this.entryId == null) {
			stmt.bindNull(1);
		} else {
			stmt.bindString(1, this.entryId);
		}
		dao.database.beginTransaction();
		try {
			stmt.executeUpdateDelete();
			dao.database.setTransactionSuccessful();
		} catch (Throwable t) {
			// Ending without setTransactionSuccessful rolls the delete back before the error is
			// rethrown.
			dao.database.endTransaction();
			dao.deleteStatement.release(stmt);
			throw t;
		}

		dao.database.endTransaction();
		// Hand the shared statement back for reuse
		dao.deleteStatement.release(stmt);
		return null;
	}
}
