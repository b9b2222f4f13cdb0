/*
 * Builds OkHttp clients from an immutable Configuration. Each client gets a 60-second connect
 * timeout, 10-minute read and write timeouts, an optional disk cache, and BASIC logging when debug
 * is on. The factory holds only the configuration, so each create call builds a new client with a
 * new Cache.
 */
package de.welsarex.epostapp.net;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.immutables.value.Value;

public final class OkHttpClientFactory {

    @Nonnull
    private final Configuration config;

    public OkHttpClientFactory(@Nonnull Configuration config) {
        this.config = config;
    }

    private static Cache createCache(@Nonnull Configuration config) {
        File cacheDir = config.cacheDir();
        long maxCacheSize = config.maxCacheSize();
        // No cache is used when cacheDir is null or maxCacheSize is zero or less. The default
        // limit is 10 × 1024 × 1024 = 10,485,760 bytes.
        return cacheDir != null && maxCacheSize > 0 ? new Cache(cacheDir, maxCacheSize) : null;
    }

    @Nonnull
    public OkHttpClient create() {
        final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.MINUTES)
                .writeTimeout(10, TimeUnit.MINUTES);

        final Cache cache = createCache(config);
        if (cache != null) {
            httpClientBuilder.cache(cache);
        }

        if (config.isDebug()) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            httpClientBuilder.addInterceptor(loggingInterceptor);
        }

        return httpClientBuilder.build();
    }

    /**
     * ImmutableConfiguration is built from this class; maxCacheSize and isDebug keep the defaults
     * below.
     */
    @Value.Immutable
    public static abstract class Configuration {

        public abstract File cacheDir();

        public long maxCacheSize() {
            // 10MB file cache
            return 10 * 1024 * 1024;
        }

        public boolean isDebug() {
            return false;
        }
    }
}
