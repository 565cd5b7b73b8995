/*
 * Shared stateless error handler for loading entries for the PDF export; it logs the failure, and
 * exportedFile stays unchanged.
 */
package app.viewmodel.history;

import android.util.Log;

import io.reactivex.functions.Consumer;

public final class ExportErrorLogger implements Consumer<Throwable> {
    public static final ExportErrorLogger INSTANCE = new ExportErrorLogger();

    @Override
    public void accept(Throwable t) {
        Log.e("Clocking", "Error when getting entries for file export", t);
    }
}
