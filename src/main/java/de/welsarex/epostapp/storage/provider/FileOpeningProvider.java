/*
 * Contract for handlers that stream a stored file for a URI. BaseCacheContentProvider.openFile
 * calls it only for read mode and passes the open database. FileNotFoundException and unchecked
 * exceptions reach the caller unchanged, while the other declared checked exceptions are wrapped
 * in RuntimeException.
 */
package de.welsarex.epostapp.storage.provider;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import de.welsarex.epostapp.storage.database.DatabaseWrapper;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

public interface FileOpeningProvider {
    ParcelFileDescriptor openFile(DatabaseWrapper database, BaseCacheContentProvider.UriMatch uriMatch, Uri uri, String mode)  throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException;
}
