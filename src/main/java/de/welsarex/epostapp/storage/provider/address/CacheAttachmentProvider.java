/*
 * Serves encrypted cached attachments through a content-provider table, where each row ties a uid
 * to a stored file, its content type, title, display name and the initial vector used to encrypt
 * it. A record query runs straight against the table when every requested column is stored.
 * Otherwise it builds a one-row MatrixCursor that answers MediaStore-style columns such as _data,
 * mime_type and orientation from the stored row. Opening a record reads its initial vector,
 * decrypts the file with the master key into a temporary file in the cache directory, opens that
 * file read-only and then deletes it. Schema changes come from the DatabaseUpgrade steps.
 */
package de.welsarex.epostapp.storage.provider.address;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import de.welsarex.security.crypto.CryptoUtils;
import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.safe.views.document.inline.ExifOrientation;
import de.welsarex.epostapp.storage.database.DatabaseWrapper;
import de.welsarex.epostapp.storage.file.ContextFileStore;
import de.welsarex.epostapp.storage.provider.AbstractTableProvider;
import de.welsarex.epostapp.storage.provider.ContentAuthority;
import de.welsarex.epostapp.storage.provider.BaseCacheContentProvider.UriMatch;
import de.welsarex.epostapp.storage.provider.FileOpeningProvider;
import de.welsarex.epostapp.util2.AttachmentPaths;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.keystore.SetupManager;
import de.welsarex.tools.CursorUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

/**
 * Record URIs end in the attachment uid, which every record lookup reads back with
 * getLastPathSegment.
 */
public class CacheAttachmentProvider extends AbstractTableProvider implements FileOpeningProvider {
    private final Logs.Log2 log = Logs.getLog(CacheAttachmentProvider.class); //$NON-NLS-1$

    /**
     * Every cursor returned from a database query here is registered for change notifications on
     * this table-level URI, not on the record URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + ContentAuthority.getAuthority() + "/EPostCacheAttachmentFile"); //$NON-NLS-1$ //$NON-NLS-2$

    /**
     * Neither field is set by this class; the singleton subclass assigns both in initialize, and
     * decryption and the MatrixCursor query path dereference them.
     */
    AttachmentPaths fileResolver;
    CursorUtils cursorHelper;

