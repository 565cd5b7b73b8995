package tech.garnono.clocking.entry;

import android.database.Cursor;

import b.b.k.k;
import b.s.j;

import java.util.concurrent.Callable;

/**
 * Maps the first result row to an Entry and throws when the query matches nothing.
 */
public class FindFirstEntryCallable implements Callable {

	public FindFirstEntryCallable(EntryDaoImpl dao, j query) {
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
			// Extra rows are ignored; the caller's query decides which row comes first.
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
