/*
 * Holds the four text views of an entry row, looked up once by id when the row layout is inflated,
 * so HistoryAdapter can fill start, end, description and elapsed time on each bind.
 */
package app.viewmodel.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tech.garnono.clocking.R;

public final class EntryViewHolder extends RecyclerView.ViewHolder {
    public TextView startDateView;
    public TextView endDateView;
    public TextView descriptionView;
    public TextView elapsedTimeView;

    public EntryViewHolder(View view) {
        super(view);
        startDateView = itemView.findViewById(R.id.lastStartDateValue);
        endDateView = itemView.findViewById(R.id.lastEndDateValue);
        descriptionView = itemView.findViewById(R.id.lastDescriptionValue);
        elapsedTimeView = itemView.findViewById(R.id.lastElapsedTimeValue);
    }
}
