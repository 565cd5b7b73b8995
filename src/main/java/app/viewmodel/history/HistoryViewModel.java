/*
 * Stores the data source and creates three empty LiveData holders; nothing is queried or posted
 * here, so list items, messages and exported files appear only when other code sets them.
 */
package app.viewmodel.history;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.File;
import java.util.List;

import app.viewmodel.BaseViewModel;
import tech.garnono.clocking.entry.ClockingDao;

/**
 * Backs the history screen. Each read-side field points to the same object as the field written
 * under the other name: dao is dataSource, entries is historyItems, error is message and report is
 * exportedFile.
 */
public final class HistoryViewModel extends BaseViewModel {
    public final ClockingDao dataSource;
    public final ClockingDao dao;
    public final MutableLiveData<List<EntryHistoryItem>> historyItems;
    public final LiveData<List<EntryHistoryItem>> entries;
    public final MutableLiveData<String> message;
    public final LiveData<String> error;
    public final MutableLiveData<File> exportedFile;
    public final LiveData<File> report;

    /**
     * The Application goes to BaseViewModel and the DAO is kept as given; every holder starts with
     * no value, so observers receive nothing until a first set or post.
     */
    public HistoryViewModel(ClockingDao dataSource, Application app) {
        super(app);
        this.dataSource = dataSource;
        dao = dataSource;
        historyItems = new MutableLiveData<>();
        entries = historyItems;
        message = new MutableLiveData<>();
        error = message;
        exportedFile = new MutableLiveData<>();
        report = exportedFile;
    }
}
