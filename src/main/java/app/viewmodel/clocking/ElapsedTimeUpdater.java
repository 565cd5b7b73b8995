/*
 * Consumer for each ticker emission: it ignores the Boolean and recomputes the elapsed time of the
 * entry captured at construction through updateElapsedTime.
 */
package app.viewmodel.clocking;

import io.reactivex.functions.Consumer;

import tech.garnono.clocking.entry.Entry;

public final class ElapsedTimeUpdater implements Consumer<Boolean> {
    public final ClockingViewModel viewModel;
    public final Entry entry;

    @Override
    public void accept(Boolean isActive) {
        viewModel.updateElapsedTime(entry);
    }

    public ElapsedTimeUpdater(ClockingViewModel viewModel, Entry entry) {
        this.viewModel = viewModel;
        this.entry = entry;
    }
}
