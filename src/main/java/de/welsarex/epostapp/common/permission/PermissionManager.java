/*
 * Checks a runtime permission against the held activity. A permission that is already held is
 * reported granted at once; otherwise the callback is parked under a request code and the system
 * is asked. onRequestPermissionsResult must then be called with that code, and it looks the
 * callback up, removes it and reports grant or denial. The callback map is static and lazily
 * created, so every instance shares it.
 */
package de.welsarex.epostapp.common.permission;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import de.welsarex.epostapp.drawer.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class PermissionManager {
    BaseActivity activity;
    static Map<Integer, Callback> callbacks;

    Map<Integer, Callback> getCallbacks() {
        if (callbacks == null) {
            callbacks = new HashMap<Integer, Callback>();
        }
        return callbacks;
    }

    public void requestPermission(String permission, Callback callback) {
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                permission);
        if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
            callback.onGranted();
        } else {
            callback.onRequest();
            Random random = new Random();
            // The request code is random in 0..255; if that code is already in the map, the
            // earlier callback is replaced.
            Integer requestCode = random.nextInt(256);
            getCallbacks().put(requestCode, callback);
            ActivityCompat.requestPermissions(activity,
                    new String[] { permission },
                    requestCode);
        }

    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // Unknown codes are ignored. Only the first grant result counts, and an empty array is
        // treated as denied.
        Callback callback = getCallbacks().get(requestCode);
        if (callback != null) {
            getCallbacks().remove(requestCode);
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback.onGranted();
            } else {
                callback.onDenied();
            }
        }
    }

    public static interface Callback {
        public void onRequest();

        public void onGranted();

        public void onDenied();
    }
}
