/*
 * LogoutHelper whose sessionStore is a ContextDocumentStore for the given context, assigned in the
 * constructor so clearSession can run right after create.
 */
package de.welsarex.epostapp.shared.usecases.logout;

import android.content.Context;

import de.welsarex.epostapp.storage.document.ContextDocumentStore;

public final class DefaultLogoutHelper extends LogoutHelper {
    private Context context;

    public static DefaultLogoutHelper create(Context context) {
        return new DefaultLogoutHelper(context);
    }

    private DefaultLogoutHelper(Context context) {
        this.context = context;
        initStorage();
    }

    private void initStorage() {
        this.sessionStore = ContextDocumentStore.create(context);
    }
}
