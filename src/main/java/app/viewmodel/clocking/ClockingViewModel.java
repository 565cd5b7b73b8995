/*
 * Drives the clocking screen by exposing the current entry, the last closed entry, the running
 * elapsed time, a message and an interstitial flag as LiveData. Each database call runs a Room
 * query or callable on the io scheduler and delivers the result on the main thread to a small
 * observer class that writes this LiveData, with every subscription tracked in the inherited
 * disposables. loadEntry's observer chains loadLastEntry, and toggleEntry's action reloads the
 * last entry too. The per-second ticker has its own CompositeDisposable, so stopping it leaves
 * database work running.
 */
package app.viewmodel.clocking;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import common.base.core.util.Extensions;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Ref;

import app.viewmodel.BaseViewModel;
import tech.garnono.clocking.entry.ClockingDao;
import tech.garnono.clocking.entry.CountEntriesCallable;
import tech.garnono.clocking.entry.Entry;
import tech.garnono.clocking.entry.EntryDaoImpl;
import tech.garnono.clocking.entry.FindEntryCallable;
import tech.garnono.clocking.entry.FindFirstEntryCallable;
import tech.garnono.clocking.entry.InsertEntryCallable;

public final class ClockingViewModel extends BaseViewModel {
    public final ClockingDao dataSource;
    public final MutableLiveData<Entry> currentEntry;
    public final MutableLiveData<Entry> lastEntry;
    public final MutableLiveData<Boolean> showInterstitial;
    /**
     * Holds only the elapsed-time ticker, so clearing it never touches the database subscriptions
     * in disposables.
     */
    public final CompositeDisposable elapsedTimeDisposables;
    /**
     * Read-only views of the mutable fields: the same objects, typed as LiveData.
     */
    public final LiveData<Entry> lastEntryLiveData;
    public final LiveData<Entry> currentEntryLiveData;
    public final MutableLiveData<Long> elapsedTime;
    public final MutableLiveData<String> message;
    public final LiveData<Boolean> showInterstitialLiveData;

    /**
     * Loads the most recent closed entry into lastEntry
     */
    public static final void loadLastEntry(ClockingViewModel viewModel) {
        CompositeDisposable disposables = viewModel.disposables;
        // Static and taking the view model so the observer classes can chain it; the cast requires
        // dataSource to be an EntryDaoImpl.
        EntryDaoImpl dao = (EntryDaoImpl) viewModel.dataSource;
        // The end != 0 filter skips the open entry, so this finds the newest finished one; on an
        // empty result LastEntryErrorLogger stays silent and lastEntry keeps its value.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM entries WHERE `end` != 0 ORDER BY start DESC LIMIT 1", 0);
        disposables.add(RxRoom.createSingle(new FindEntryCallable(dao, query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LastEntryObserver(viewModel), LastEntryErrorLogger.INSTANCE));
    }

    public LiveData<Entry> getLastEntry() {
        return lastEntryLiveData;
    }

    public LiveData<Entry> getCurrentEntry() {
        return currentEntryLiveData;
    }

    /**
     * Loads the newest entry, open or finished, into currentEntry.
     */
    public final void loadEntry() {
        // Has no end filter, unlike loadLastEntry, so an open entry is returned whenever it has
        // the newest start.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM entries ORDER BY start DESC LIMIT 1", 0);
        disposables.add(RxRoom.createSingle(new FindFirstEntryCallable((EntryDaoImpl) dataSource, query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CurrentEntryObserver(this), new CurrentEntryErrorHandler(this)));
    }

    /**
     * Starts an entry that has no start yet, or ends an open one, and stores it.
     */
    public final void toggleEntry(Entry entry) {
        // A holder rather than a local boolean, so ToggleEntryAction can read whether this call
        // ended the entry.
        Ref.BooleanRef resetEntry = new Ref.BooleanRef();
        // A start of 0 marks an unstarted entry: the first toggle stamps start, and the next
        // toggle of the same object stamps end and sets resetEntry.
        if (entry.start == 0L) {
            entry.start = System.currentTimeMillis();
        } else {
            entry.end = System.currentTimeMillis();
            resetEntry.element = true;
        }
        // The entry is changed in place before the insert, so the caller's object already holds
        // the new time even if the insert fails.
        disposables.add(Completable.fromCallable(new InsertEntryCallable((EntryDaoImpl) dataSource, entry))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ToggleEntryAction(this, resetEntry, entry), InsertErrorLogger.INSTANCE));
    }

    /**
     * Returns nothing; the count arrives later in showInterstitial through EntryCountObserver,
     * which is true only above 3 and even: 4 gives true, while 5 and 2 give false.
     */
    public final void getEntryCount() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM entries", 0);
        disposables.add(RxRoom.createSingle(new CountEntriesCallable((EntryDaoImpl) dataSource, query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EntryCountObserver(this), CountErrorLogger.INSTANCE));
    }

    /**
     * Updates the elapsed time of the open entry now and then every second on the main thread.
     */
    public final void startElapsedTimeObserver(Entry entry) {
        // Clearing first keeps a single ticker, so calling this again for another entry replaces
        // the old one instead of doubling updates.
        elapsedTimeDisposables.clear();
        // An initial delay of 0 fires at once, then every second on the main thread, where
        // setValue must be called.
        elapsedTimeDisposables.add(Observable.interval(0, 1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .map(tick -> true)
                .subscribe(new ElapsedTimeUpdater(this, entry)));
    }

    public final void disposeElapsedTimeObserver() {
        // Uses clear rather than dispose, so startElapsedTimeObserver can add a new ticker
        // afterwards.
        elapsedTimeDisposables.clear();
    }

    public final void updateElapsedTime(Entry entry) {
        // For an entry started 90000 ms ago, the difference 90000 is passed through
        // Extensions.toSeconds.
        elapsedTime.setValue(Extensions.toSeconds(System.currentTimeMillis() - entry.start));
    }

    public ClockingViewModel(ClockingDao dataSource, Application app) {
        super(app);
        this.dataSource = dataSource;
        currentEntry = new MutableLiveData<>();
        lastEntry = new MutableLiveData<>();
        showInterstitial = new MutableLiveData<>();
        elapsedTimeDisposables = new CompositeDisposable();
        // Must follow the assignments of lastEntry and currentEntry, or these final views would
        // capture null.
        lastEntryLiveData = lastEntry;
        currentEntryLiveData = currentEntry;
        elapsedTime = new MutableLiveData<>();
        message = new MutableLiveData<>();
        showInterstitialLiveData = showInterstitial;
    }
}
