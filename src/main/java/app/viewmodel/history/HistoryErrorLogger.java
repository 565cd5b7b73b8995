/*
 * Shared stateless error handler for loading the history list; it logs the failure, and
 * historyItems stays unchanged.
 */
package app.viewmodel.history;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class HistoryErrorLogger implements Consumer<Throwable> {
    public static final HistoryErrorLogger INSTANCE = new HistoryErrorLogger();

    @Override
    public void accept(Throwable t) {
        Log.e("Clocking", "Error when getting entries", t);
    }
}
