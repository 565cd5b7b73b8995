package tech.garnono.clocking.ui.history;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.i.d.a;
import b.l.d.e_2;
import b.l.d.o;
import b.o.r;

import tech.garnono.clocking.entry.Entry;
import app.viewmodel.history.HistoryAdapter;
import app.viewmodel.history.HistoryDeleteListener;

import java.io.File;
import java.util.List;

import tech.garnono.clocking.R;

/**
 * One observer type serves three streams. The index decides how the value is cast: 0 is a list of
 * entries, 1 is a message string, 2 is a report file. Any other index throws a
 * NullPointerException.
 */
public final class HistoryObserver<T> implements r<T> {
	public final int index;
	public final Object owner;

	@Override
	public final void a(T it) {
		int kind = index;
		if (kind == 0) {
			List<Entry> logs = (List<Entry>) it;
			RecyclerView layoutTarget = HistoryFragment.recyclerViewOf((HistoryFragment) owner);
			((HistoryFragment) owner).m();
			layoutTarget.setLayoutManager(new LinearLayoutManager(1, false));
			RecyclerView recyclerView = HistoryFragment.recyclerViewOf((HistoryFragment) owner);

			HistoryFragment listener = (HistoryFragment) owner;
			if (listener == null) {
				throw null;
			}
			HistoryDeleteListener deleteListener = new HistoryDeleteListener(listener);
			// A new adapter is built for every emitted list, replacing the previous one.
			HistoryAdapter adapter = new HistoryAdapter(logs, deleteListener);
			recyclerView.setAdapter(adapter);
		} else if (kind == 1) {
			String message = (String) it;
			HistoryFragment fragment = (HistoryFragment) owner;
			Toast.makeText(fragment.m(), message, Toast.LENGTH_SHORT).show();
		} else if (kind == 2) {
			File file = (File) it;

			HistoryFragment historyFragment = (HistoryFragment) owner;
			Toast.makeText(historyFragment.m(), historyFragment.x(R.string.report_generated), Toast.LENGTH_SHORT)
					.show();
			// The authority string must match the file provider declared for this package, or the
			// URI cannot be built.
			Uri uri = FileProvider.a(historyFragment.j0(), "tech.garnono.clocking.fileprovider").b(file);
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("application/pdf");
			intent.putExtra("android.intent.extra.STREAM", uri);
			Fragment fragment = historyFragment;
			Intent chooser = Intent.createChooser(intent, fragment.x(R.string.report));

			o host = fragment.v;
			if (host != null) {
				e_2 activity = ((e_2.a) host).this$0;
				// The flag is set only around the launch and cleared in finally, so it is reset
				// even if starting the chooser throws.
				activity.o = true;
				try {
					a.m(activity, chooser, -1, null);
				} finally {
					activity.o = false;
				}
			} else {
				// A report that arrives after the fragment has detached throws here instead of
				// being shared.
				throw new IllegalStateException("Fragment "
						+ fragment
						+ " not attached to Activity");
			}
		} else {
			throw null;
		}
	}

	public HistoryObserver(int index, Object owner) {

		this.index = index;
		this.owner = owner;
	}
}
