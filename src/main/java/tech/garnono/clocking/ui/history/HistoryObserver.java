/*
 * Turns view-model LiveData updates into UI actions on the history fragment. A new list gets a
 * fresh adapter, a message becomes a toast, and a generated PDF is offered through a share
 * chooser. The owner is held as an Object and cast to HistoryFragment in each branch.
 */
package tech.garnono.clocking.ui.history;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;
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
		if (index == 0) {
			List<EntryHistoryItem> items = (List<EntryHistoryItem>) it;
			HistoryFragment fragment = (HistoryFragment) owner;
			// Throws if the fragment's view has not yet been created.
			RecyclerView recyclerView = HistoryFragment.recyclerViewOf(fragment);
			// Every new list replaces both the layout manager and the adapter instead of updating
			// the current adapter.
			recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getContext(), RecyclerView.VERTICAL, false));

			HistoryDeleteListener deleteListener = new HistoryDeleteListener(fragment);
			HistoryAdapter adapter = new HistoryAdapter(items, deleteListener);
			recyclerView.setAdapter(adapter);
		} else if (index == 1) {
			String message = (String) it;
			HistoryFragment fragment = (HistoryFragment) owner;
			Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
		} else if (index == 2) {
			File file = (File) it;

			HistoryFragment historyFragment = (HistoryFragment) owner;
			Toast.makeText(historyFragment.getContext(), historyFragment.getString(R.string.report_generated), Toast.LENGTH_SHORT)
					.show();
			// getUriForFile throws IllegalArgumentException if no FileProvider with this authority
			// is declared or the file lies outside its configured paths.
			Uri uri = FileProvider.getUriForFile(historyFragment.requireContext(), "tech.garnono.clocking.fileprovider", file);
			// The content URI is sent as a stream extra with the PDF type, and createChooser lets
			// the user pick the receiving app.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("application/pdf");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			Intent chooser = Intent.createChooser(intent, historyFragment.getString(R.string.report));

			historyFragment.startActivity(chooser);
		} else {
			throw null;
		}
	}

	public HistoryObserver(int index, Object owner) {

		this.index = index;
		this.owner = owner;
	}
}
