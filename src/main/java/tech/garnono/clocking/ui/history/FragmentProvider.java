package tech.garnono.clocking.ui.history;

import androidx.fragment.app.Fragment;

import e.j.a.a;
import e.j.b.g_2;

/**
 * Supplies the fragment itself as the owner whose view model store is used.
 */
public final class FragmentProvider extends g_2
		implements a<Fragment> {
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
