/*
 * Starts the safe's folder, payment and inline document screens from the stored context, which
 * ContextSafeNavigator sets before any call.
 */
package de.welsarex.epostapp.safe.views;

import android.content.Context;
import android.content.Intent;

import de.welsarex.epostapp.safe.views.document.inline.SafeDocumentInlineActivity_;
import de.welsarex.epostapp.safe.views.folder.SafeFolderActivity_;
import de.welsarex.epostapp.safe.views.photomode.SafePaymentActivity_;
import de.welsarex.epostapp.shared.views.Navigator;

public class SafeNavigator {

    Context context;

    Navigator sharedNavigator;

    public void openFolder() {
        SafeFolderActivity_.IntentBuilder_ builder = SafeFolderActivity_.intentBuilder(context);
        // If a folder screen is already in the task, CLEAR_TOP finishes every activity above it.
        builder.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        builder.start();
    }

    public void openPayment(String documentUid) {
        // The document uid is passed to the builder's folder-uid setter as it stands.
        SafePaymentActivity_.builder(context)
                .withFolderUid(documentUid)
                .start();
    }

    public void openDocumentInline(String folderUid, String documentUid, String name, int attatchmentCount) {
        SafeDocumentInlineActivity_.IntentBuilder builder = SafeDocumentInlineActivity_.intentBuilder(context);
        builder.withFolderUid(folderUid);
        builder.withDocumentUid(documentUid);

        // A positive count is the request code: the screen is started for a result; name is never
        // used.
        if (attatchmentCount > 0) {
            builder.startForResult(attatchmentCount);
        } else {
            builder.start();
        }
    }

}
