/*
 * Holds one time entry: an id, start and end as longs, and a description. Equality and hash use
 * only entryId, so two entries with the same id but different times compare equal.
 */
package tech.garnono.clocking.entry;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class Entry {

	public Entry() {
		// Mask 1 has bit 0 set, so a no-argument Entry gets a random UUID id.
		this(null, 1);
	}

	public Entry(String id) {
		this.entryId = id;
		// description starts empty, which fits the NOT NULL description column.
		this.description = "";
	}

	// Bit 0 of the mask asks for a newly generated id; otherwise the id is null.
	public Entry(String id, int mask) {
		this((mask & 1) != 0 ? UUID.randomUUID().toString() : null);
	}

	public final String entryId;

	public long start;

	public long end;

	public final void setDescription(String s) {
		this.description = s;
	}

	public String description;

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;

		return other instanceof Entry && Intrinsics.areEqual(this.entryId, ((Entry) other).entryId);
	}

	@Override
	public int hashCode() {
		String id = this.entryId;
		return id != null ? id.hashCode() : 0;
	}

	@Override
	public String toString() {
		return "Entry(id=" + entryId + ")";
	}
}
