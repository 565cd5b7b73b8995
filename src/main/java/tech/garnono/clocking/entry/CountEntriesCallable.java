package tech.garnono.clocking.entry;

import android.database.Cursor;

import b.s.j;

import java.util.concurrent.Callable;

/**
 * Returns the integer in the first column of the first row.
 */
public class CountEntriesCallable implements Callable {
	public CountEntriesCallable(EntryDaoImpl dao, j query) {
		this.dao = dao;
		this.statement = query;
	}

	public final EntryDaoImpl dao;
	public final j statement;

	@Override
	public Object call() {
		Cursor cursor = b.s.q.b_2.a(dao.database, statement, false, null);

		try {
			// A missing row and a NULL value both throw; a count of 0 is still returned.
			Integer result = (Integer) ((!cursor.moveToFirst() || cursor.isNull(0)) ?
								null : cursor.getInt(0));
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
