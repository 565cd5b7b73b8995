package tech.garnono.clocking.entry;

import android.database.Cursor;

import b.b.k.k;
import b.s.j;

import java.util.concurrent.Callable;

/**
 * Reads the first row as an Entry; an empty result throws instead of returning null.
 */
public class FindEntryCallable implements Callable {

	public FindEntryCallable(EntryDaoImpl dao, j query) {
		this.dao = dao;
		this.statement = query;
	}

	public final EntryDaoImpl dao;
	public final j statement;

	@Override
	public Object call() {
		final Cursor cursor = b.s.q.b_2.a(this.dao.database, this.statement, false, null);
		try {
			int startI = k.i.Q(cursor, "start");
			int endI = k.i.Q(cursor, "end");
			int descI = k.i.Q(cursor, "description");
			int idI = k.i.Q(cursor, "entryId");
			Entry result;
			// Only the first row is read; any later rows are ignored.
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
			throw new b.s.b_2(
				"Query returned empty result set: " + statement.d
			);
		} finally {
			cursor.close();
		}
	}

	@Override
	public void finalize() {
		this.statement.e();
	}

}
