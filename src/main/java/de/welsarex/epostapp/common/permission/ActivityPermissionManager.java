/*
 * Builds a PermissionManager tied to a Context. The inherited activity field is filled only when
 * that context is a BaseActivity; for any other context a warning is logged and activity stays
 * unset, even though requestPermission relies on it.
 */
package de.welsarex.epostapp.common.permission;

import android.content.Context;
import android.util.Log;

import de.welsarex.epostapp.drawer.BaseActivity;

public final class ActivityPermissionManager extends PermissionManager {
    private Context context;

    private ActivityPermissionManager(Context context) {
        this.context = context;
        // Runs inside the constructor so the activity is resolved before create hands the instance
        // out.
        resolveActivity();
    }

    public static ActivityPermissionManager create(Context context) {
        return new ActivityPermissionManager(context);
    }

    private void resolveActivity() {
        if (this.context instanceof BaseActivity) {
            activity = (BaseActivity) context;
        } else {
            Log.w("EPostPermissionManager_", "Due to Context class "
                    + this.context.getClass().getSimpleName()
                    + ", the @RootContext EPostFragmentActivity won't be populated");
        }
    }
}
