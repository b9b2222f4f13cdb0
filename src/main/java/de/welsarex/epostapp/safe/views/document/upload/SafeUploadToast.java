/*
 * Subclass of UploadToastBase built through create, which binds the base activity field only when
 * the context is a BaseActivity and logs a warning otherwise. showToast and showUploadSummary each
 * run the base method at once on the main thread, or queue it there from another thread.
 */
package de.welsarex.epostapp.safe.views.document.upload;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.drawer.BaseActivity;
import org.androidannotations.api.UiThreadExecutor;

public final class SafeUploadToast extends UploadToastBase
{

    private Context context;


    private SafeUploadToast(Context context)
    {
        this.context = context;
        bindActivity();
    }


    public static SafeUploadToast create(Context context)
    {
        return new SafeUploadToast(context);
    }


    private void bindActivity()
    {
        if (context instanceof BaseActivity)
        {
            // The base showUploadSummary reads its string resource from this activity, so it
            // depends on this binding.
            activity = (BaseActivity) context;
        }
        else
        {
            Log.w("SafeUploadToast_", "Due to Context class " + context.getClass().getSimpleName()
                    + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }


    /**
     * Toasts must be shown from the main thread, so other threads are deferred through UiThreadExecutor.runTask.
     */
    @Override
    public void showToast(final Context context, final String message, final int duration)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showToast(context, message, duration);
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    // The outer super call invokes the base method, so the queued task does not
                    // re-enter this override.
                    SafeUploadToast.super.showToast(context, message, duration);
                }
            }, 0L);
        }
    }


    @Override
    public void showUploadSummary(final int success, final int failure)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.showUploadSummary(success, failure);
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    // The summary is formatted inside the task, on the main thread, through the
                    // base method.
                    SafeUploadToast.super.showUploadSummary(success, failure);
                }
            }, 0L);
        }
    }
}
