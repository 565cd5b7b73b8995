/*
 * Runs a Room query and returns the first column of its first row as an Integer. It throws
 * EmptyResultSetException when there is no row or that value is NULL. The acquired query is kept
 * until the callable is finalized, so call can run more than once.
 */
package tech.garnono.clocking.entry;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class CountEntriesCallable implements Callable {
	public CountEntriesCallable(EntryDaoImpl dao, RoomSQLiteQuery query) {
		this.dao = dao;
		this.statement = query;
	}

	public final EntryDaoImpl dao;
	public final RoomSQLiteQuery statement;

	@Override
	public Object call() {
		Cursor cursor = DBUtil.query(dao.database, statement, false, null);

		try {
			// A row holding 0 gives 0; only a missing row or a NULL value reaches the throw below.
			Integer result = (!cursor.moveToFirst() || cursor.isNull(0)) ?
								null : cursor.getInt(0);
			if (result != null)
				return result;

			throw new EmptyResultSetException(
				"Query returned empty result set: " + statement.getSql()
			);
		} finally {
			cursor.close();
		}
	}

	@Override
	public void finalize() {
		this.statement.release();
	}
}
