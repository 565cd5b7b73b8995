/*
 * Shared stateless handler for toggleEntry's insert: it logs the failure, and currentEntry and
 * message stay unchanged.
 */
package app.viewmodel.clocking;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class InsertErrorLogger implements Consumer<Throwable> {
    public static final InsertErrorLogger INSTANCE = new InsertErrorLogger();

    @Override
    public void accept(Throwable t) {
        Log.e("Clocking", "Error when inserting entry", t);
    }
}
