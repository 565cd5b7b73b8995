package tech.garnono.clocking.model;

import java.util.List;

import tech.garnono.clocking.entry.ClockingDao;

public final class ClockingDatabase_Impl extends ClockingDatabase {
  /**
   * Volatile so that the DAO, which HistoryFragment creates lazily under a lock, is seen fully
   * built.
   */
  public volatile ClockingDao clockDao;

  public static List getCallbacks(final ClockingDatabase_Impl receiver) {
    return receiver.h_2;
  }
}
