package app.messaging;

import android.app.Application;

/**
 * The application's object in the repository (WfcRepository.viewModel), set when the application
 * is created. Until it is set, components that run without the application (such as the settings
 * connection provider) see that the application has not started.
 */
public final class RepositoryCallback {
    public final Application application;

    public RepositoryCallback(Application application) {
        this.application = application;
    }
}
