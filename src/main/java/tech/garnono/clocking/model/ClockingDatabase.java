package tech.garnono.clocking.model;

import android.app.ActivityManager;
import android.content.Context;

import b.s.f_2;
import b.s.g_2;
import b.s.h;
import b.s.i;
import b.s.m;
import b.s.o;
import b.u.a.f.d_2;

import e.j.b.e_2;

import java.util.concurrent.Executor;

import tech.garnono.clocking.entry.EntryOpenHelperDelegate;

/**
 * Abstract database class. One shared instance is meant to live in INSTANCE, built once through
 * Companion.buildDatabase.
 */
public abstract class ClockingDatabase extends h {

    public static final Companion companion = new Companion(null);
    /**
     * Volatile so that the double-checked lock in HistoryFragment never hands out a half-built
     * instance to another thread.
     */
    public static volatile ClockingDatabase INSTANCE;

    public static final class Companion {
        public Companion(e_2 marker) { }

        /**
         * Every call builds a new instance, so callers must go through INSTANCE and its lock to
         * keep a single database per process.
         */
        public final ClockingDatabase buildDatabase(Context context) {
            // The application context is used so the database does not keep an activity alive.
            Context applicationContext = context.getApplicationContext();
            h.c_2 migrationContainer = new h.c_2();
            h.b_2 writeAheadLogging = h.b_2.WRITE_AHEAD_LOGGING;
            if (applicationContext == null) {
                throw new IllegalArgumentException("Cannot provide null context for the database.");
            }
            // The same executor is passed in both executor positions of the configuration.
            Executor ioExecutor = b.c.a.a.a.d;
            d_2 openHelperFactory = new d_2();
            ActivityManager activityManager;
            // Write-ahead logging is used unless the device reports low RAM.
            b.s.a configuration = new b.s.a(applicationContext, "Clocking.db", openHelperFactory, migrationContainer,
                    null, false,
                    (activityManager = (ActivityManager) applicationContext.getSystemService("activity")) != null
                    && !activityManager.isLowRamDevice() ? writeAheadLogging : h.b_2.TRUNCATE, ioExecutor, ioExecutor,
                    false, true, false, null, null, null);
            // Worked example: package "tech.garnono.clocking.model" and canonical name
            // "tech.garnono.clocking.model.ClockingDatabase" give implName
            // "ClockingDatabase_Impl". A nested "Outer.Inner" would give "Outer_Inner_Impl".
            String packageName = ClockingDatabase.class.getPackage().getName();
            String canonicalName = ClockingDatabase.class.getCanonicalName();
            boolean empty = packageName.isEmpty();
            boolean walEnabled = true;
            // The generated implementation class is looked up by name.
            String implName = (!empty ? canonicalName.substring(packageName.length() + 1) : canonicalName)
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
            h database = (h) instance;
            if (database == null) {
                throw null;
            }
            // This cast only holds because the looked-up class is ClockingDatabase_Impl.
            ClockingDatabase_Impl impl = (ClockingDatabase_Impl) database;
            i roomOpenHelper = new i(configuration, new EntryOpenHelperDelegate(impl, 1),
                    "7aec8c6ba5146a88d6bbffa2f7a4c007", "0f745c3d92be26ac0c64a31364c89284");
            Context configContext = configuration.b;
            String databaseName = configuration.c;
            if (configContext == null) {
                throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
            }
            b.u.a.c_2.b_2 helperConfiguration = new b.u.a.c_2.b_2(configContext, databaseName, roomOpenHelper, false);
            b.u.a.c_2 sqliteOpenHelper = configuration.a.a(helperConfiguration);
            database.d = sqliteOpenHelper;
            if (sqliteOpenHelper instanceof m) {
                ((m) sqliteOpenHelper).i = configuration;
            }
            // walEnabled is true only when the configuration chose write-ahead logging. On a
            // low-RAM device the mode is TRUNCATE, so it becomes false.
            if (configuration.g != writeAheadLogging) {
                walEnabled = false;
            }
            // The same flag goes to the open helper and to the database so both agree on the
            // journal mode.
            database.d.setWriteAheadLoggingEnabled(walEnabled);
            database.h_2 = configuration.e;
            database.b_4 = configuration.h;
            database.c_5 = new o(configuration.i);
            database.f = configuration.f;
            database.g = walEnabled;
            if (configuration.j) {
                f_2 invalidationTracker = database.e_4;
                Context trackerContext = configuration.b;
                String trackerName = configuration.c;
                new g_2(trackerContext, trackerName, invalidationTracker, invalidationTracker.d.b_4);
            }
            e.j.b.f_2.d(database, "Room.databaseBuilder(\n  \u2026\n                .build()");
            return (ClockingDatabase) database;
        }
    }
}
