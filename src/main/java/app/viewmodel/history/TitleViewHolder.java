/*
 * Holds the text view of a day title row, looked up once by id, which HistoryAdapter fills with
 * the formatted date.
 */
package app.viewmodel.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tech.garnono.clocking.R;

public final class TitleViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;

    public TitleViewHolder(View view) {
        super(view);
        titleView = itemView.findViewById(R.id.item_title);
    }
}
