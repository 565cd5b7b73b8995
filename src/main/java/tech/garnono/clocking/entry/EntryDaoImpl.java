/*
 * Implements the entries DAO on a RoomDatabase. An insertion adapter writes Entry fields, a shared
 * statement deletes by id, and getAllEntries streams the entries table as a Flowable. The
 * callables in this package reach these public fields to run inserts, deletes and queries.
 */
package tech.garnono.clocking.entry;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class EntryDaoImpl implements ClockingDao {
	public EntryDaoImpl(RoomDatabase db) {
		this.database = db;
		this.insertionAdapter = new EntityInsertionAdapter<Entry>(db) {

			@Override
			public void bind(SupportSQLiteStatement statement, Entry entry) {
				// Bind indexes follow the column order in createQuery: start, end, description,
				// entryId.
				statement.bindLong(1, entry.start);
				statement.bindLong(2, entry.end);
				if (entry.description == null) {
					statement.bindNull(3);
				} else {
					statement.bindString(3, entry.description);
				}
				if (entry.entryId == null) {
					statement.bindNull(4);
				} else {
					statement.bindString(4, entry.entryId);
				}
			}

			@Override
			public String createQuery() {
				// OR REPLACE makes an insert with an existing entryId overwrite that row, because
				// entryId is the primary key.
				return "INSERT OR REPLACE INTO `entries` (`start`,`end`,`description`,`entryId`) VALUES (?,?,?,?)";
			}

		};
		this.deleteStatement = new SharedSQLiteStatement(db) {

			@Override
			public String createQuery() {
				return "DELETE FROM entries WHERE entryId = ?";
			}
		};
	}

	public final RoomDatabase database;
	public final EntityInsertionAdapter<Entry> insertionAdapter;
	public final SharedSQLiteStatement deleteStatement;

	@Override
	public Flowable<List<Entry>> getAllEntries() {
		// Rows where start or end is 0 are left out, so an entry is listed only once both are set;
		// the latest start comes first.
		final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM entries WHERE (`end` != 0 AND start != 0) ORDER BY start DESC", 0);
		// RxRoom runs call again whenever the entries table is invalidated, and each run emits a
		// fresh list.
		return RxRoom.createFlowable(this.database, false, new String[] { "entries" }, new Callable<List<Entry>>() {
			@Override
			public void finalize() {
				query.release();
			}

			@Override
			public List<Entry> call() {
				Cursor cursor = DBUtil.query(EntryDaoImpl.this.database, query, false, null);
				try {
					int startI = CursorUtil.getColumnIndexOrThrow(cursor, "start");
					int endI = CursorUtil.getColumnIndexOrThrow(cursor, "end");
					int descI = CursorUtil.getColumnIndexOrThrow(cursor, "description");
					int idI = CursorUtil.getColumnIndexOrThrow(cursor, "entryId");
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