    /**
     * Returns the read-only descriptor of a freshly decrypted temporary copy; the uri match and
     * mode are not consulted.
     */
    @Override
    public ParcelFileDescriptor openFile(DatabaseWrapper db, UriMatch uriMatch, Uri uri, String mode) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        return openFileDescriptor(db, uriMatch, uri, mode);
    }

    /**
     * Schema steps keyed by the database version that introduced them; they must be declared in
     * ascending version order because upgrade applies them in declaration order.
     */
    enum DatabaseUpgrade {
        v28(28){
            @Override
            public void upgrade(DatabaseWrapper db) {
                db.execSql(ALTER_TABEL_ADD_TITLE);
                db.execSql(ALTER_TABEL_ADD_DISPLAYNAME);
                db.execSql(UPDATE_TITLE_DISPLAY_NAME);
            }
        },

        v36(36){
            @Override
            public void upgrade(DatabaseWrapper db) {
                db.execSql(ALTER_TABEL_ADD_INITIAL_VECTOR);
            }
        },
        ;

        private int version;

        public int getVersion() {
            return version;
        }

        DatabaseUpgrade(int nVersion) {
            version = nVersion;
        }

        /**
         * Runs this step's SQL against the open database.
         */
        public abstract void upgrade(DatabaseWrapper db);

    }

    /**
     * A descriptor that also records the path of the temporary file it was opened on.
     */
    @SuppressLint("ParcelCreator")
    private static class PathParcelFileDescriptor extends ParcelFileDescriptor {
        private final String path;

        public PathParcelFileDescriptor(ParcelFileDescriptor descriptor, String path) {
            super(descriptor);
            this.path = path;
        }
    }

    /**
     * Hands the base class this provider's names, the table name, the uid key column and the
     * TABEL_CREATE schema.
     */
    public CacheAttachmentProvider() {
        super("EPostCacheAttachmentFile", "EPostCacheAttachmentFile", "EPostCacheAttachmentFiles", "epost_cache_attachment_file", "uid", TABEL_CREATE);//$NON-NLS-1$

    }

    /**
     * Applies every step newer than oldVersion and ignores newVersion: from version 20 both v28
     * and v36 run, from 30 only v36 runs, and from 36 nothing runs.
     */
    @Override
    public void upgrade(DatabaseWrapper db, int oldVersion, int newVersion) {
        for (DatabaseUpgrade upgrade : DatabaseUpgrade.values()) {
            if (oldVersion < upgrade.getVersion()) upgrade.upgrade(db);
        }
    }

    /**
     * Maps MediaStore column names to values derived from a stored attachment row, so that callers
     * expecting media metadata get answers; dates, size and dimensions are not stored and always
     * read as 0.
     */
    enum MediaStoreColumn {
        DATA(MediaStore.MediaColumns.DATA) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                // The column holds the content URI itself rather than a file path.
                return uri;
            }
        },
        /**
         * MediaStore's _ID name is "_id", the same as AttachmentColumn._ID; fillColumn checks this
         * enum first, so that column is read here as a string.
         */
        _ID(MediaStore.MediaColumns._ID) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(AttachmentColumn._ID.getColumnName()));
            }
        },
        DATE_ADDED(MediaStore.MediaColumns.DATE_ADDED) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return 0;
            }
        },
        DATE_MODIFIED(MediaStore.MediaColumns.DATE_MODIFIED) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return 0;
            }
        },
        DISPLAY_NAME(MediaStore.MediaColumns.DISPLAY_NAME) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(AttachmentColumn.COLUMN_DISPLAYNAME.getColumnName()));
            }
        },
        HEIGHT(MediaStore.MediaColumns.HEIGHT) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return 0;
            }
        },
        MIME_TYPE(MediaStore.MediaColumns.MIME_TYPE) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(AttachmentColumn.COLUMN_CONTENT_TYPE.getColumnName()));
            }
        },
        SIZE(MediaStore.MediaColumns.SIZE) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return 0;
            }
        },
        TITLE(MediaStore.MediaColumns.TITLE) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(AttachmentColumn.COLUMN_TITLE.getColumnName()));
            }
        },
        WIDTH(MediaStore.MediaColumns.WIDTH) {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return 0;
            }
        },

        ;

        private String columnName;

        public String getColumnName() {
            return columnName;
        }

        MediaStoreColumn(String columnName) {
            this.columnName = columnName;
        }

        /**
         * Case-insensitive lookup; returns null for a null or unknown name.
         */
        public static MediaStoreColumn fromColumnName(String columnName) {
            if (columnName != null) {
                for (MediaStoreColumn column : values()) {
                    if (columnName.equalsIgnoreCase(column.getColumnName())) {
                        return column;
                    }
                }
            }
            return null;
        }

        public abstract Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor);

    }

    /**
     * The columns actually stored in the table; fromColumnName on this enum decides whether a
     * projection can be answered by a plain database query.
     */
    enum AttachmentColumn {
        _ID("_id") {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getLong(cursor.getColumnIndex(AttachmentColumn._ID.getColumnName()));
            }
        },
        COLUMN_UID("uid") {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(AttachmentColumn.COLUMN_UID.getColumnName()));
            }
        },
        COLUMN_FILENAME("filename") {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(AttachmentColumn.COLUMN_FILENAME.getColumnName()));
            }
        },
        COLUMN_CONTENT_TYPE("content_type") {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(AttachmentColumn.COLUMN_CONTENT_TYPE.getColumnName()));
            }
        },
        COLUMN_TITLE("title") {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(AttachmentColumn.COLUMN_TITLE.getColumnName()));
            }
        },
        COLUMN_DISPLAYNAME("displayname") {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getString(cursor.getColumnIndex(AttachmentColumn.COLUMN_DISPLAYNAME.getColumnName()));
            }
        },
        /**
         * Read as raw bytes; rows created before the v36 step have NULL here unless filled later.
         */
        COLUMN_INIVITAL_VECTOR("initial_vector") {
            @Override
            public Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor) {
                return cursor.getBlob(cursor.getColumnIndex(AttachmentColumn.COLUMN_INIVITAL_VECTOR.getColumnName()));
            }
        },
        ;

        private String columnName;

        public String getColumnName() {
            return columnName;
        }

        AttachmentColumn(String columnName) {
            this.columnName = columnName;
        }

        public static AttachmentColumn fromColumnName(String columnName) {
            if (columnName != null) {
                for (AttachmentColumn column : values()) {
                    if (columnName.equalsIgnoreCase(column.getColumnName())) {
                        return column;
                    }
                }
            }
            return null;
        }

        public abstract Object readValue(DatabaseWrapper db, Uri uri, Cursor cursor);

    }

    /**
     * The stored row fetched before building a MatrixCursor, so every derived MediaStore value has
     * its source column available.
     */
    private static final String[] SHORT_PROJECTION = new String[] {
            AttachmentColumn._ID.getColumnName(),
            AttachmentColumn.COLUMN_UID.getColumnName(),
            AttachmentColumn.COLUMN_FILENAME.getColumnName(),
            AttachmentColumn.COLUMN_CONTENT_TYPE.getColumnName(),
            AttachmentColumn.COLUMN_TITLE.getColumnName(),
            AttachmentColumn.COLUMN_DISPLAYNAME.getColumnName(),
            AttachmentColumn.COLUMN_INIVITAL_VECTOR.getColumnName()
    };

    /**
     * Default projection when the caller passes null; because it includes MediaStore names, it
     * always sends the query down the MatrixCursor path.
     */
    private static final String[] FULL_PROJECTION = new String[] {
            AttachmentColumn._ID.getColumnName(),
            AttachmentColumn.COLUMN_UID.getColumnName(),
            AttachmentColumn.COLUMN_FILENAME.getColumnName(),
            AttachmentColumn.COLUMN_CONTENT_TYPE.getColumnName(),
            AttachmentColumn.COLUMN_TITLE.getColumnName(),
            AttachmentColumn.COLUMN_DISPLAYNAME.getColumnName(),
            AttachmentColumn.COLUMN_INIVITAL_VECTOR.getColumnName(),
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.WIDTH
    };

    private static final String TABEL_NAME = "epost_cache_attachment_file"; //$NON-NLS-1$

    /**
     * Both added columns get a non-null default so existing rows stay valid, and the UPDATE that
     * follows then sets the same value on all rows.
     */
    private static final String ALTER_TABEL_ADD_TITLE
        = "ALTER TABLE epost_cache_attachment_file ADD COLUMN title text default 'E-POST Anhang' not null;"; //$NON-NLS-1$
    private static final String ALTER_TABEL_ADD_DISPLAYNAME
        = "ALTER TABLE epost_cache_attachment_file ADD COLUMN displayname text default 'E-POST Anhang' not null;"; //$NON-NLS-1$
    private static final String UPDATE_TITLE_DISPLAY_NAME
        = "UPDATE epost_cache_attachment_file SET title = 'E-POST Anhang'  ,displayname = 'E-POST Anhang' "; //$NON-NLS-1$

    /**
     * No default, so existing rows get NULL for the vector.
     */
    private static final String ALTER_TABEL_ADD_INITIAL_VECTOR
            = "ALTER TABLE epost_cache_attachment_file ADD COLUMN initial_vector BLOB "; //$NON-NLS-1$

    /**
     * title and displayname fall back to the same default as the migration; initial_vector may be
     * NULL.
     */
    private static final String TABEL_CREATE = "create table epost_cache_attachment_file("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "uid text not null,"
            + "filename text not null,"
            + "content_type text not null, "
            + "title text default 'E-POST Anhang' not null,"
            + "displayname text default 'E-POST Anhang' not null, "
            + "initial_vector BLOB"
            +  ");";

    /**
     * True only if the projection is non-empty and every name is a stored column: {"uid","title"}
     * gives true, {"uid","_data"} gives false, and an empty array gives false.
     */
    private Boolean areColumnsSupported(String[] projection) {
        Boolean result = false;
        if (projection.length > 0) {
            result = true;
            for (int i = 0; i < projection.length; ++i) {
                if (AttachmentColumn.fromColumnName(projection[i]) == null) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * A table URI gets a fixed directory type; a record URI gets the stored content_type, or an
     * empty string when no row matches the uid.
     */
    @Override
    public String getType(DatabaseWrapper db, UriMatch uriMatch, Uri uri) {
        switch (uriMatch.getMatchType()) {
            case URI_MATCH_TYPE_TABLE:
                return "vnd.android.cursor.dir/EPostCacheAttachmentFiles"; //$NON-NLS-1$

            case URI_MATCH_TYPE_RECORD:
                try {
                    return readContentType(db, uri);
                } catch (GeneralSecurityException | IOException e) {
                    throw new RuntimeException("Exception in EPostCacheMailboxServiceAttachmentFile.query", e);  //$NON-NLS-1$
                }
            default:
                return null;
        }
    }

    /**
     * Sorts by uid unless the caller gives an order; match types other than table and record
     * return null.
     */
    @Override
    public Cursor query(DatabaseWrapper db, UriMatch uriMatch, Uri uri, Context context, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String sort = TextUtils.isEmpty(sortOrder) ? AttachmentColumn.COLUMN_UID.getColumnName()
                                                   : sortOrder;
        Cursor result = null;
        switch (uriMatch.getMatchType()) {
        case URI_MATCH_TYPE_TABLE:
            // Passes the caller's projection, selection and arguments unchanged to the table
            // query.
            result = db.query(TABEL_NAME, projection, selection, selectionArgs, null, null, sort);
            result.setNotificationUri(context.getContentResolver(), CONTENT_URI);
            break;
        case URI_MATCH_TYPE_RECORD:
            try {
                result = queryAttachment(db, context, uri, projection, selection, selectionArgs, sort);
            } catch (GeneralSecurityException | IOException e) {
                throw new RuntimeException("Exception in EPostCacheMailboxServiceAttachmentFile.query", e);  //$NON-NLS-1$
            }
            break;
        }
        return result;
    }

    private Cursor queryAttachment(DatabaseWrapper db, Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // The uid from the URI is always the first filter, ahead of any caller selection.
        String uid = uri.getLastPathSegment();
        String sort = TextUtils.isEmpty(sortOrder) ? AttachmentColumn.COLUMN_UID.getColumnName()
                                                   : sortOrder;
        // With selection "title=?" and arguments {"x"}, the filter becomes "(uid=?) AND (title=?)"
        // with arguments {uid, "x"}.
        String where = selection == null ? "" : selection; //$NON-NLS-1$
        if (!where.isEmpty()) {
            where = "(" + AttachmentColumn.COLUMN_UID.getColumnName() + "=?" + ")" + " AND (" + where + ")";
        }
        else {
            where = "(" + AttachmentColumn.COLUMN_UID.getColumnName() + "=?" + ")";
        }
        List<String> args;
        if (selectionArgs != null) {
            args = new ArrayList<>(Arrays.asList(selectionArgs));
        }
        else {
            args = new ArrayList<>();
        }
        // Prepending keeps the uid aligned with the first placeholder in the combined filter.
        args.add(0, uid);
        String[] values = args.toArray(new String[args.size()]);
        projection = projection == null ? FULL_PROJECTION : projection;
        // When every requested name is stored, a plain query answers it and may return several
        // rows if the uid is not unique.
        if (areColumnsSupported(projection)) {
            Cursor result = db.query(TABEL_NAME, projection, where, values, null, null, sort);
            result.setNotificationUri(context.getContentResolver(), CONTENT_URI);
            return result;
        }
        // The mixed or MediaStore path returns at most one row, built from the first matching
        // record; names neither enum nor the orientation column knows stay null.
        MatrixCursor result = new MatrixCursor(projection);
        String[] fields = SHORT_PROJECTION;
        Cursor values2 = null;
        try {
            values2 = db.query(TABEL_NAME, fields, where, values, null, null, sort);
            if (cursorHelper.hasRows(values2)) {
                values2.moveToFirst();
                Object[] row = new Object[projection.length];
                // Orientation columns here may trigger decryption of the attachment.
                fillColumns(db, uri, projection, values2, row);
                result.addRow(row);
            }
        } finally {
            cursorHelper.closeQuietly(values2);
        }
        return result;
    }

    private void fillColumns(DatabaseWrapper db, Uri uri, String[] projection, Cursor values2, Object[] row) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        for (int i = 0; i < projection.length; ++i) {
            fillColumn(db, uri, projection[i], values2, row, i);
        }
    }

    /**
     * MediaStore names win over stored names, so "_id" and "title" are answered by
     * MediaStoreColumn; orientation is the only other name handled, and anything else leaves the
     * slot untouched.
     */
    private void fillColumn(DatabaseWrapper db, Uri uri, String columnName, Cursor values2, Object[] row, int pos) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        MediaStoreColumn mediaStoreColumn = MediaStoreColumn.fromColumnName(columnName);
        if (mediaStoreColumn != null) {
            row[pos] = mediaStoreColumn.readValue(db, uri, values2);
        }
        else {
            AttachmentColumn attachmentColumn = AttachmentColumn.fromColumnName(columnName);
            if (attachmentColumn != null) {
                row[pos] = attachmentColumn.readValue(db, uri, values2);
            }
            else if (MediaStore.Images.ImageColumns.ORIENTATION.equals(columnName)) {
                row[pos] = getOrientation(db, uri);
            }
        }
    }

    /**
     * Caches the orientation per attachment uri, so that an image is decrypted to a temporary file
     * only the first time its orientation is queried.
     */
    HashMap<Uri, Integer> orientationCache = new HashMap<>();
    /**
     * Per-URI cached value; the first request for a URI decrypts the attachment and reads its EXIF
     * orientation, and later requests return the stored value.
     */
    private int getOrientation(DatabaseWrapper db, Uri uri) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        if (orientationCache.containsKey(uri)) {
            return orientationCache.get(uri);
        }

        // The descriptor keeps a decrypted copy open while ExifOrientation reads through
        // openStream, and it is closed once the value is cached.
        PathParcelFileDescriptor pfd = openFileDescriptor(db, null, uri, null);
        int orientation = ExifOrientation.getOrientation(uri.toString(), CacheAttachmentProvider::openStream);
        orientationCache.put(uri, orientation);
        pfd.close();

        return orientation;
    }

    /**
     * Resolves the string path through the application's file store.
     */
    private static InputStream openStream(String path) throws FileNotFoundException {
        return ContextFileStore.create(EPostApplication.getAppContext()).openStreamByString(path);
    }

    /**
     * Returns the URI of the new row, using the uid when the values contain one and the row id
     * otherwise, or Uri.EMPTY when the insert yields no positive id.
     */
    @Override
    public Uri insert(DatabaseWrapper db, UriMatch uriMatch, Context context, ContentValues values) {
        long id = 0;
        Uri result = Uri.EMPTY;
        // The values are prepared by the inherited hook before they are written.
        prepareValues(values);
        id = db.insertOrThrow(TABEL_NAME, null, values);
        if (id > 0) {
            if (values.containsKey(AttachmentColumn.COLUMN_UID.getColumnName())) {
                String uid = values.getAsString(AttachmentColumn.COLUMN_UID.getColumnName());
                result = Uri.parse(CONTENT_URI + "/" + uid);
            }
            else {
                result = ContentUris.withAppendedId(CONTENT_URI, id);
            }
        }
        return result;
    }

    /**
     * Produces a decrypted plaintext copy of the attachment; the caller owns the returned file and
     * must delete it.
     */
    public File decryptToTempFile( DatabaseWrapper db, Uri uri) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        // The vector comes from the row matched by the URI's uid and is null when no row or no
        // stored vector exists.
        byte[] initialVector = readInitialVector(db, uri);

        // The path of the encrypted file is resolved from the same URI by fileResolver.
        File encryptedInput = new File(fileResolver.getFileNameFromUri(uri));

        String tempFileName = UUID.randomUUID().toString();

        Context context = EPostApplication.getAppContext();
        // The UUID goes into the suffix to keep names distinct within the cache directory.
        File result = File.createTempFile("de.welsarex.epostapp", tempFileName, context.getCacheDir()); //$NON-NLS-1$

        FileOutputStream output = new FileOutputStream(result);
        BufferedOutputStream bufferedStream = new BufferedOutputStream(output);
        FileInputStream input = new FileInputStream(encryptedInput);

        // The master key from SetupManager is used for every attachment; only the vector differs
        // per row.
        byte[] masterEncryptionKey = SetupManager.getInstance(context).getSecretKey();

        CryptoUtils.getInstance().decrypt(input, bufferedStream, masterEncryptionKey, initialVector);

        return result;
    }

    /**
     * Decrypts, opens the temporary copy read-only whatever mode is requested, and deletes the
     * file in the finally block, so no plaintext copy stays on disk by name.
     */
    public PathParcelFileDescriptor openFileDescriptor(DatabaseWrapper db, UriMatch uriMatch, Uri uri, String mode) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        int computedMode = 0;
        File tmp = null;
        try {
            tmp = decryptToTempFile(db, uri);
            computedMode = ParcelFileDescriptor.MODE_READ_ONLY;
            // On Android the open descriptor still reads the file after it is unlinked, which is
            // why deleting it right after opening works.
            ParcelFileDescriptor pfd = ParcelFileDescriptor.open(tmp, computedMode);
            return new PathParcelFileDescriptor(pfd, tmp.getPath());
        } finally {
            if (tmp != null){
                if (!tmp.delete()) {
                    log.error("Can't delete " + tmp.getName()); //$NON-NLS-1$
                }
            }
        }
    }

    /**
     * Both requested columns are stored, so queryAttachment answers through a plain database query
     * that runs no decryption.
     */
    private String readContentType(DatabaseWrapper db, Uri uri) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        String result = "";
        Cursor values = queryAttachment(db, EPostApplication.getAppContext(), uri,
                new String[] {
                    AttachmentColumn.COLUMN_UID.getColumnName(),
                    AttachmentColumn.COLUMN_CONTENT_TYPE.getColumnName()
                },
                null,
                null,
                AttachmentColumn.COLUMN_UID.getColumnName()
                );
        // Takes only the first matching row; an empty cursor leaves the result as the empty
        // string.
        if (values.getCount() > 0) {
            values.moveToFirst();
            result = values.getString(values.getColumnIndex(AttachmentColumn.COLUMN_CONTENT_TYPE.getColumnName()));
        }
        values.close();
        return result;
    }

    /**
     * Returns null when no row matches the uid or the stored vector is NULL.
     */
    private byte[] readInitialVector(DatabaseWrapper db, Uri uri) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException {
        byte[] result = null;
        Cursor values = queryAttachment(db, EPostApplication.getAppContext(), uri,
                new String[] {
                        AttachmentColumn.COLUMN_UID.getColumnName(),
                        AttachmentColumn.COLUMN_INIVITAL_VECTOR.getColumnName()
                },
                null,
                null,
                AttachmentColumn.COLUMN_UID.getColumnName()
        );
        if (values.getCount() > 0) {
            values.moveToFirst();
            result = values.getBlob(values.getColumnIndex(AttachmentColumn.COLUMN_INIVITAL_VECTOR.getColumnName()));
        }
        values.close();
        return result;
    }

}
