/*
 * Shares one URI through the system chooser with a send intent that carries the stream and its
 * MIME type. share first asks the package manager for matching activities and returns false when
 * there are none, so no chooser is opened with nothing to pick. It returns true once the chooser
 * is started. If starting still throws ActivityNotFoundException, the content type, URI and
 * matches go to the error tracker and false is returned.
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

public class ShareIntentLauncher {
    protected Context context;
    NoOpAnalyticsTracker logger;

    public boolean share(String contentType, Uri uri) {
        Intent intent = buildShareIntent(contentType, uri);

        List<ResolveInfo> activities = queryActivities(intent);
        // An empty match list means no app accepts this type, so the method returns false without
        // starting anything.
        if (activities.isEmpty()) {
            return false;
        }
        try {
            Intent chooser = Intent.createChooser(intent, context.getResources().getText(
                    R.string.share_intent_dialog_title));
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
        // The map keeps one value per key, so the loop keeps only the last matching app; with
        // three matches, only the third is logged.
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
        List<ResolveInfo> activities = packageManager
                .queryIntentActivities(intent, 0);
        return activities;
    }

    private Intent buildShareIntent(String contentType, Uri uri) {
        Intent result = new Intent();
        result.putExtra(Intent.EXTRA_STREAM,
                uri);
        result.setType(contentType);
        // The read grant lets the receiving app open a content URI it could not otherwise read.
        result.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        result.setAction(Intent.ACTION_SEND);
        return result;
    }

}
