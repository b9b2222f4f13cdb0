/*
 * Content provider for the app's cache database. Every URI it serves is listed in UriMatch, which
 * pairs a path and match code with a handler object and a table-or-record type. Each query,
 * getType, insert, delete, update and openFile call first goes through ensureDatabase. That opens
 * the database lazily via refresh and openDatabase, using the key from cacheSession. The call then
 * maps the URI to its UriMatch and passes the open database to the handler if it implements the
 * needed interface. When no database can be opened, these calls return null or 0 instead of
 * throwing.
 */
package de.welsarex.epostapp.storage.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import de.welsarex.keystore.SecureKeyManager;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.storage.database.DatabaseException;
import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.provider.address.AddressFeldStore;
import de.welsarex.epostapp.storage.provider.address.AddressStore;
import de.welsarex.epostapp.storage.provider.address.SingletonCacheAttachmentProvider;
import de.welsarex.epostapp.storage.provider.safeservice.FolderCache;
import de.welsarex.epostapp.storage.provider.safeservice.ServiceDocumentCache;
import de.welsarex.epostapp.storage.provider.useridentity.UserIdentityAddressFeldStore;
import de.welsarex.epostapp.storage.provider.useridentity.UserIdentityAddressStore;
import de.welsarex.epostapp.storage.provider.useridentity.UserIdentityStore;
import de.welsarex.epostapp.util2.Logs;

import java.io.FileNotFoundException;

/**
 * Subclasses must set cacheSession before the database is first needed. The subclass shown does so
 * in onCreate.
 */
public class BaseCacheContentProvider extends ContentProvider {
    private CacheDatabaseOpener databaseOpener;
    private static final Logs.Log2 LOG = Logs.getLog(BaseCacheContentProvider.class);
    private DatabaseWrapper database;

    /**
     * Shared by all instances and filled once in the static block, so every path and code comes
     * from UriMatch.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Set only while refresh runs, so a nested call to refresh returns at once.
     */
    private boolean refreshing = false;

    /**
     * True once openDatabase has opened a database. It is set back to false while an earlier
     * database is being closed.
     */
    private Boolean ready = false;
    /**
     * Source of the database key. It is left null here and assigned by a subclass.
     */
    SecureKeyManager cacheSession;

    static {
        for (UriMatch uriMatch : UriMatch.values()) {
            uriMatcher.addURI(ContentAuthority.getAuthority(), uriMatch.path, uriMatch.code);
        }
    }

    public BaseCacheContentProvider() {
        // This initialize is private and empty. The subclass runs its own initialize from
        // onCreate.
        initialize();

        EPostApplication.getInstance().setStorageProvider(this);
    }

    /**
     * Passes straight to refresh, with no check of its own.
     */
    void refreshIfNeeded() {
        this.refresh();
    }

    /**
     * Does nothing unless application setup is complete.
     */
    public void refresh() {
        if (!refreshing) {
            refreshing = true;
            if (!EPostApplication.getInstance().ensureSetupComplete()) {
                refreshing = false;
                return;
            }

            openDatabase();

            refreshing = false;
        }
    }

    /**
     * Opens the database with the key from cacheSession and stores it in database. A null or empty
     * key leaves the current state untouched. An already open database is closed first. If opening
     * throws DatabaseException, the cache file is deleted and opened once more from an empty file,
     * so cached rows are lost. A second failure is not caught and goes to the caller.
     */
    private void openDatabase() {
        String dbWritePw = cacheSession.getSecretKeyString();
        if (dbWritePw == null || dbWritePw.isEmpty())
            return;

        DatabaseWrapper.loadLibs(getContext());
        databaseOpener = new CacheDatabaseOpener(getContext());

        Boolean success = false;
        try {
            if (database != null && database.isOpen()) {
                database.close();
                ready = false;
            }
            database = databaseOpener.openDatabase(dbWritePw);
            ready = true;
            success = true;
        } catch (DatabaseException e) {
            // the existing cache file could not be opened: drop it and create it anew below
            deleteCacheDatabase();
        }
        if (!success) {
            database = databaseOpener.openDatabase(dbWritePw);
            ready = true;
        }
    }

    /**
     * Removes the cache file by name. Any failure is only logged, so the caller carries on.
     */
    public void deleteCacheDatabase() {
        try {
            getContext().deleteDatabase("epostcache.db");
        } catch (Exception e) {
            LOG.error2(e.getMessage(), e);
        }
    }

    @Override
    public void shutdown() {
        // Closes an open database but keeps the closed wrapper in the field. ready is not changed.
        DatabaseWrapper database = this.database;
        if (database != null && database.isOpen()) {
            this.database.close();
        }
    }

    /**
     * TABLE entries address a whole table. RECORD entries address one row by the id in the last
     * path segment.
     */
    public enum UriMatchType {

        URI_MATCH_TYPE_TABLE,
        URI_MATCH_TYPE_RECORD,
        URI_MATCH_TYPE_SPECIAL
    }

    /**
     * Table and record entries for the same data share one handler singleton. Codes must stay
     * unique and must differ from UriMatcher.NO_MATCH (-1), because findUriTypeByCode returns the
     * first entry with a given code and an unmatched URI yields -1.
     */
    public enum UriMatch {

