package net.melviren.android.vision;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main (UI) thread.
 */
public class UIExecutor {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void runOnUiThread(final Runnable runnable) {
        // Always queued, even from the main thread, so the runnable runs later and not at once.
        mHandler.post(runnable);
    }
}
