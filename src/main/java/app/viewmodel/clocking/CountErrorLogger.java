/*
 * Error handler for the entry count query: it logs every failure under the Clocking tag except
 * EmptyResultSetException, which is dropped.
 */
package app.viewmodel.clocking;

import android.util.Log;

import androidx.room.EmptyResultSetException;

import io.reactivex.functions.Consumer;

public final class CountErrorLogger implements Consumer<Throwable> {
    public static final CountErrorLogger INSTANCE = new CountErrorLogger();

    @Override
    public void accept(Throwable e) {
        if (!(e instanceof EmptyResultSetException)) {
            Log.e("Clocking", "Error when counting entries", e);
        }
    }
}
