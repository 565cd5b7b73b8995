/*
 * Turns the entry list from the history query into list rows and publishes them to historyItems on
 * the calling thread. Entries are walked in the given order, and the day of year of each start, in
 * the device time zone, is compared with the previous entry's. A title row is inserted each time
 * that day changes.
 */
package app.viewmodel.history;

import io.reactivex.functions.Consumer;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

import tech.garnono.clocking.entry.Entry;

public final class HistoryGrouper implements Consumer<List<Entry>> {
    public final HistoryViewModel viewModel;

    @Override
    public void accept(List<Entry> entries) {
        viewModel.historyItems.setValue(groupByDay(entries));
    }

    // Puts a day title item before the first entry of each day
    private List<EntryHistoryItem> groupByDay(List<Entry> entries) {
        ArrayList<EntryHistoryItem> holders = new ArrayList<>();
        // Day of year runs from 1 to 366, so the starting 0 never matches and the first entry
        // always gets a title. For starts on days 40, 40 and 41 the rows are: title, entry, entry,
        // title, entry.
        int current = 0;
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            Entry entry = entries.get(i);
            LocalDateTime time = LocalDateTime.ofInstant(Instant.ofEpochMilli(entry.start), ZoneId.systemDefault());
            int dayOfYear = time.getDayOfYear();
            if (dayOfYear != current) {
                // The title carries the start of the day's first entry, which HistoryAdapter
                // formats as the date.
                holders.add(new EntryHistoryItem(null, entry.start));
                current = dayOfYear;
            }
            holders.add(new EntryHistoryItem(entry, -1L));
        }
        return holders;
    }

    public HistoryGrouper(HistoryViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
