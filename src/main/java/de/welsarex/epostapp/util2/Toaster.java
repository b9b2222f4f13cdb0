package de.welsarex.epostapp.util2;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toast messages. The calls without a Context use the context this toaster was
 * created with.
 */
public class Toaster {

    protected Context context;

    public void showToast(Context context, int messageResId) {
        showToast(context, context.getString(messageResId));
    }

    public void showToast(Context context, String message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public void showToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public void showToast(String message) {
        showToast(context, message);
    }

    public void showToast(int messageResId, Object... formatArgs) {
        showToast(context, context.getString(messageResId, formatArgs));
    }
}
