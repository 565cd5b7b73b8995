package tech.garnono.clocking.ui.history;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import b.b.k.k;
import b.o.b0;
import b.o.l;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d.a.h;
import d.a.n;
import d.a.w.e.c.e_2;
import d.a.y.a;

import e.j.b.f_2;

import app.viewmodel.ViewModelFactory;
import app.viewmodel.history.ExportErrorLogger;
import app.viewmodel.history.HistoryErrorLogger;
import app.viewmodel.history.HistoryGrouper;
import app.clocking.core.viewmodel.history.HistoryViewModel;
import app.viewmodel.history.PdfExporter;

import tech.garnono.clocking.entry.Entry;
import tech.garnono.clocking.entry.EntryDaoImpl;
import tech.garnono.clocking.entry.ClockingDao;

import java.util.List;

import tech.garnono.clocking.R;
import tech.garnono.clocking.model.ClockingDatabase;
import tech.garnono.clocking.model.ClockingDatabase_Impl;

/**
 * Lists clocking history, exports a PDF report from the button, and hides or shows the button
 * while scrolling.
 */
public final class HistoryFragment extends Fragment {

	public static final HistoryViewModel viewModelOf(HistoryFragment $this) {
		return $this.getViewModel();
	}

	/**
	 * Throws if called before N has inflated the view and set recyclerView.
	 */
	public static final RecyclerView recyclerViewOf(HistoryFragment $this) {
		RecyclerView recyclerView = $this.recyclerView;
		if (recyclerView == null) {
			f_2.i("recyclerView");
			throw null;
		}
		return recyclerView;
	}

	public final e.b_2 viewModel$delegate;

	/**
	 * The view model is created on first access and needs viewModelFactory. Calling this before N
	 * sets the factory throws.
	 */
	public final HistoryViewModel getViewModel() {
		return (HistoryViewModel) viewModel$delegate.getValue();
	}

	public RecyclerView recyclerView;
	public FloatingActionButton fab;

	public ViewModelFactory viewModelFactory;

	public HistoryFragment() {
		final class ViewModelFactoryProvider extends e.j.b.g_2
				implements e.j.a.a<b0> {
			@Override
			public b0 invoke() {
				b0 factory = HistoryFragment.this.viewModelFactory;
				if (factory == null) {
					f_2.i("viewModelFactory");
					throw null;
				}
				return factory;
			}

			public ViewModelFactoryProvider() {
				super(0);
			}
		}

		ViewModelFactoryProvider factoryProvider = new ViewModelFactoryProvider();
		FragmentProvider fragmentProvider = new FragmentProvider(this);
		this.viewModel$delegate = k.i.G(this, e.j.b.l.a(HistoryViewModel.class),
				new ViewModelStoreProvider(fragmentProvider), factoryProvider);
	}

