package app.viewmodel.settings;

import androidx.lifecycle.ViewModel;

/**
 * Backs the settings screen, which holds no state yet.
 */
public final class SettingsViewModel extends ViewModel {
}
