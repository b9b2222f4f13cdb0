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
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        showToast(context, message);
    }

    public void showToast(int messageResId, Object... formatArgs) {
        showToast(context, context.getString(messageResId, formatArgs));
    }
}
