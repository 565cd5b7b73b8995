/*
 * Turns a failed current-entry query into screen state: an empty result posts a placeholder entry
 * to the view model, and any other failure is only logged, leaving currentEntry as it was.
 */
package app.viewmodel.clocking;

import android.util.Log;

import androidx.room.EmptyResultSetException;

import io.reactivex.functions.Consumer;

import tech.garnono.clocking.entry.Entry;

/**
 * Error path for the current entry query.
 */
public final class CurrentEntryErrorHandler implements Consumer<Throwable> {
    public final ClockingViewModel viewModel;

    @Override
    public void accept(Throwable e) {
        // No row found is not an error; the view gets a new Entry(null, 1) placeholder instead.
        if (e instanceof EmptyResultSetException) {
            // LiveData.setValue must run on the main thread, so this consumer has to receive
            // errors there.
            viewModel.currentEntry.setValue(new Entry(null, 1));
        } else {
            Log.e("Clocking", "Error when getting current entry", e);
        }
    }

    public CurrentEntryErrorHandler(ClockingViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
