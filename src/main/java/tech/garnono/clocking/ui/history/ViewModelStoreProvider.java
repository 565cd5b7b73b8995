package tech.garnono.clocking.ui.history;

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Calls the producer on every invoke and returns the owner's store. The producer's result must be
 * castable to ViewModelStoreOwner.
 */
public final class ViewModelStoreProvider extends Lambda<ViewModelStore>
		implements Function0<ViewModelStore> {
	public final Function0 ownerProducer;

	public ViewModelStoreProvider(Function0 ownerProducer) {
		super(0);
		this.ownerProducer = ownerProducer;
	}

	@Override
	public ViewModelStore invoke() {
		ViewModelStore store = ((ViewModelStoreOwner) ownerProducer.invoke()).getViewModelStore();
		Intrinsics.checkNotNullExpressionValue(store, "ownerProducer().viewModelStore");
		return store;
	}
}