	@Override
	public View N(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		f_2.e(inflater, "inflater");
		Activity activity = i0();
		f_2.d(activity, "requireActivity()");
		Application app = activity.getApplication();
		f_2.d(app, "requireActivity().application");
		f_2.e(app, "app");
		ClockingDatabase.Companion companion = ClockingDatabase.companion;
		f_2.e(app, "context");
		// Double-checked locking. The unlocked read is the fast path, and the second read under
		// the lock stops two threads from both building a database. This relies on INSTANCE being
		// volatile.
		ClockingDatabase database = ClockingDatabase.INSTANCE;
		if (database == null) {
			synchronized (companion) {
				database = ClockingDatabase.INSTANCE;
				if (database == null) {
					database = ClockingDatabase.companion.buildDatabase(app);
					ClockingDatabase.INSTANCE = database;
				}
			}
		}
		// The DAO is created lazily and shared through the database instance.
		ClockingDatabase_Impl impl = (ClockingDatabase_Impl) database;
		ClockingDao dao;
		// Same pattern for the DAO, locked on the database instance so that every caller shares
		// one EntryDaoImpl.
		if (impl.clockDao != null) {
			dao = impl.clockDao;
		} else {
			synchronized (impl) {
				if (impl.clockDao == null) {
					impl.clockDao = new EntryDaoImpl(impl);
				}
				dao = impl.clockDao;
			}
		}
		// The factory is set here, before any getViewModel call below, because the view model
		// provider throws while it is null.
		viewModelFactory = new ViewModelFactory(dao, app);
		View root = inflater.inflate(R.layout.fragment_history, container, false);
		View findViewById = root.findViewById(R.id.fab);
		f_2.d(findViewById, "root.findViewById(R.id.fab)");
		fab = (FloatingActionButton) findViewById;
		FloatingActionButton floatingActionButton = fab;
		// Each tap builds a separate subscription, so repeated taps start separate exports.
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// The toast is shown before the asynchronous work starts, so it appears even if
				// the export fails.
				Toast.makeText(m(), x(R.string.generating_report), Toast.LENGTH_SHORT).show();
				HistoryViewModel viewModel = viewModelOf(HistoryFragment.this);
				// Build the report from the first emitted entry list on the IO scheduler.
				d.a.d_2<List<Entry>> allEntries = ((EntryDaoImpl) viewModel.dao).getAllEntries();
				d.a.w.e.b.c_2 firstEntries = new d.a.w.e.b.c_2(allEntries, 0L);
				n ioScheduler = a.c_5;
				d.a.w.b.b_2.a(ioScheduler, "scheduler is null");
				e_2 subscribedOn = new e_2<>(firstEntries, ioScheduler);
				n mainScheduler = d.a.s.a.a.a();
				d.a.w.b.b_2.a(mainScheduler, "scheduler is null");
				h observedOn = new d.a.w.e.c.d_2<>(subscribedOn, mainScheduler);
				PdfExporter onSuccess = new PdfExporter<>(viewModel);
				ExportErrorLogger onError = ExportErrorLogger.INSTANCE;
				d.a.v.a onComplete = d.a.w.b.a.b;
				d.a.w.b.b_2.a(onSuccess, "onSuccess is null");
				d.a.w.b.b_2.a(onError, "onError is null");
				d.a.w.b.b_2.a(onComplete, "onComplete is null");
				d.a.w.e.c.b_2 observer = new d.a.w.e.c.b_2<>(onSuccess, onError, onComplete);
				observedOn.a(observer);
				// The subscription is kept in the view model's disposables rather than tied to the
				// view.
				viewModel.disposables.c(observer);
			}
		});
		View findViewById2 = root.findViewById(R.id.recycler_view);
		f_2.d(findViewById2, "root.findViewById(R.id.recycler_view)");
		recyclerView = (RecyclerView) findViewById2;
		RecyclerView recyclerView = this.recyclerView;
		recyclerView.h(new RecyclerView.q() {
			@Override
			public void b(RecyclerView recyclerView, int dx, int dy) {
				f_2.e(recyclerView, "recyclerView");
				// Downward moves of 1 to 10 and zero movement leave the button unchanged. Any
				// upward movement acts at once.
				if (dy > 10) {
					FloatingActionButton floatingActionButton2 = fab;
					if (floatingActionButton2 == null) {
						f_2.i("fab");
						throw null;
					}
					floatingActionButton2.i(null, true);
				} else if (dy < 0) {
					FloatingActionButton floatingActionButton3 = fab;
					if (floatingActionButton3 == null) {
						f_2.i("fab");
						throw null;
					}
					floatingActionButton3.o(null, true);
				}
			}
		});
		// All three streams are bound to the view lifecycle. The number passed to HistoryObserver
		// selects its branch: 0 for entries, 1 for error, 2 for report.
		LiveData entries = getViewModel().entries;
		l entriesOwner = y();
		f_2.d(entriesOwner, "viewLifecycleOwner");
		entries.d(entriesOwner, new HistoryObserver<>(0, this));
		LiveData error = getViewModel().error;
		l errorOwner = y();
		f_2.d(errorOwner, "viewLifecycleOwner");
		error.d(errorOwner, new HistoryObserver<>(1, this));
		LiveData report = getViewModel().report;
		l reportOwner = y();
		f_2.d(reportOwner, "viewLifecycleOwner");
		report.d(reportOwner, new HistoryObserver<>(2, this));
		HistoryViewModel historyViewModel = getViewModel();
		d.a.t.b_2 disposables = historyViewModel.disposables;
		// A new entries subscription is added to disposables each time the view is created.
		d.a.d_2 allEntries = ((EntryDaoImpl) historyViewModel.dao).getAllEntries();
		n ioScheduler = a.c_5;
		d.a.w.b.b_2.a(ioScheduler, "scheduler is null");
		boolean requestOn = !(allEntries instanceof d.a.w.e.b.b_2);
		d.a.w.b.b_2.a(ioScheduler, "scheduler is null");
		d.a.w.e.b.g_2 subscribedOn = new d.a.w.e.b.g_2<>(allEntries, ioScheduler, requestOn);
		n mainScheduler = d.a.s.a.a.a();
		int bufferSize = d.a.d_2.a;
		d.a.w.b.b_2.a(mainScheduler, "scheduler is null");
		d.a.w.b.b_2.b(bufferSize, "bufferSize");
		d.a.d_2 observedOn = new d.a.w.e.b.f_2<>(subscribedOn, mainScheduler, false, bufferSize);
		HistoryGrouper onNext = new HistoryGrouper<>(historyViewModel);
		HistoryErrorLogger onError = HistoryErrorLogger.INSTANCE;
		d.a.v.a onComplete = d.a.w.b.a.b;
		d.a.w.e.b.e_2 onSubscribe = d.a.w.e.b.e_2.INSTANCE;
		d.a.w.b.b_2.a(onNext, "onNext is null");
		d.a.w.b.b_2.a(onError, "onError is null");
		d.a.w.b.b_2.a(onComplete, "onComplete is null");
		d.a.w.b.b_2.a(onSubscribe, "onSubscribe is null");
		d.a.w.h.a subscriber = new d.a.w.h.a<>(onNext, onError, onComplete, onSubscribe);
		observedOn.b(subscriber);
		disposables.c(subscriber);
		return root;
	}

	@Override
	public void O() {
		G = true;
	}

	public interface OnEntryDeleteListener {
		void onDelete(Entry entry, int position);
	}
}
