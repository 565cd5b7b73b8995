package tech.garnono.clocking.entry;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import tech.garnono.clocking.model.ClockingDatabase_Impl;

public class EntryOpenHelperDelegate extends RoomOpenHelper.Delegate {

	public EntryOpenHelperDelegate(ClockingDatabase_Impl database, int version) {
		super(version);
		this.database = database;
	}

	public final ClockingDatabase_Impl database;

	@Override
	public void createAllTables(SupportSQLiteDatabase db) {
		// Every column is NOT NULL and entryId is the primary key, which matches the expected
		// columns in onValidateSchema.
		db.execSQL("CREATE TABLE IF NOT EXISTS `entries` (`start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `description` TEXT NOT NULL, `entryId` TEXT NOT NULL, PRIMARY KEY(`entryId`))");
		db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
		// Records the schema identity hash in Room's master table so that a later open can compare
		// it.
		db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7aec8c6ba5146a88d6bbffa2f7a4c007')");
	}

	@Override
	public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
		// pk is 0 for columns outside the primary key and 1 for entryId, its position in the key;
		// all columns are NOT NULL and have no default.
		HashMap<String, TableInfo.Column> columns = new HashMap<>(4);
		columns.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
		columns.put("end", new TableInfo.Column("end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
		columns.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
		columns.put("entryId", new TableInfo.Column("entryId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
		// The entity declares no foreign keys or indices, so both expected sets are empty.
		HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
		HashSet<TableInfo.Index> indices = new HashSet<>(0);
		TableInfo expected = new TableInfo("entries", columns, foreignKeys, indices);
		Cursor cursor = db.query(new SimpleSQLiteQuery("PRAGMA table_info(`entries`)"));
		HashMap<String, TableInfo.Column> foundColumns = new HashMap<>();
		try {
			// A missing table gives no rows, so foundColumns stays empty and the comparison fails.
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
					TableInfo.Column column = new TableInfo.Column(name, type, nonnull, primary, defaultValue, TableInfo.CREATED_FROM_DATABASE);
					foundColumns.put(name, column);
				}
			}
		} finally {
			cursor.close();
		}
		HashSet<TableInfo.ForeignKey> foundForeignKeys = new HashSet<>();
		Cursor fkc = db.query(new SimpleSQLiteQuery("PRAGMA foreign_key_list(`entries`)"));
		try {
			int idIndex = fkc.getColumnIndex("id");
			int seqIndex = fkc.getColumnIndex("seq");
			int tableIndex = fkc.getColumnIndex("table");
			int onDeleteIndex = fkc.getColumnIndex("on_delete");
			int onUpdateIndex = fkc.getColumnIndex("on_update");
			List<ForeignKeyWithSequence> mappings = readForeignKeyFieldMappings(fkc);
			for (int i = 0, count = fkc.getCount(); i < count; i++) {
				fkc.moveToPosition(i);
				// A multi-column key has one row per column. Only its seq 0 row starts a key, and
				// its column pairs are gathered from mappings by matching id.
				if (fkc.getInt(seqIndex) != 0) continue;
				int id = fkc.getInt(idIndex);
				ArrayList<String> fromColumns = new ArrayList<>();
				ArrayList<String> toColumns = new ArrayList<>();
				for(ForeignKeyWithSequence mapping: mappings) {
					if (mapping.mId != id) continue;
					fromColumns.add(mapping.mFrom);
					toColumns.add(mapping.mTo);
				}
				// Example: key id 0 with rows seq 0 (a→x) and seq 1 (b→y) becomes one key with
				// from [a, b] and to [x, y], in seq order because mappings are sorted.
				TableInfo.ForeignKey foreignKey = new TableInfo.ForeignKey(fkc.getString(tableIndex), fkc.getString(onDeleteIndex), fkc.getString(onUpdateIndex), fromColumns, toColumns);
				foundForeignKeys.add(foreignKey);
			}

		} finally {
			fkc.close();
		}

		Cursor indexCursor = db.query(new SimpleSQLiteQuery("PRAGMA index_list(`entries`)"));
		HashSet<TableInfo.Index> foundIndices = null;
		try {
			int nameIndex = indexCursor.getColumnIndex("name");
			int originIndex = indexCursor.getColumnIndex("origin");
			int uniqueIndex = indexCursor.getColumnIndex("unique");
			// If any of these columns is absent, foundIndices stays null.
			if (nameIndex != -1 && originIndex != -1 && uniqueIndex != -1) {
				foundIndices = new HashSet<>();
				while (indexCursor.moveToNext()) {
					// Only origin c, an index made by CREATE INDEX, is compared; the primary key's
					// automatic index has origin pk and is skipped, so a correct table yields an
					// empty set.
					if ("c".equals(indexCursor.getString(originIndex))) {
						String name = indexCursor.getString(nameIndex);
						boolean unique = indexCursor.getInt(uniqueIndex) == 1;
						TableInfo.Index index = readIndex(db, name, unique);
						// An unreadable index makes the whole index set unknown
						if (index == null) {
							foundIndices = null;
							break;
						}
						foundIndices.add(index);
					}
				}
			}
		} finally {
			indexCursor.close();
		}

		// A mismatch in name, columns, foreign keys or indices returns false, with both
		// descriptions in the message for diagnosis.
		TableInfo found = new TableInfo("entries", foundColumns, foundForeignKeys, foundIndices);
		if (expected.equals(found)) {
			return new RoomOpenHelper.ValidationResult(true, null);
		} else {
			return new RoomOpenHelper.ValidationResult(false, "entries(tech.garnono.clocking.model.Entry).\n"
		+ " Expected:\n"
		+ expected + "\n"
		+ " Found:\n"
		+ found);
		}

	}

	@Override
	public void dropAllTables(SupportSQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS `entries`");
	}

	@Override
	public void onCreate(SupportSQLiteDatabase db) {
		// Each registered RoomDatabase.Callback is told the tables were just created; a null list
		// means no callbacks run.
		List callbacks = ClockingDatabase_Impl.getCallbacks(database);
		if (callbacks != null) {
			for (Object callback : callbacks) {
				((RoomDatabase.Callback) callback).onCreate(db);
			}
		}
	}

	/**
	 * Hands the opened database to the RoomDatabase and starts its invalidation tracker.
	 */
	@Override
	public void onOpen(SupportSQLiteDatabase db) {
		// The database is set and the tracker started before any callback runs, so each callback's
		// onOpen sees the database already attached.
		ClockingDatabase_Impl.setDatabase(database, db);
		ClockingDatabase_Impl.initInvalidationTracker(database, db);
		List callbacks = ClockingDatabase_Impl.getCallbacks(database);
		if (callbacks != null) {
			for (Object callback : callbacks) {
				((RoomDatabase.Callback) callback).onOpen(db);
			}
		}
	}

	/**
	 * One column pair of a foreign key, as a PRAGMA foreign_key_list row gives it.
	 */
	private static final class ForeignKeyWithSequence implements Comparable<ForeignKeyWithSequence> {
		ForeignKeyWithSequence(int id, int sequence, String from, String to) {
			mId = id;
			mSequence = sequence;
			mFrom = from;
			mTo = to;
		}

		final int mId;
		final int mSequence;
		final String mFrom;
		final String mTo;

		@Override
		public int compareTo(ForeignKeyWithSequence other) {
			// Sorting by id, then by sequence, keeps each key's columns together and in order;
			// e.g. (0,1) sorts after (0,0) and before (1,0).
			int byId = Integer.compare(mId, other.mId);
			return byId != 0 ? byId : Integer.compare(mSequence, other.mSequence);
		}
	}

	/**
	 * Reads every row of a PRAGMA foreign_key_list cursor, sorted by key id and then by sequence.
	 */
	private static List<ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
		int idIndex = cursor.getColumnIndex("id");
		int seqIndex = cursor.getColumnIndex("seq");
		int fromIndex = cursor.getColumnIndex("from");
		int toIndex = cursor.getColumnIndex("to");
		List<ForeignKeyWithSequence> result = new ArrayList<>();
		for (int i = 0, count = cursor.getCount(); i < count; i++) {
			cursor.moveToPosition(i);
			// Rows are read by position, so the cursor is left on its last row; the caller
			// repositions it with moveToPosition before its own loop.
			result.add(new ForeignKeyWithSequence(cursor.getInt(idIndex), cursor.getInt(seqIndex),
					cursor.getString(fromIndex), cursor.getString(toIndex)));
		}
		Collections.sort(result);
		return result;
	}

	/**
	 * Reads the key columns of one index in their order; null when the columns can't be read.
	 */
	private static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
		Cursor cursor = db.query("SELECT seqno, cid, name FROM pragma_index_xinfo(?)", new Object[] { name });
		try {
			int seqIndex = cursor.getColumnIndex("seqno");
			int cidIndex = cursor.getColumnIndex("cid");
			int nameIndex = cursor.getColumnIndex("name");
			// Any missing column returns null, and the caller then drops the whole index set.
			if (seqIndex == -1 || cidIndex == -1 || nameIndex == -1) {
				return null;
			}
			// A TreeMap keyed by seqno returns names in key order whatever the row order; e.g.
			// seqno 1→b and 0→a give [a, b].
			TreeMap<Integer, String> columns = new TreeMap<>();
			while (cursor.moveToNext()) {
				// A negative cid is the rowid or an expression, not a named column.
				if (cursor.getInt(cidIndex) < 0) continue;
				columns.put(cursor.getInt(seqIndex), cursor.getString(nameIndex));
			}
			return new TableInfo.Index(name, unique, new ArrayList<>(columns.values()));
		} finally {
			cursor.close();
		}
	}

}
