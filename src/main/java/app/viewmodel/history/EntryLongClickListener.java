/*
 * Long-click handler bound to one history row: it passes the row's entry and bound position to the
 * fragment's ItemClickListener and returns true, so the long click is consumed.
 */
package app.viewmodel.history;

import android.view.View;

import tech.garnono.clocking.ui.history.HistoryFragment;

public final class EntryLongClickListener implements View.OnLongClickListener {
    public final HistoryFragment.ItemClickListener listener;
    public final EntryHistoryItem item;
    public final int position;

    @Override
    public final boolean onLongClick(View v) {
        listener.onItemClick(item.entry, position);
        return true;
    }

    public EntryLongClickListener(HistoryFragment.ItemClickListener listener, EntryHistoryItem item, int position) {
        this.listener = listener;
        this.item = item;
        this.position = position;
    }
}
