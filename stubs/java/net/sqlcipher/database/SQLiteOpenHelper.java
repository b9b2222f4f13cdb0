// Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper, because SQLCipher for Android
// needs its Android-only native library, which cannot load on the JVM / Robolectric. It opens the
// database through android.database.sqlite.SQLiteOpenHelper. The file is not encrypted; instead a
// SHA-256 of the password is kept next to it ("<name>-cipherkey"), so that opening an existing
// database with another password fails with SQLiteException, as SQLCipher does.
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final android.database.sqlite.SQLiteOpenHelper platformHelper;
    private String password;
    private boolean existedBeforeOpen;
    private SQLiteDatabase database;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this.context = context;
        this.name = name;
        this.platformHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, factory, version) {
            @Override
            public void onConfigure(android.database.sqlite.SQLiteDatabase db) {
                checkPassword();
            }

            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(new SQLiteDatabase(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(new SQLiteDatabase(db), oldVersion, newVersion);
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    /**
     * Opens (creating or upgrading as needed) the database with the given password. Every failure
     * surfaces as SQLiteException, as with SQLCipher.
     */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        // The password is recorded before the platform helper opens the file, because
        // onConfigure reads it.
        existedBeforeOpen = context.getDatabasePath(name).exists();
        this.password = password;
        try {
            android.database.sqlite.SQLiteDatabase db = platformHelper.getWritableDatabase();
            if (database == null || !database.isOpen()) {
                database = new SQLiteDatabase(db);
            }
            return database;
        } catch (SQLiteException e) {
            throw e;
        } catch (android.database.SQLException | IllegalStateException e) {
            throw new SQLiteException(e.getMessage(), e);
        }
    }

    private void checkPassword() {
        File keyFile = keyFile();
        // An existing file without a key check accepts whatever password comes first and records
        // it, whereas SQLCipher checks every password against the file itself.
        if (!existedBeforeOpen || !keyFile.exists()) {
            // a new database (a left-over key check of a deleted one is replaced), or one from
            // before the check: it takes this password
            writeKeyHash();
            return;
        }
        try {
            String stored = new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8);
            if (!stored.equals(hash(password))) {
                throw new SQLiteException("file is encrypted or is not a database");
            }
        } catch (IOException e) {
            throw new SQLiteException("cannot read key check of " + name, e);
        }
    }

    private void writeKeyHash() {
        try {
            Files.write(keyFile().toPath(), hash(password).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new SQLiteException("cannot write key check of " + name, e);
        }
    }

    private File keyFile() {
        File dbFile = context.getDatabasePath(name);
        return new File(dbFile.getParentFile(), dbFile.getName() + "-cipherkey");
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
