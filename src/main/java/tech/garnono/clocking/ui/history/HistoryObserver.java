package tech.garnono.clocking.ui.history;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.Observer;

import app.viewmodel.history.EntryHistoryItem;
import app.viewmodel.history.HistoryAdapter;
import app.viewmodel.history.HistoryDeleteListener;

import java.io.File;
import java.util.List;

import tech.garnono.clocking.R;

/**
 * One observer type serves three streams. The index decides how the value is cast: 0 is a list of
 * history items, 1 is a message string, 2 is a report file. Any other index throws a
 * NullPointerException.
 */
public final class HistoryObserver<T> implements Observer<T> {
	public final int index;
	public final Object owner;

	@Override
	public final void onChanged(T it) {
		int kind = index;
		if (kind == 0) {
			List<EntryHistoryItem> logs = (List<EntryHistoryItem>) it;
			RecyclerView layoutTarget = HistoryFragment.recyclerViewOf((HistoryFragment) owner);
			Context context = ((HistoryFragment) owner).getContext();
			layoutTarget.setLayoutManager(new LinearLayoutManager(context, 1, false));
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
			Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
		} else if (kind == 2) {
			File file = (File) it;

			HistoryFragment historyFragment = (HistoryFragment) owner;
			Toast.makeText(historyFragment.getContext(), historyFragment.getString(R.string.report_generated), Toast.LENGTH_SHORT)
					.show();
			// The authority string must match the file provider declared for this package, or the
			// URI cannot be built.
			Uri uri = FileProvider.getUriForFile(historyFragment.requireContext(), "tech.garnono.clocking.fileprovider", file);
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("application/pdf");
			intent.putExtra("android.intent.extra.STREAM", uri);
			Fragment fragment = historyFragment;
			Intent chooser = Intent.createChooser(intent, fragment.getString(R.string.report));

			// A report that arrives after the fragment has detached throws here instead of
			// being shared.
			fragment.startActivity(chooser);
		} else {
			throw null;
		}
	}

	public HistoryObserver(int index, Object owner) {

		this.index = index;
		this.owner = owner;
	}
}
