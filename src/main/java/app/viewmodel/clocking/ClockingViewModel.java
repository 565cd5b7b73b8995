package app.viewmodel.clocking;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;

import common.base.core.util.Extensions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import app.viewmodel.BaseViewModel;
import tech.garnono.clocking.entry.ClockingDao;
import tech.garnono.clocking.entry.Entry;
import tech.garnono.clocking.entry.EntryDaoImpl;
import tech.garnono.clocking.entry.FindEntryCallable;

/**
 * Backs the clocking screen. The LiveData fields without "Mutable" point to the same objects as
 * their mutable twins.
 */
public final class ClockingViewModel extends BaseViewModel {
    public final ClockingDao dataSource;
    public final MutableLiveData<Entry> currentEntry;
    public final MutableLiveData<Entry> lastEntry;
    public final MutableLiveData<Boolean> clockingState;
    public final CompositeDisposable disposables2;
    public final LiveData<Entry> lastEntryLiveData;
    public final LiveData<Entry> currentEntryLiveData;
    public final MutableLiveData<Long> elapsedTime;
    public final MutableLiveData<String> message;
    public final LiveData<Boolean> clockingStateLiveData;

    /**
     * Loads the most recent closed entry into lastEntry
     */
    public static final void loadLastEntry(ClockingViewModel viewModel) {
        CompositeDisposable disposables = viewModel.disposables;
        EntryDaoImpl dao = (EntryDaoImpl) viewModel.dataSource;
        // Only closed entries (end != 0), newest start first, and one row at most. The query has
        // no bound arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM entries WHERE `end` != 0 ORDER BY start DESC LIMIT 1", 0);
        // Added to the base disposables so onCleared cancels it. The query runs on the io
        // scheduler, and results come back on the main thread for setValue.
        disposables.add(RxRoom.createSingle(new FindEntryCallable(dao, query))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LastEntryObserver(viewModel), LastEntryErrorLogger.INSTANCE));
    }

    public final void updateElapsedTime(Entry entry) {
        // Wall-clock time minus entry start, in milliseconds, converted by Extensions.toSeconds.
        // Must run on the main thread because of setValue.
        elapsedTime.setValue(Extensions.toSeconds(System.currentTimeMillis() - entry.start));
    }

    public ClockingViewModel(ClockingDao dataSource, Application app) {
        super(app);
        this.dataSource = dataSource;
        currentEntry = new MutableLiveData<>();
        lastEntry = new MutableLiveData<>();
        clockingState = new MutableLiveData<>();
        disposables2 = new CompositeDisposable();
        lastEntryLiveData = lastEntry;
        currentEntryLiveData = currentEntry;
        elapsedTime = new MutableLiveData<>();
        message = new MutableLiveData<>();
        clockingStateLiveData = clockingState;
    }
}
