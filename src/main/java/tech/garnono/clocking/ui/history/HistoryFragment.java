/*
 * Shows the clocking history list and exports it as a PDF report. onCreateView fetches the shared
 * DAO and sets viewModelFactory, which the lazily created view model needs. It then wires the
 * button to start an export and the list's scrolling to hide or show the button. It observes the
 * view model's entries, error and report streams through HistoryObserver and subscribes to all
 * entries, with each list handed to HistoryGrouper. The view model lives in this fragment's own
 * ViewModelStore, and onDestroyView ends the entries subscription.
 */
package tech.garnono.clocking.ui.history;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;

import app.viewmodel.ViewModelFactory;
import app.viewmodel.history.ExportErrorLogger;
import app.viewmodel.history.HistoryErrorLogger;
import app.viewmodel.history.HistoryGrouper;
import app.viewmodel.history.HistoryViewModel;
import app.viewmodel.history.PdfExporter;

import tech.garnono.clocking.entry.Entry;
import tech.garnono.clocking.entry.ClockingDao;

import java.util.List;

import tech.garnono.clocking.R;
import tech.garnono.clocking.model.ClockingDatabase;

public final class HistoryFragment extends Fragment {

	/**
	 * Static accessors let the nested listeners and HistoryObserver reach the view model and the
	 * list view.
	 */
	public static final HistoryViewModel viewModelOf(HistoryFragment fragment) {
		return fragment.getViewModel();
	}

	/**
	 * Throws if called before onCreateView has inflated the view and set recyclerView.
	 */
	public static final RecyclerView recyclerViewOf(HistoryFragment fragment) {
		RecyclerView recyclerView = fragment.recyclerView;
		if (recyclerView == null) {
			Intrinsics.throwUninitializedPropertyAccessException("recyclerView");
			throw null;
		}
		return recyclerView;
	}

	public final Lazy viewModelDelegate;

	/**
	 * The view model is created on first access and needs viewModelFactory. Calling this before
	 * onCreateView sets the factory throws.
	 */
	public final HistoryViewModel getViewModel() {
		return (HistoryViewModel) viewModelDelegate.getValue();
	}

	public RecyclerView recyclerView;
	public FloatingActionButton fab;
	/**
	 * Kept so onDestroyView can remove exactly the subscription made by the latest onCreateView.
	 */
	public Disposable entriesDisposable;

	/**
	 * Assigned in onCreateView and read only when the view model is first created.
	 */
	public ViewModelFactory viewModelFactory;

