/*
 * Retrofit asks this factory for response converters, and it answers only for BinaryContent
 * results. Its converter passes the body stream to CryptoUtils, which writes it encrypted into a
 * temp file in cacheDir under the key from secretKey.
 */
package de.welsarex.epostapp.api.internal.converter;

import dagger.Lazy;

import de.welsarex.crypto.content.BinaryContent;
import de.welsarex.crypto.content.CryptoUtils;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.security.GeneralSecurityException;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Streams a file answer straight into an encrypted file in the cache directory (never holding the
 * plain content on disk), encrypted with the app's secret key.
 */
public final class FileConverterFactory extends Converter.Factory {

    /**
     * The key is fetched through Lazy only when a body is converted, not when the factory is
     * built.
     */
    private final Lazy<byte[]> secretKey;
    private final File cacheDir;

    public FileConverterFactory(Lazy<byte[]> secretKey, File cacheDir) {
        this.secretKey = secretKey;
        this.cacheDir = cacheDir;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // This is an exact class check; returning null lets Retrofit try its other converter
        // factories for all other result types.
        if (type != BinaryContent.class) {
            return null;
        }
        return new Converter<ResponseBody, BinaryContent>() {
            @Override
            public BinaryContent convert(ResponseBody value) throws IOException {
                try {
                    return CryptoUtils.getInstance().create(cacheDir, secretKey.get(), value.byteStream());
                } catch (GeneralSecurityException | IllegalArgumentException e) {
                    throw new IOException("Could not store the content encrypted", e);
                } finally {
                    // The body is closed in every case, including when encryption fails.
                    value.close();
                }
            }
        };
    }
}
