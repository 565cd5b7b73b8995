/*
 * One row of the history list. HistoryGrouper builds it either as a day title, with a null entry
 * and the day's first start as timestamp, or as an entry row with timestamp -1. Equality covers
 * both fields, and hashCode combines them as entryHash * 31 + Long.hashCode(timestamp), treating a
 * null entry as 0.
 */
package app.viewmodel.history;

import java.util.Objects;

import tech.garnono.clocking.entry.Entry;

public final class EntryHistoryItem {
    public final Entry entry;
    public final long timestamp;

    public EntryHistoryItem(Entry entry, long timestamp) {
        this.entry = entry;
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof EntryHistoryItem) {
                EntryHistoryItem other = (EntryHistoryItem) o;
                if (Objects.equals(entry, other.entry) && timestamp == other.timestamp) {
                    return true;
                }
            }
            return false;
        }
        // The same instance is equal without any field checks.
        return true;
    }

    @Override
    public int hashCode() {
        Entry entry = this.entry;
        return (entry != null ? entry.hashCode() : 0) * 31 + Long.hashCode(timestamp);
    }

    @Override
    public String toString() {
        return new StringBuilder("EntryHistoryItem(entry=").append(entry).append(", timestamp=").append(timestamp).append(")")
                .toString();
    }
}
