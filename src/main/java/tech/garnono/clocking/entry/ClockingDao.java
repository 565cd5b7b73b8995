/*
 * Readers get every entry as a stream, which implementations may emit again on change.
 */
package tech.garnono.clocking.entry;

import java.util.List;

import io.reactivex.Flowable;

/**
 * Access to the entries table; EntryDaoImpl is the implementation.
 */
public interface ClockingDao {
	Flowable<List<Entry>> getAllEntries();
}
