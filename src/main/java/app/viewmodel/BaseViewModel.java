/*
 * Base for the app's view models: it keeps the Application and one CompositeDisposable for Rx
 * subscriptions, which is disposed when the view model is cleared.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import io.reactivex.disposables.CompositeDisposable;

public class BaseViewModel extends AndroidViewModel {
    public final Application application;
    public final CompositeDisposable disposables;

    public BaseViewModel(Application app) {
        super(app);
        application = app;
        disposables = new CompositeDisposable();
    }

    @Override
    public void onCleared() {
        disposables.dispose();
    }
}
