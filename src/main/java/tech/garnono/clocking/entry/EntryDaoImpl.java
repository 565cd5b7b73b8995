package tech.garnono.clocking.entry;

import android.database.Cursor;

import b.b.k.k;
import b.s.c_2;
import b.s.h;
import b.s.j;
import b.s.l;
import b.s.n;
import b.u.a.f.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Maps Entry to the entries table with one reused insert statement, one reused delete statement
 * and a query of finished entries.
 */
public final class EntryDaoImpl implements ClockingDao {
	public EntryDaoImpl(h db) {
		this.database = db;
		this.insertionAdapter = new c_2<Entry>(db) {

			@Override
			public void d(f_2 statement, Entry entry) {
				// Bind indexes 1 to 4 follow the column order of the INSERT below.
				statement.d.bindLong(1, entry.start);
				statement.d.bindLong(2, entry.end);
				// A null description or id is bound as NULL, which the NOT NULL columns then
				// reject.
				if (entry.description == null) {
					statement.d.bindNull(3);
				} else {
					statement.d.bindString(3, entry.description);
				}
				if (entry.entryId == null) {
					statement.d.bindNull(4);
				} else {
					statement.d.bindString(4, entry.entryId);
				}
			}

			@Override
			public String b() {
				// OR REPLACE makes an insert with an existing entryId overwrite that row.
				return "INSERT OR REPLACE INTO `entries` (`start`,`end`,`description`,`entryId`) VALUES (?,?,?,?)";
			}

		};
		this.deleteStatement = new n(db) {

			@Override
			public String b() {
				return "DELETE FROM entries WHERE entryId = ?";
			}
		};
	}

	public final h database;
	public final c_2<Entry> insertionAdapter;
	public final n deleteStatement;

	@Override
	public d.a.d_2<List<Entry>> getAllEntries() {
		// Rows whose start or end is still 0 are left out; the newest start comes first.
		final j query = j.d("SELECT * FROM entries WHERE (`end` != 0 AND start != 0) ORDER BY start DESC", 0);
		return l.a(this.database, false, new String[] { "entries" }, new Callable<List<Entry>>() {
			@Override
			public void finalize() {
				query.e();
			}

			@Override
			public List<Entry> call() {
				Cursor cursor = b.s.q.b_2.a(EntryDaoImpl.this.database, query, false, null);
				try {
					int startI = k.i.Q(cursor, "start");
					int endI = k.i.Q(cursor, "end");
					int descI = k.i.Q(cursor, "description");
					int idI = k.i.Q(cursor, "entryId");
					// The list is sized to the row count up front.
					ArrayList<Entry> items = new ArrayList<>(cursor.getCount());
					while (cursor.moveToNext()) {
						String id = cursor.getString(idI);
						Entry entry = new Entry(id);
						entry.start = cursor.getLong(startI);
						entry.end = cursor.getLong(endI);
						entry.setDescription(cursor.getString(descI));
						items.add(entry);
					}
					return items;
				} finally {
					cursor.close();
				}
			}
		});
	}

}
