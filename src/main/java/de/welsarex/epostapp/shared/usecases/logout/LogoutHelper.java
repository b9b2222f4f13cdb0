/*
 * Clears stored thumbnails and then file URIs from sessionStore, which a subclass must assign
 * first.
 */
package de.welsarex.epostapp.shared.usecases.logout;

import de.welsarex.epostapp.storage.document.DocumentStore;

public class LogoutHelper {
    DocumentStore sessionStore;

    public void clearSession() {
        sessionStore.clearAllThumbnails();
        sessionStore.clearAllFileUris();
    }
}
