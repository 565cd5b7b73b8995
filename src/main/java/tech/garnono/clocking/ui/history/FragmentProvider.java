/*
 * Wraps a fixed fragment as a no-argument Kotlin function that returns it on every invoke, used to
 * produce the view-model store owner.
 */
package tech.garnono.clocking.ui.history;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda<Fragment>
		implements Function0<Fragment> {
	public final Fragment fragment;

	@Override
	public Fragment invoke() {
		return this.fragment;
	}

	public FragmentProvider(Fragment fragment) {
		super(0);
		this.fragment = fragment;
	}
}
