/*
 * Subclass of UploadProgressDialogBase built only through create. create binds the base's activity
 * field when the given context is a BaseActivity; otherwise it logs a warning and leaves the field
 * unset. Each of the four dialog operations runs the base version at once on the main thread. From
 * another thread it is queued for the main thread, so such calls run later, and a main-thread call
 * can overtake one still queued.
 */
package de.welsarex.epostapp.safe.views.document.upload;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import de.welsarex.epostapp.drawer.BaseActivity;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Wraps the base dialog so every call may come from any thread; calls off the main thread are
 * handed to UiThreadExecutor.runTask with a zero delay.
 */
public final class SafeUploadProgressDialog extends UploadProgressDialogBase
{

    /**
     * Kept only for the BaseActivity check and the warning text.
     */
    private Context context;


    private SafeUploadProgressDialog(Context context)
    {
        this.context = context;
        bindActivity();
    }


    public static SafeUploadProgressDialog create(Context context)
    {
        return new SafeUploadProgressDialog(context);
    }


    private void bindActivity()
    {
        if (context instanceof BaseActivity)
        {
            activity = (BaseActivity) context;
        }
        else
        {
            Log.w("SafeUploadProgressDialo", "Due to Context class " + context.getClass().getSimpleName()
                    + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }

    @Override
    public void show(final int max, final UploadCancelListener listener)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.show(max, listener);
        }
        else
        {
            // Arguments are final so the queued task can capture them; the zero delay queues the
            // task without waiting.
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    // The outer super call reaches the base implementation directly, so the task
                    // does not pass through this override's thread check again.
                    SafeUploadProgressDialog.super.show(max, listener);
                }
            }, 0L);
        }
    }

    @Override
    public void updateMessage(final String displayedText)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.updateMessage(displayedText);
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    SafeUploadProgressDialog.super.updateMessage(displayedText);
                }
            }, 0L);
        }
    }

    @Override
    public void dismiss()
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.dismiss();
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    SafeUploadProgressDialog.super.dismiss();
                }
            }, 0L);
        }
    }


    @Override
    public void setProgress(final int progress)
    {
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            super.setProgress(progress);
        }
        else
        {
            UiThreadExecutor.runTask("", new Runnable()
            {
                @Override
                public void run()
                {
                    SafeUploadProgressDialog.super.setProgress(progress);
                }
            }, 0L);
        }
    }
}
