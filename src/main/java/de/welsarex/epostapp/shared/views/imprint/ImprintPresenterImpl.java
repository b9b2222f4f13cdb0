/*
 * Presenter variant built from a context, which creates the REST loader and the extractor at
 * construction and moves each load onto a background thread.
 */
package de.welsarex.epostapp.shared.views.imprint;

import android.content.Context;

import de.welsarex.epostapp.shared.usecases.imprint.RestImprintLoader;
import de.welsarex.epostapp.shared.usecases.imprint.DefaultImprintExtractor;

public final class ImprintPresenterImpl extends ImprintPresenter {

    private Context context;

    private ImprintPresenterImpl(Context context) {

        this.context = context;
        // Collaborators are ready before create returns, so performLoad can run at once.
        initServices();
    }

    public static ImprintPresenterImpl create(Context context) {
        return new ImprintPresenterImpl(context);
    }

    private void initServices() {
        contentModel = RestImprintLoader.create(context);
        settings = DefaultImprintExtractor.create(context);
    }

    // Runs the load on a background thread.
    @Override
    void performLoad() {
        org.androidannotations.api.BackgroundExecutor.execute(new org.androidannotations.api.BackgroundExecutor.Task("", 0, "") {

            @Override
            public void execute() {
                try {
                    ImprintPresenterImpl.super.performLoad();
                } catch (Throwable e) {
                    // Any Throwable goes to the default uncaught-exception handler, so a failed
                    // load reaches the app-wide handler instead of ending inside the executor
                    // task.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }
}
