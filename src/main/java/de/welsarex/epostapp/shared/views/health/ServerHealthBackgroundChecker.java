/*
 * Health checker variant that runs each full pass off the calling thread by handing the inherited
 * checkAll to the AndroidAnnotations BackgroundExecutor. Because the inherited timer task calls
 * checkAll through this object, timed runs also go through the executor.
 */
package de.welsarex.epostapp.shared.views.health;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class ServerHealthBackgroundChecker extends ServerHealthChecker {
    private Context context;

    private ServerHealthBackgroundChecker(Context context) {
        this.context = context;
        this.schedulePeriodic();
    }

    public static ServerHealthBackgroundChecker create(Context context) {
        return new ServerHealthBackgroundChecker(context);
    }

    @Override
    public void checkAll() {
        // Task with empty id and serial and no delay; any throwable from a pass is handed to the
        // default uncaught exception handler instead of staying inside the executor.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    ServerHealthBackgroundChecker.super.checkAll();
                } catch (Throwable throwable) {
                    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                    handler.uncaughtException(Thread.currentThread(), throwable);
                }

            }
        });
    }

    private void schedulePeriodic() {
    }
}
