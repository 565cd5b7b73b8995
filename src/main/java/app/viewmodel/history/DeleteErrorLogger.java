/*
 * Shared stateless handler for the delete started from the history dialog; it only logs the
 * failure.
 */
package app.viewmodel.history;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class DeleteErrorLogger implements Consumer<Throwable> {
    public static final DeleteErrorLogger INSTANCE = new DeleteErrorLogger();

    @Override
    public void accept(Throwable t) {
        Log.e("Clocking", "Error deleting entry", t);
    }
}
