package tech.garnono.clocking.ui.history;

import b.o.f0;
import b.o.g0;

import e.j.a.a;
import e.j.b.f_2;
import e.j.b.g_2;

/**
 * Calls the producer on every invoke and returns the owner's store. The producer's result must be
 * castable to g0.
 */
public final class ViewModelStoreProvider extends g_2
		implements a<f0> {
	public final a ownerProducer;

	public ViewModelStoreProvider(a ownerProducer) {
		super(0);
		this.ownerProducer = ownerProducer;
	}

	@Override
	public f0 invoke() {
		f0 store = ((g0) ownerProducer.invoke()).i();
		f_2.b(store, "ownerProducer().viewModelStore");
		return store;
	}
}
