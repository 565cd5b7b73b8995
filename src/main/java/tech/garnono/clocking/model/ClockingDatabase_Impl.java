/*
 * Supplies the concrete Room database behind ClockingDatabase. createOpenHelper wires a
 * RoomOpenHelper, built with EntryOpenHelperDelegate, into the SQLite helper from the
 * configuration's factory. Change tracking covers the "entries" table, clearAllTables empties it,
 * and clockingDatabaseDao hands out one lazily created EntryDaoImpl. The static helpers let code
 * outside the class read the callback list, set the open database and start the invalidation
 * tracker.
 */
package tech.garnono.clocking.model;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.List;

import tech.garnono.clocking.entry.ClockingDao;
import tech.garnono.clocking.entry.EntryDaoImpl;
import tech.garnono.clocking.entry.EntryOpenHelperDelegate;

public final class ClockingDatabase_Impl extends ClockingDatabase {
  /**
   * Volatile so that the DAO, which clockingDatabaseDao creates lazily under a lock, is seen
   * fully built.
   */
  public volatile ClockingDao clockDao;

  public static List getCallbacks(final ClockingDatabase_Impl receiver) {
    return receiver.mCallbacks;
  }

  public static void setDatabase(final ClockingDatabase_Impl receiver, SupportSQLiteDatabase db) {
    receiver.mDatabase = db;
  }

  public static void initInvalidationTracker(final ClockingDatabase_Impl receiver, SupportSQLiteDatabase db) {
    receiver.internalInitInvalidationTracker(db);
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new EntryOpenHelperDelegate(this, 1),
            "7aec8c6ba5146a88d6bbffa2f7a4c007", "0f745c3d92be26ac0c64a31364c89284");
    Context configContext = configuration.context;
    String databaseName = configuration.name;
    // A null context is rejected with IllegalArgumentException before any helper configuration is
    // built.
    if (configContext == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    SupportSQLiteOpenHelper.Configuration helperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configContext)
            .name(databaseName).callback(roomOpenHelper).build();
    // The factory comes from the configuration, so the helper opens the file named there,
    // "Clocking.db" when built through ClockingDatabase.buildDatabase.
    SupportSQLiteOpenHelper sqliteOpenHelper = configuration.sqliteOpenHelperFactory.create(helperConfiguration);
    return sqliteOpenHelper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the entries table is registered, so change notifications cover that table alone.
    return new InvalidationTracker(this, "entries");
  }

  @Override
  public void clearAllTables() {
    SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
    // The delete runs in a transaction; if execSQL throws, setTransactionSuccessful is skipped and
    // endTransaction in finally rolls it back.
    beginTransaction();
    try {
      db.execSQL("DELETE FROM `entries`");
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }

  @Override
  public ClockingDao clockingDatabaseDao() {
    // Lock-free fast path; the second check under the lock makes racing first callers share one
    // EntryDaoImpl.
    if (clockDao != null) {
      return clockDao;
    }
    synchronized (this) {
      if (clockDao == null) {
        clockDao = new EntryDaoImpl(this);
      }
      return clockDao;
    }
  }
}
