/*
 * Receives the newest finished entry from loadLastEntry on the main thread, logs it under the
 * Clocking tag and publishes it to lastEntry.
 */
package app.viewmodel.clocking;

import android.util.Log;

import io.reactivex.functions.Consumer;

import tech.garnono.clocking.entry.Entry;

public final class LastEntryObserver implements Consumer<Entry> {
    public final ClockingViewModel viewModel;

    @Override
    public void accept(Entry entry) {
        Log.d("Clocking", "Entry: " + entry);
        viewModel.lastEntry.setValue(entry);
    }

    public LastEntryObserver(ClockingViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
