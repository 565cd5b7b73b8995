/*
 * Handles a long-clicked history entry by asking for confirmation in an AlertDialog. On yes it
 * deletes the entry by id through Room on the io scheduler, and DeleteCompleteAction then posts
 * the deleted message on the main thread. It also removes the row from the adapter's list and
 * notifies the RecyclerView. The subscription goes into the view model's disposables, so clearing
 * the view model cancels a pending delete. The no button has a null listener, which only dismisses
 * the dialog.
 */
package app.viewmodel.history;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import tech.garnono.clocking.R;
import tech.garnono.clocking.entry.DeleteEntryCallable;
import tech.garnono.clocking.entry.Entry;
import tech.garnono.clocking.entry.EntryDaoImpl;
import tech.garnono.clocking.ui.history.HistoryFragment;

public final class HistoryDeleteListener implements HistoryFragment.ItemClickListener {
    public final HistoryFragment fragment;

    public HistoryDeleteListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(Entry entry, int position) {
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.confirmation)
                .setMessage(R.string.ask_delete_clocking)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    // The view model is looked up when yes is tapped, not when the dialog is
                    // built.
                    HistoryViewModel viewModel = HistoryFragment.viewModelOf(fragment);
                    String id = entry.entryId;
                    CompositeDisposable disposables = viewModel.disposables;
                    EntryDaoImpl dao = (EntryDaoImpl) viewModel.dataSource;
                    // The view model's dataSource must be an EntryDaoImpl for this cast.
                    disposables.add(Completable.fromCallable(new DeleteEntryCallable(dao, id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new DeleteCompleteAction(viewModel), DeleteErrorLogger.INSTANCE));
                    // The row leaves the items list right after subscribing, without waiting for
                    // the delete to finish; the list stored after the delete then replaces it.
                    RecyclerView.Adapter<?> adapter = HistoryFragment.recyclerViewOf(fragment).getAdapter();
                    // With no adapter set, only the database delete happens and no row is removed.
                    if (adapter != null) {
                        ((HistoryAdapter) adapter).items.remove(position);
                        // Tells the RecyclerView that exactly this one row went, so the rows after
                        // it shift up without a full rebind.
                        adapter.notifyItemRemoved(position);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
