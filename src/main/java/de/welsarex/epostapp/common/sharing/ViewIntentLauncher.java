/*
 * Opens one URI in an external viewer through the system chooser, using a view intent that carries
 * the URI and its MIME type as data. open returns false when the package manager finds no matching
 * activity, and true once the chooser is started. An ActivityNotFoundException at launch is
 * reported to the error tracker with the content type, URI and matches, and false is returned.
 */
package de.welsarex.epostapp.common.sharing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.safe.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ViewIntentLauncher {
    protected Context context;
    NoOpAnalyticsTracker logger;

    public boolean open(String contentType, Uri uri) {
        Intent intent = buildViewIntent(contentType, uri);

        List<ResolveInfo> activities = queryActivities(intent);
        // No matching viewer means nothing is started and false goes back to the caller.
        if (activities.isEmpty()) {
            return false;
        }
        try {
            Intent chooser = Intent.createChooser(intent, context.getResources().getText(
                    R.string.open_intent_dialog_title));
            context.startActivity(chooser);
            return true;
        } catch (ActivityNotFoundException ex) {
            // handle missing application case
            logActivityNotFound(ex, contentType, uri, activities);
            return false;
        }

    }

    private void logActivityNotFound(ActivityNotFoundException ex, String contentType, Uri uri,
            List<ResolveInfo> activities) {
        // The map holds one value per key, so only the last matching app survives the loop; with
        // two matches, only the second is logged.
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("content-type", contentType);
        extras.put("uri", uri.toString());
        for (ResolveInfo resolveInfo : activities) {
            extras.put("matching-app", resolveInfo.toString());
        }

        logger.trackError("ActivityNotFoundException", extras.toString(), ex);
    }

    private List<ResolveInfo> queryActivities(Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // With flags 0 the query is not limited to default-category activities.
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        return activities;
    }

    private Intent buildViewIntent(String contentType, Uri uri) {
        Intent result = new Intent();
        // setFlags replaces all existing flags, so it must come before addFlags or the read grant
        // would be wiped.
        result.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        result.setAction(Intent.ACTION_VIEW);
        // Data and type are set together because calling setData and setType separately clears the
        // other.
        result.setDataAndType(uri, contentType);
        return result;
    }
}
