/*
 * ViewModelProvider factory that builds the two view models with the shared ClockingDao and
 * Application. create checks ClockingViewModel first, then HistoryViewModel, and throws
 * IllegalArgumentException for any other class. Because isAssignableFrom is used, a requested
 * supertype such as ViewModel itself also matches and yields a ClockingViewModel.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import tech.garnono.clocking.entry.ClockingDao;
import app.viewmodel.clocking.ClockingViewModel;
import app.viewmodel.history.HistoryViewModel;

public final class ViewModelFactory implements ViewModelProvider.Factory {
    public final ClockingDao dataSource;
    public final Application application;

    public ViewModelFactory(ClockingDao dataSource, Application application) {
        this.dataSource = dataSource;
        this.application = application;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(ClockingViewModel.class)) {
            return (T) new ClockingViewModel(dataSource, application);
        }
        if (!modelClass.isAssignableFrom(HistoryViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new HistoryViewModel(dataSource, application);
    }
}
