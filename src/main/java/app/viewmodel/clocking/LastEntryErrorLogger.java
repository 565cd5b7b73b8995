/*
 * Error handler for loadLastEntry: it ignores EmptyResultSetException, which leaves lastEntry
 * untouched, and logs any other failure under the Clocking tag.
 */
package app.viewmodel.clocking;

import android.util.Log;

import androidx.room.EmptyResultSetException;

import io.reactivex.functions.Consumer;

public final class LastEntryErrorLogger implements Consumer<Throwable> {
    public static final LastEntryErrorLogger INSTANCE = new LastEntryErrorLogger();

    @Override
    public void accept(Throwable e) {
        if (!(e instanceof EmptyResultSetException)) {
            Log.e("Clocking", "Error when getting last entry", e);
        }
    }
}
