package de.welsarex.epostapp.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Toaster that may be called from any thread: the toast is always shown on the main thread.
 */
public final class MainThreadToaster extends Toaster {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private MainThreadToaster(Context context) {
        this.context = context;
    }

    public static MainThreadToaster create(Context context) {
        return new MainThreadToaster(context);
    }

    @Override
    public void showToast(final Context context, final String message, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.showToast(context, message, duration);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MainThreadToaster.super.showToast(context, message, duration);
                }
            });
        }
    }
}
