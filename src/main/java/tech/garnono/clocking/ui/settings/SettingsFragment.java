/*
 * Builds the settings screen from its layout and fills the version label with the version name and
 * code that the package manager reports for a fixed package name.
 */
package tech.garnono.clocking.ui.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.viewmodel.settings.SettingsViewModel;

import tech.garnono.clocking.R;

public final class SettingsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        SettingsViewModel mViewModel = new ViewModelProvider(this).get(SettingsViewModel.class);
        // Passing false leaves attaching to the fragment framework, which adds the returned view
        // to the container itself.
        View root = inflater.inflate(R.layout.fragment_settings, container, false);
        TextView versionTextView = root.findViewById(R.id.app_version);
        try {
            Context context = requireContext();
            // Flags 0 asks for no extra details; the lookup throws NameNotFoundException if no
            // package with this name is installed.
            PackageInfo info = context.getPackageManager().getPackageInfo("tech.garnono.clocking", 0);
            String versionName = info.versionName;
            int versionCode = info.versionCode;
            // The format string takes the name first and then the code, e.g. "1.2" and 5.
            versionTextView.setText(String.format(getString(R.string.app_version), versionName, versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the label keeps its layout text and the view is still returned.
            e.printStackTrace();
        }
        return root;
    }

    // Lifecycle callback that only runs the base implementation.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