	public HistoryFragment() {
		final class ViewModelFactoryProvider extends Lambda<ViewModelProvider.Factory>
				implements Function0<ViewModelProvider.Factory> {
			@Override
			public ViewModelProvider.Factory invoke() {
				// The field is read at view-model creation time, not at construction, so assigning
				// it in onCreateView before the first getViewModel call is enough.
				ViewModelProvider.Factory factory = HistoryFragment.this.viewModelFactory;
				if (factory == null) {
					Intrinsics.throwUninitializedPropertyAccessException("viewModelFactory");
					throw null;
				}
				return factory;
			}

			public ViewModelFactoryProvider() {
				super(0);
			}
		}

		ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider();
		// The owner is this fragment, so the view model sits in the fragment's store rather than
		// the activity's.
		FragmentProvider fragmentProvider = new FragmentProvider(this);
		this.viewModelDelegate = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(HistoryViewModel.class),
				new ViewModelStoreProvider(fragmentProvider), factoryProvider);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Intrinsics.checkNotNullParameter(inflater, "inflater");
		// requireActivity throws IllegalStateException if the fragment is not attached.
		Activity activity = requireActivity();
		Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
		Application app = activity.getApplication();
		Intrinsics.checkNotNullExpressionValue(app, "requireActivity().application");
		// One database and one DAO are shared by every screen; see ClockingDatabase.getInstance.
		ClockingDao dao = ClockingDatabase.getInstance(app).clockingDatabaseDao();
		// Must come before any getViewModel call below, because the lazy delegate needs the
		// factory on first access.
		viewModelFactory = new ViewModelFactory(dao, app);
		View root = inflater.inflate(R.layout.fragment_history, container, false);
		fab = root.findViewById(R.id.fab);
		Intrinsics.checkNotNullExpressionValue(fab, "root.findViewById(R.id.fab)");
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// The toast appears at once; the finished file arrives later through the report
				// stream, which is observed with index 2.
				Toast.makeText(getContext(), getString(R.string.generating_report), Toast.LENGTH_SHORT).show();
				HistoryViewModel viewModel = viewModelOf(HistoryFragment.this);
				// Build the report from the first emitted entry list on the IO scheduler.
				Flowable<List<Entry>> allEntries = viewModel.dao.getAllEntries();
				// firstElement reduces the ongoing entries stream to one list, so each click
				// exports a single snapshot and its subscription then completes. It is kept in the
				// view model's disposables.
				viewModel.disposables.add(allEntries.firstElement()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(new PdfExporter(viewModel), ExportErrorLogger.INSTANCE));
			}
		});
		recyclerView = root.findViewById(R.id.recycler_view);
		Intrinsics.checkNotNullExpressionValue(recyclerView, "root.findViewById(R.id.recycler_view)");
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
				// Scrolling down by more than 10 pixels hides the button, and any upward scroll
				// shows it. For example, dy 11 hides it, dy -1 shows it, and dy 0 to 10 leaves it
				// unchanged.
				if (dy > 10) {
					if (fab == null) {
						Intrinsics.throwUninitializedPropertyAccessException("fab");
						throw null;
					}
					fab.hide();
				} else if (dy < 0) {
					if (fab == null) {
						Intrinsics.throwUninitializedPropertyAccessException("fab");
						throw null;
					}
					fab.show();
				}
			}
		});
		LiveData entries = getViewModel().entries;
		LifecycleOwner entriesOwner = getViewLifecycleOwner();
		Intrinsics.checkNotNullExpressionValue(entriesOwner, "viewLifecycleOwner");
		// Each stream uses the view lifecycle owner, so delivery stops when the view is destroyed;
		// the index tells HistoryObserver how to treat the value.
		entries.observe(entriesOwner, new HistoryObserver<>(0, this));
		LiveData error = getViewModel().error;
		LifecycleOwner errorOwner = getViewLifecycleOwner();
		Intrinsics.checkNotNullExpressionValue(errorOwner, "viewLifecycleOwner");
		error.observe(errorOwner, new HistoryObserver<>(1, this));
		LiveData report = getViewModel().report;
		LifecycleOwner reportOwner = getViewLifecycleOwner();
		Intrinsics.checkNotNullExpressionValue(reportOwner, "viewLifecycleOwner");
		report.observe(reportOwner, new HistoryObserver<>(2, this));
		HistoryViewModel historyViewModel = getViewModel();
		CompositeDisposable disposables = historyViewModel.disposables;
		// A new entries subscription is added to disposables each time the view is created, and
		// removed when the view is destroyed.
		Flowable<List<Entry>> allEntries = historyViewModel.dao.getAllEntries();
		// Each emitted list goes to HistoryGrouper on the main thread; errors go to
		// HistoryErrorLogger.
		entriesDisposable = allEntries
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new HistoryGrouper(historyViewModel), HistoryErrorLogger.INSTANCE);
		disposables.add(entriesDisposable);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// CompositeDisposable.remove also disposes the subscription, so lists stop arriving for a
		// destroyed view. Export subscriptions added by the button stay in the composite.
		getViewModel().disposables.remove(entriesDisposable);
	}

	/**
	 * Callback that takes the clicked entry and its position in the list.
	 */
	public interface ItemClickListener {
		void onItemClick(Entry entry, int position);
	}
}
