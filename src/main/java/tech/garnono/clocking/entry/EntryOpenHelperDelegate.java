package tech.garnono.clocking.entry;

import android.database.Cursor;

import b.s.q.c_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import tech.garnono.clocking.model.ClockingDatabase_Impl;

/**
 * Creates the entries table and, on open, checks that the stored schema still matches what Entry
 * needs.
 */
public class EntryOpenHelperDelegate extends b.s.i.a {

	public EntryOpenHelperDelegate(ClockingDatabase_Impl database, int val) {
		super(val);
		this.database = database;
	}

	public final ClockingDatabase_Impl database;

	/**
	 * Creates entries plus the master table that keeps the schema identity hash.
	 */
	@Override
	public void a(b.u.a.b_2 db) {
		((b.u.a.f.a) db).d.execSQL("CREATE TABLE IF NOT EXISTS `entries` (`start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `description` TEXT NOT NULL, `entryId` TEXT NOT NULL, PRIMARY KEY(`entryId`))");
		b.u.a.f.a frameworkDb = (b.u.a.f.a) db;
		frameworkDb.d.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// INSERT OR REPLACE keeps a rerun from failing on the existing row.
		frameworkDb.d.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7aec8c6ba5146a88d6bbffa2f7a4c007')");
	}

	/**
	 * Reads the live columns, foreign keys and indices back and compares them with the expected
	 * table. Any difference returns false with both descriptions.
	 */
	@Override
	public b.s.i.b_2 b(b.u.a.b_2 db) {
		HashMap<String, c_2.a> columns = new HashMap<>(4);
		columns.put("start", new c_2.a("start", "INTEGER", true, 0, null, 1));
		columns.put("end", new c_2.a("end", "INTEGER", true, 0, null, 1));
		columns.put("description", new c_2.a("description", "TEXT", true, 0, null, 1));
		// entryId is the only primary key column, at position 1; every other column carries 0.
		columns.put("entryId", new c_2.a("entryId", "TEXT", true, 1, null, 1));
		HashSet<c_2.b_2> keys = new HashSet<>(0);
		HashSet<c_2.d_2> foreignKeys = new HashSet<>(0);
		c_2 expected = new c_2("entries", columns, keys, foreignKeys);
		b.u.a.f.a frameworkDb = (b.u.a.f.a) db;
		Cursor cursor = frameworkDb.b(new b.u.a.a("PRAGMA table_info(`entries`)"));
		HashMap<String, c_2.a> found = new HashMap<>();
		try {
			// A missing table gives no rows, so found stays empty and the comparison fails.
			if (cursor.getColumnCount() > 0) {
				int nameIndex = cursor.getColumnIndex("name");
				int typeIndex = cursor.getColumnIndex("type");
				int notNullIndex = cursor.getColumnIndex("notnull");
				int pkIndex = cursor.getColumnIndex("pk");
				int defaultIndex = cursor.getColumnIndex("dflt_value");
				while (cursor.moveToNext()) {
					String name = cursor.getString(nameIndex);
					String type = cursor.getString(typeIndex);
					boolean nonnull = cursor.getInt(notNullIndex) != 0;
					int primary = cursor.getInt(pkIndex);
					String defaultValue = cursor.getString(defaultIndex);
					c_2.a column = new c_2.a(name, type, nonnull, primary, defaultValue, 2);
					found.put(name, column);
				}
			}
		} finally {
			cursor.close();
		}
		HashSet<c_2.b_2> referances = new HashSet<>();
		Cursor fkc = frameworkDb.b(new b.u.a.a("PRAGMA foreign_key_list(`entries`)"));
		try {
			int idIndex = fkc.getColumnIndex("id");
			int seqIndex = fkc.getColumnIndex("seq");
			int tableIndex = fkc.getColumnIndex("table");
			int onDeleteIndex = fkc.getColumnIndex("on_delete");
			int onUpdateIndex = fkc.getColumnIndex("on_update");
			List<c_2.c_3> cinfo = c_2.a(fkc);
			for (int i = 0, _entries = fkc.getCount(); i < _entries; i++) {
				fkc.moveToPosition(i);
				// A multi-column key has one row per column. Only its seq 0 row starts a key, and
				// its column pairs are gathered from cinfo by matching id.
				if (fkc.getInt(seqIndex) != 0) continue;
				int id = fkc.getInt(idIndex);
				ArrayList<String> cs = new ArrayList<>();
				ArrayList<String> rs = new ArrayList<>();
				for(c_2.c_3 j: cinfo) {
					if (j.d != id) continue;
					cs.add(j.f);
					rs.add(j.g);
				}
				c_2.b_2 b = new c_2.b_2(fkc.getString(tableIndex), fkc.getString(onDeleteIndex), fkc.getString(onUpdateIndex), cs, rs);
				referances.add(b);
			}

		} finally {
			fkc.close();
		}

		Cursor cursor_lastly = frameworkDb.b(new b.u.a.a("PRAGMA index_list(`entries`)"));
		HashSet<c_2.d_2> indices = null;
		try {
			int nameIndex = cursor_lastly.getColumnIndex("name");
			int originIndex = cursor_lastly.getColumnIndex("origin");
			int uniqueIndex = cursor_lastly.getColumnIndex("unique");
			// If any of these columns is absent, indices stays null.
			if (nameIndex != -1 && originIndex != -1 && uniqueIndex != -1) {
				indices = new HashSet<>();
				while (cursor_lastly.moveToNext()) {
					// Only indices made by CREATE INDEX (origin c) are compared; automatic
					// primary-key and UNIQUE indices are skipped.
					if ("c".equals(cursor_lastly.getString(originIndex))) {
						String name = cursor_lastly.getString(nameIndex);
						boolean unique = cursor_lastly.getInt(uniqueIndex) == 1;
						c_2.d_2 index = c_2.b(frameworkDb, name, unique);
						// An unreadable index makes the whole index set unknown
						if (index == null) {
							indices = null;
							break;
						}
						indices.add(index);
					}
				}
			}
		} finally {
			cursor_lastly.close();
		}

		c_2 found_columns = new c_2("entries", found, referances, indices);
		if (expected.equals(found_columns)) {
			return new b.s.i.b_2(true, null);
		} else {
			// The message names the table and entity and prints both schemas.
			return new b.s.i.b_2(false, "entries(tech.garnono.clocking.model.Entry).\n"
		+ " Expected:\n"
		+ expected + "\n"
		+ " Found:\n"
		+ found_columns);
		}

	}

}
