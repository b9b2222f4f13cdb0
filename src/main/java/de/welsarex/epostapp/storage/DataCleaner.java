/*
 * Deletes stored rows from the app's content providers: addresses, attachment cache, user
 * identities, service documents and folders. resetStorage additionally clears the cache
 * controller. Fields are assigned by a subclass, and context must be set before clearProviders
 * runs because it supplies the content resolver.
 */
package de.welsarex.epostapp.storage;

import android.content.ContentResolver;
import android.content.Context;

import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.common.ui.scrollposition.CacheController;
import de.welsarex.epostapp.storage.provider.address.AddressFeldTable;
import de.welsarex.epostapp.storage.provider.address.AddressTable;
import de.welsarex.epostapp.storage.provider.address.CacheAttachmentProvider;
import de.welsarex.epostapp.storage.provider.safeservice.FolderTable;
import de.welsarex.epostapp.storage.provider.safeservice.ServiceDocumentTable;
import de.welsarex.epostapp.storage.provider.useridentity.UserIdentityAddressFeldTable;
import de.welsarex.epostapp.storage.provider.useridentity.UserIdentityAddressTable;
import de.welsarex.epostapp.storage.provider.useridentity.UserIdentityTable;
import de.welsarex.epostapp.util2.AttachmentPaths;

public class DataCleaner {
    AttachmentPaths settings;

    PreferenceStore prefs;

    CacheController cache;

    Context context;

    public void clearProviders() {
        ContentResolver contentResolver = context.getContentResolver();
        // Each delete passes an empty selection with no arguments, so every provider gets an
        // unfiltered delete request.
        contentResolver.delete(AddressTable.CONTENT_URI, "", new String[] {});
        contentResolver.delete(AddressFeldTable.CONTENT_URI, "", new String[] {});
        contentResolver.delete(CacheAttachmentProvider.CONTENT_URI, "", new String[] {});
        contentResolver.delete(UserIdentityTable.CONTENT_URI, "", new String[] {});
        contentResolver.delete(UserIdentityAddressTable.CONTENT_URI, "", new String[] {});
        contentResolver.delete(UserIdentityAddressFeldTable.CONTENT_URI, "", new String[] {});

        contentResolver.delete(ServiceDocumentTable.CONTENT_URI, "", new String[] {});
        contentResolver.delete(FolderTable.CONTENT_URI, "", new String[] {});
    }

    public void clearAll() {
        clearProviders();
    }

    /**
     * Provider rows are removed before the cache controller is cleared. PrefsTokenStore calls this
     * when the token identity changes.
     */
    public void resetStorage() {
        clearAll();
        cache.clearAll();
    }
}
