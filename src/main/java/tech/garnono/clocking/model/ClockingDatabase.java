package tech.garnono.clocking.model;

import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.Executor;

import tech.garnono.clocking.entry.ClockingDao;

/**
 * Abstract database class. One shared instance is meant to live in INSTANCE, built once through
 * Companion.buildDatabase.
 */
public abstract class ClockingDatabase extends RoomDatabase {

    public static final Companion companion = new Companion(null);
    /**
     * Volatile so that the double-checked lock in getInstance never hands out a half-built
     * instance to another thread.
     */
    public static volatile ClockingDatabase INSTANCE;

    /**
     * The one shared database: INSTANCE is checked again under the lock on companion, so only
     * one thread builds it.
     */
    public static ClockingDatabase getInstance(Context context) {
        ClockingDatabase database = INSTANCE;
        if (database == null) {
            synchronized (companion) {
                database = INSTANCE;
                if (database == null) {
                    database = companion.buildDatabase(context);
                    INSTANCE = database;
                }
            }
        }
        return database;
    }

    /**
     * The one shared DAO of this database.
     */
    public abstract ClockingDao clockingDatabaseDao();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) { }

        /**
         * Every call builds a new instance, so callers must go through INSTANCE and its lock to
         * keep a single database per process.
         */
        public final ClockingDatabase buildDatabase(Context context) {
            // The application context is used so the database does not keep an activity alive.
            Context applicationContext = context.getApplicationContext();
            RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();
            RoomDatabase.JournalMode writeAheadLogging = RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            // The same executor is passed in both executor positions of the configuration.
            Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
            FrameworkSQLiteOpenHelperFactory openHelperFactory = new FrameworkSQLiteOpenHelperFactory();
            ActivityManager activityManager;
            // Write-ahead logging is used unless the device reports low RAM.
            DatabaseConfiguration configuration = new DatabaseConfiguration(applicationContext, "Clocking.db", openHelperFactory, migrationContainer,
                    null, false,
                    (activityManager = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE)) != null
                    && !activityManager.isLowRamDevice() ? writeAheadLogging : RoomDatabase.JournalMode.TRUNCATE, ioExecutor, ioExecutor,
                    false, true, false, null, null, null);
            // Worked example: package "tech.garnono.clocking.model" and canonical name
            // "tech.garnono.clocking.model.ClockingDatabase" give implName
            // "ClockingDatabase_Impl". A nested "Outer.Inner" would give "Outer_Inner_Impl".
            String packageName = ClockingDatabase.class.getPackage().getName();
            String canonicalName = ClockingDatabase.class.getCanonicalName();
            // The generated implementation class is looked up by name.
            String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                    .replace('.', '_') + "_Impl";
            Object instance;
            // The class is created by reflection through its no-argument constructor, so it must
            // keep exactly this name and package.
            try {
                instance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
            } catch (ClassNotFoundException ex) {
                // Each reflective failure is rethrown unchecked, so a missing class only shows up
                // at first use.
                throw new RuntimeException(new StringBuilder("cannot find implementation for ")
                        .append(ClockingDatabase.class.getCanonicalName()).append(". ").append(implName)
                        .append(" does not exist").toString());
            } catch (IllegalAccessException ex) {
                throw new RuntimeException(new StringBuilder("Cannot access the constructor")
                        .append(ClockingDatabase.class.getCanonicalName()).toString());
            } catch (InstantiationException ex) {
                throw new RuntimeException(new StringBuilder("Failed to create an instance of ")
                        .append(ClockingDatabase.class.getCanonicalName()).toString());
            }
            RoomDatabase database = (RoomDatabase) instance;
            if (database == null) {
                throw null;
            }
            // init builds the open helper through ClockingDatabase_Impl.createOpenHelper and takes
            // the callbacks, executors and journal mode from the configuration.
            database.init(configuration);
            Intrinsics.checkNotNullExpressionValue(database, "Room.databaseBuilder(\n  \u2026\n                .build()");
            return (ClockingDatabase) database;
        }
    }
}
