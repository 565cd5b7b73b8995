/*
 * Runs on the main thread after a delete finishes and posts the localized deletion string to the
 * history view model's message.
 */
package app.viewmodel.history;

import io.reactivex.functions.Action;

import tech.garnono.clocking.R;

public final class DeleteCompleteAction implements Action {
    public final HistoryViewModel viewModel;

    @Override
    public final void run() {
        viewModel.message.setValue(viewModel.application.getString(R.string.clocking_deleted));
    }

    public DeleteCompleteAction(HistoryViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
