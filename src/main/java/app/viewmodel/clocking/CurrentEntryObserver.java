/*
 * Receives the newest entry from loadEntry on the main thread, publishes it to currentEntry, then
 * chains loadLastEntry so the last closed entry is refreshed after it.
 */
package app.viewmodel.clocking;

import android.util.Log;

import io.reactivex.functions.Consumer;

import tech.garnono.clocking.entry.Entry;

public final class CurrentEntryObserver implements Consumer<Entry> {
    public final ClockingViewModel viewModel;

    @Override
    public void accept(Entry entry) {
        Log.d("Clocking", "Entry: " + entry);
        viewModel.currentEntry.setValue(entry);
        ClockingViewModel.loadLastEntry(viewModel);
    }

    public CurrentEntryObserver(ClockingViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