        URI_MATCH_MAILBOXSERVICE_ATTACHMENT_FILES(SingletonCacheAttachmentProvider.getInstance(EPostApplication.getAppContext()), "EPostCacheAttachmentFile", 14, UriMatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_ATTACHMENT_FILE_ID(SingletonCacheAttachmentProvider.getInstance(EPostApplication.getAppContext()), "EPostCacheAttachmentFile/" + "*", 15, UriMatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_ADDRESSES(AddressStore.getInstance(EPostApplication.getAppContext()), "EPostCacheAddress", 3, UriMatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_ADDRESS_ID(AddressStore.getInstance(EPostApplication.getAppContext()), "EPostCacheAddress/#", 4, UriMatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_MAILBOXSERVICE_ADDRESS_FELDER(AddressFeldStore.getInstance(EPostApplication.getAppContext()), "EPostCacheAddressFeld", 16, UriMatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_MAILBOXSERVICE_ADDRESS_FELD_ID(AddressFeldStore.getInstance(EPostApplication.getAppContext()), "EPostCacheAddressFeld/" + "*", 17, UriMatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_LOGINSERVICE_USER_IDENTITIES(UserIdentityStore.getInstance(EPostApplication.getAppContext()), "EPostCacheUserIdentity", 22, UriMatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_LOGINSERVICE_USER_INDENTITY_ID(UserIdentityStore.getInstance(EPostApplication.getAppContext()), "EPostCacheUserIdentity/" + "*", 23, UriMatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_LOGINSERVICE_USER_IDENTITY_ADDRESSES(UserIdentityAddressStore.getInstance(EPostApplication.getAppContext()), "EPostCacheUserIdentityAddress", 24, UriMatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_LOGINSERVICE_USER_IDENTITY_ADDRESS_ID(UserIdentityAddressStore.getInstance(EPostApplication.getAppContext()), "EPostCacheUserIdentityAddress" + "/*", 25, UriMatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_LOGINSERVICE_USER_IDENTITY_ADDRESSFELDER(UserIdentityAddressFeldStore.getInstance(EPostApplication.getAppContext()), "EPostCacheUserIdentityAddressFeld", 26, UriMatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_LOGINSERVICE_USER_IDENTITY_ADDRESSFELD_ID(UserIdentityAddressFeldStore.getInstance(EPostApplication.getAppContext()), "EPostCacheUserIdentityAddressFeld" + "/*", 27, UriMatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_SAFESERVICE_FOLDERS(FolderCache.getInstance(EPostApplication.getAppContext()), "EPostCacheSafeServiceFolder", 39, UriMatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_SAFESERVICE_FOLDER_ID(FolderCache.getInstance(EPostApplication.getAppContext()), "EPostCacheSafeServiceFolder/#", 40, UriMatchType.URI_MATCH_TYPE_RECORD),

        URI_MATCH_SAFESERVICE_DOCUMENTS(ServiceDocumentCache.getInstance(EPostApplication.getAppContext()), "EPostCacheSafeServiceDocument", 41, UriMatchType.URI_MATCH_TYPE_TABLE),
        URI_MATCH_SAFESERVICE_DOCUMENT_ID(ServiceDocumentCache.getInstance(EPostApplication.getAppContext()), "EPostCacheSafeServiceDocument/#", 42, UriMatchType.URI_MATCH_TYPE_RECORD);

        /**
         * Must implement TableProvider, QueryableProvider or FileOpeningProvider for the provider
         * calls to use it. Otherwise those calls throw IllegalArgumentException.
         */
        private ProviderMarker handler;

        private int code;
        private String path;
        private UriMatchType matchType;

        public UriMatchType getMatchType() {
            return matchType;
        }

        /**
         * Creates the table only from the handler's TABLE entry, so a table shared with a RECORD
         * entry is created once. Handlers that are not TableProviders are skipped.
         */
        public void prepareTable(DatabaseWrapper db) {
            if (TableProvider.class.isAssignableFrom(handler.getClass())) {
                if (UriMatchType.URI_MATCH_TYPE_TABLE.equals(matchType)) {
                    ((TableProvider) handler).executeCreate(db);
                }
            }

        }

        /**
         * Uses the same filter as prepareTable, so each table handler's upgrade runs once.
         */
        public void upgradeTable(DatabaseWrapper db, int oldVersion, int newVersion) {
            if (TableProvider.class.isAssignableFrom(handler.getClass())) {
                if (UriMatchType.URI_MATCH_TYPE_TABLE.equals(matchType)) {
                    ((TableProvider) handler).upgrade(db, oldVersion, newVersion);
                }
            }
        }

        UriMatch(ProviderMarker handler, String path, int code, UriMatchType matchType) {
            this.handler = handler;
            this.code = code;
            this.path = path;
            this.matchType = matchType;
        }
    }

    private void initialize() {
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Scans all entries in order. For -1 or any code not listed it returns null, which the callers
     * turn into an IllegalArgumentException.
     */
    public UriMatch findUriTypeByCode(int code) {
        for (UriMatch uriMatch : UriMatch.values()) {
            if (uriMatch.code == code) {
                return uriMatch;
            }
        }
        return null;
    }

    public UriMatch findUriType(Uri uri) {
        return findUriTypeByCode(uriMatcher.match(uri));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // TableProvider is checked before QueryableProvider, so a handler implementing both is
        // queried as a table. A QueryableProvider receives only selectionArgs, and projection,
        // selection and sortOrder are dropped.
        if (ensureDatabase()) {
            UriMatch uriMatch = findUriType(uri);
            if (uriMatch == null) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (TableProvider.class.isAssignableFrom(uriMatch.handler.getClass())) {
                return ((TableProvider) uriMatch.handler).query(database, uriMatch, uri, getContext(), projection, selection, selectionArgs, sortOrder);
            } else if (QueryableProvider.class.isAssignableFrom(uriMatch.handler.getClass())) {
                return ((QueryableProvider) uriMatch.handler).queryMatrix(getContext(), selectionArgs);
            } else {
                throw new IllegalArgumentException("URI does not support query. URI " + uri);
            }
        }
        // A null cursor here means no database was open, either because setup was incomplete or
        // because there was no key.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // AbstractTableProvider's answer does not read the database, yet null is still returned
        // until one is open.
        if (ensureDatabase()) {
            UriMatch uriMatch = findUriType(uri);
            if (uriMatch == null) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (TableProvider.class.isAssignableFrom(uriMatch.handler.getClass())) {
                return ((TableProvider) uriMatch.handler).getType(database, uriMatch, uri);
            } else {
                throw new IllegalArgumentException("URI does not support getType. URI " + uri);
            }
        }
        return null;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        if (ensureDatabase()) {
            // The handler works on a copy, so prepareValues cannot change the caller's values. A
            // null argument becomes an empty set.
            final ContentValues mutated = values != null ? new ContentValues(values) : new ContentValues();
            UriMatch uriMatch = findUriType(uri);
            if (uriMatch == null) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (TableProvider.class.isAssignableFrom(uriMatch.handler.getClass())) {
                return ((TableProvider) uriMatch.handler).insert(database, uriMatch, getContext(), mutated);
            } else {
                throw new IllegalArgumentException("URI does not support insert. URI " + uri);
            }
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (ensureDatabase()) {
            UriMatch uriMatch = findUriType(uri);
            if (uriMatch == null) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (TableProvider.class.isAssignableFrom(uriMatch.handler.getClass())) {
                return ((TableProvider) uriMatch.handler).delete(database, uriMatch, uri, getContext(), selection, selectionArgs);
            } else {
                throw new IllegalArgumentException("URI does not support delete. URI " + uri);
            }
        }
        // 0 here means no database was available, not that no rows matched.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        if (ensureDatabase()) {
            UriMatch uriMatch = findUriType(uri);
            if (uriMatch == null) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            if (TableProvider.class.isAssignableFrom(uriMatch.handler.getClass())) {
                // contentValues goes to the handler as passed, without the copy that insert makes.
                return ((TableProvider) uriMatch.handler).update(database, uriMatch, uri, contentValues, selection, selectionArgs);
            } else {
                throw new IllegalArgumentException("URI does not support update. URI " + uri);
            }
        }
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        ParcelFileDescriptor ret = null;
        if (ensureDatabase()) {
            UriMatch uriMatch = findUriType(uri);

            if (uriMatch != null && FileOpeningProvider.class.isAssignableFrom(uriMatch.handler.getClass())) {
                // Only "r" is served, compared without regard to case. Any other mode is refused
                // with FileNotFoundException.
                if ("r".equalsIgnoreCase(mode)) {
                    try {
                        ret = ((FileOpeningProvider) uriMatch.handler).openFile(database, uriMatch, uri, mode);
                    }
                    catch(final FileNotFoundException ex) {
                        // FileNotFoundException and unchecked exceptions pass through unchanged.
                        // The remaining checked crypto and I/O exceptions from the handler are
                        // wrapped in a RuntimeException.
                        throw ex;
                    }
                    catch(final RuntimeException ex) {
                        throw ex;
                    }
                    catch (Exception ex) {
                        throw new RuntimeException("Exception in EPostCacheContentProvider.openFile", ex);
                    }
                } else {
                    throw new FileNotFoundException("Unsupported mode, " + mode + ", for uri: " + uri);
                }
            } else {
                // Unknown URIs also end up here, since a null uriMatch fails the same test.
                throw new IllegalArgumentException("URI does not support openFile. URI " + (uri != null ? uri.toString() : "null"));
            }
        }

        return ret;
    }

    /**
     * Tries to open only while the field is null. It returns true whenever a wrapper is held.
     */
    private Boolean ensureDatabase() {

        Boolean ret = false;
        if (database == null) {
            refresh();
        }

        if (database != null) {
            ret = true;
        }

        return ret;
    }

    public DatabaseWrapper getDatabase() {
        return database;
    }

    /**
     * Returns the ready field, which is true after a successful open.
     */
    public Boolean isReady() {
        return this.ready;
    }
}
