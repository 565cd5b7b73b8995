package app.viewmodel.clocking;

import android.util.Log;

import io.reactivex.functions.Consumer;

/**
 * Maps the stored entry count to the flag that shows the interstitial.
 */
public final class EntryCountObserver implements Consumer<Integer> {
    public final ClockingViewModel viewModel;

    @Override
    public void accept(Integer count) {
        Log.d("Clocking", "Entries count: " + count);
        // True only for even counts above 3: 4 gives true, while 2 and 5 give false.
        viewModel.showInterstitial.setValue(count.intValue() > 3 && count.intValue() % 2 == 0);
    }

    public EntryCountObserver(ClockingViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
