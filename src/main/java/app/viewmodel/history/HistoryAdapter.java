/*
 * RecyclerView adapter over the grouped history rows, using view type 0 for day titles and 1 for
 * entry rows. onCreateViewHolder inflates the matching layout, and onBindViewHolder casts the
 * holder back by the same split. Titles show the day as dd/MM/yyyy; entry rows show start, end,
 * description and elapsed time and register a long-click listener. The items list is public and
 * shared, and HistoryDeleteListener removes rows from it directly.
 */
package app.viewmodel.history;

import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import common.base.core.util.Extensions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tech.garnono.clocking.R;
import tech.garnono.clocking.entry.Entry;
import tech.garnono.clocking.ui.history.HistoryFragment;

public final class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<EntryHistoryItem> items;
    public final HistoryFragment.ItemClickListener listener;

    // Day titles carry a timestamp, entry rows carry -1
    @Override
    public int getItemViewType(int position) {
        // Any positive timestamp gives type 0, a title; the -1 of entry rows gives type 1.
        return items.get(position).timestamp > 0L ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EntryHistoryItem entryHistoryItem = items.get(position);
        // The casts below rely on onCreateViewHolder having built a TitleViewHolder for type 0 and
        // an EntryViewHolder otherwise.
        if (entryHistoryItem.timestamp != -1L) {
            TitleViewHolder titleHolder = (TitleViewHolder) holder;
            Date date = new Date(entryHistoryItem.timestamp);
            // A new SimpleDateFormat is made per bind and formats in the default locale and time
            // zone.
            titleHolder.titleView.setText(new SimpleDateFormat("dd/MM/yyyy").format(date));
        } else {
            EntryViewHolder entryHolder = (EntryViewHolder) holder;
            // Set again on every bind because holders are reused, so the listener always carries
            // the item and position of the current binding.
            entryHolder.itemView.setOnLongClickListener(new EntryLongClickListener(listener, entryHistoryItem, position));
            Entry entry = entryHistoryItem.entry;
            entryHolder.startDateView.setText(Extensions.formatDateTime(entry != null ? Long.valueOf(entry.start) : null));
            entryHolder.endDateView.setText(Extensions.formatDateTime(entry != null ? Long.valueOf(entry.end) : null));
            entryHolder.descriptionView.setText(entry != null ? entry.description : null);
            // The difference end minus start in milliseconds goes through Extensions.toSeconds,
            // and DateUtils.formatElapsedTime renders it as MM:SS or H:MM:SS.
            entryHolder.elapsedTimeView.setText(DateUtils.formatElapsedTime(
                    Extensions.toSeconds(entry.end - entry.start)));
        }
    }

    public HistoryAdapter(List<EntryHistoryItem> items, HistoryFragment.ItemClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 0 is the title row, matching getItemViewType.
        if (viewType == 0) {
            View view = Extensions.inflate(parent, R.layout.history_entry_row_title, false);
            viewHolder = new TitleViewHolder(view);
        } else {
            View view = Extensions.inflate(parent, R.layout.history_entry_row, false);
            viewHolder = new EntryViewHolder(view);
        }
        return viewHolder;
    }
}
