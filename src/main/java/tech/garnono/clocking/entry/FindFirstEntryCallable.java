/*
 * Maps the first row of a Room query to an Entry with its start, end, description and id, throwing
 * EmptyResultSetException if the result has no rows. The mapping is the same as in
 * FindEntryCallable; which row comes first depends on the query's own ordering.
 */
package tech.garnono.clocking.entry;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public class FindFirstEntryCallable implements Callable {

	public FindFirstEntryCallable(EntryDaoImpl dao, RoomSQLiteQuery query) {
		this.dao = dao;
		this.statement = query;
	}

	public final EntryDaoImpl dao;
	public final RoomSQLiteQuery statement;

	@Override
	public Object call() {
		final Cursor cursor = DBUtil.query(this.dao.database, this.statement, false, null);
		try {
			int startI = CursorUtil.getColumnIndexOrThrow(cursor, "start");
			int endI = CursorUtil.getColumnIndexOrThrow(cursor, "end");
			int descI = CursorUtil.getColumnIndexOrThrow(cursor, "description");
			int idI = CursorUtil.getColumnIndexOrThrow(cursor, "entryId");
			Entry result;
			// moveToFirst is false on an empty cursor, which leaves result null and leads to the
			// throw below.
			if (cursor.moveToFirst()) {
				String id = cursor.getString(idI);
				result = new Entry(id);
				result.start = cursor.getLong(startI);
				result.end = cursor.getLong(endI);
				result.setDescription(cursor.getString(descI));
			} else {
				result = null;
			}

			if (result != null)
				return result;

			throw new EmptyResultSetException(
				"Query returned empty result set: " + statement.getSql()
			);
		} finally {
			cursor.close();
		}
	}

	/**
	 * Releasing in finalize keeps the query usable for repeated calls until the callable is
	 * collected.
	 */
	@Override
	public void finalize() {
		this.statement.release();
	}
}
