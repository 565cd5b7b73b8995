/*
 * Runs on the main thread after toggleEntry's insert completes. When the entry was just ended it
 * replaces currentEntry with a fresh Entry(null, 1); otherwise it publishes the started entry. It
 * then sets the started or ended message and reloads the last closed entry.
 */
package app.viewmodel.clocking;

import io.reactivex.functions.Action;

import kotlin.jvm.internal.Ref;

import tech.garnono.clocking.R;
import tech.garnono.clocking.entry.Entry;

public final class ToggleEntryAction implements Action {
    public final ClockingViewModel viewModel;
    public final Ref.BooleanRef resetEntry;
    public final Entry entry;

    @Override
    public final void run() {
        if (resetEntry.element) {
            viewModel.currentEntry.setValue(new Entry(null, 1));
        } else {
            viewModel.currentEntry.setValue(entry);
        }
        // Chooses by entry.end, which toggleEntry sets only when ending, so the message always
        // agrees with resetEntry.
        viewModel.message.setValue(entry.end == 0L
                ? viewModel.application.getString(R.string.clocking_started)
                : viewModel.application.getString(R.string.clocking_ended));
        ClockingViewModel.loadLastEntry(viewModel);
    }

    public ToggleEntryAction(ClockingViewModel viewModel, Ref.BooleanRef resetEntry, Entry entry) {
        this.viewModel = viewModel;
        this.resetEntry = resetEntry;
        this.entry = entry;
    }
}
