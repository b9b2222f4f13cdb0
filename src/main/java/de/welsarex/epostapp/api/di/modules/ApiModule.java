/*
 * Builds the pieces of an HTTP API client: a Gson instance from a set of type adapter factories, a
 * token interceptor and authenticator taken from the configuration's token store, four converter
 * factories each keyed by an annotation class, and a Retrofit builder that combines them.
 * retrofitBuilder merges the annotation-keyed entries into one AnnotatedConverterFactory and adds
 * the Json-keyed Gson factory and a scalars factory after it as fallbacks. Every method is static.
 * The only state is in the header interceptor, which builds its header sets lazily and caches
 * them.
 */
package de.welsarex.epostapp.api.di.modules;

import dagger.Lazy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.api.internal.GsonTypeAdapterFactory;
import de.welsarex.epostapp.api.internal.converter.AnnotatedConverterFactory;
import de.welsarex.epostapp.api.internal.converter.FileConverterFactory;
import de.welsarex.epostapp.api.internal.converter.HtmlFileConverterFactory;
import de.welsarex.epostapp.net.http.DefaultHeaderInterceptor;
import de.welsarex.epostapp.token.TokenAuthenticator;
import de.welsarex.epostapp.token.TokenInterceptor;

import java.io.File;
import java.lang.annotation.Annotation;
import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Authenticator;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiModule {

    /**
     * Returns a read-only set with one element, so a caller that needs more adapter factories has
     * to build a new set rather than add to this one.
     */
    public static Set<TypeAdapterFactory> typeAdapterFactories() {
        Set<TypeAdapterFactory> factories = new HashSet<>(1);
        factories.add(new GsonTypeAdapterFactory());
        return Collections.unmodifiableSet(factories);
    }

    /**
     * Calls tokenStore() on config, so config must not be null; the resulting read-only set holds
     * only the token interceptor.
     */
    public static Set<Interceptor> okHttpInterceptors(EPostApiClient.Configuration config) {
        Set<Interceptor> interceptors = new HashSet<>(1);
        interceptors.add(new TokenInterceptor(config.tokenStore()));
        return Collections.unmodifiableSet(interceptors);
    }

    /**
     * Reads the token store from the configuration in the same way okHttpInterceptors does.
     */
    public static Authenticator authenticator(EPostApiClient.Configuration config) {
        return new TokenAuthenticator(config.tokenStore());
    }

    /**
     * A null or empty set is accepted and gives a Gson with no custom factories; otherwise
     * factories are registered in the set's iteration order, which a hash set does not define.
     */
    public static Gson provideGson(Set<TypeAdapterFactory> typeAdapterFactories) {
        GsonBuilder gsonBuilder = new GsonBuilder();

        if (typeAdapterFactories != null && !typeAdapterFactories.isEmpty()) {
            for (TypeAdapterFactory factory : typeAdapterFactories) {
                gsonBuilder.registerTypeAdapterFactory(factory);
            }
        }

        // Lenient mode lets Gson accept malformed JSON, such as unquoted names or single-quoted
        // strings, instead of failing.
        gsonBuilder.setLenient();

        return gsonBuilder.create();
    }

    /**
     * The key bytes arrive as a Lazy, so they are only obtained on the first get() on it, not when
     * this entry is built.
     */
    public static Map.Entry<Class<? extends Annotation>, Converter.Factory> fileConverterFactory(Lazy<byte[]> secretKeyBytes, File cacheDir) {
        return new AbstractMap.SimpleEntry<>(AnnotatedConverterFactory.EncryptedFile.class, new FileConverterFactory(secretKeyBytes, cacheDir));
    }

    /**
     * retrofitBuilder looks this Json-keyed entry up again to register the same Gson converter as
     * a fallback.
     */
    public static Map.Entry<Class<? extends Annotation>, Converter.Factory> gsonConverterFactory(Gson gson) {
        return new AbstractMap.SimpleEntry<>(AnnotatedConverterFactory.Json.class, GsonConverterFactory.create(gson));
    }

    public static Map.Entry<Class<? extends Annotation>, Converter.Factory> htmlFileConverterFactory() {
        return new AbstractMap.SimpleEntry<>(AnnotatedConverterFactory.Html.class, new HtmlFileConverterFactory());
    }

    public static Map.Entry<Class<? extends Annotation>, Converter.Factory> plainResponseConverterFactory() {
        return new AbstractMap.SimpleEntry<>(AnnotatedConverterFactory.Plain.class, ScalarsConverterFactory.create());
    }

    /**
     * Retrofit asks converter factories in the order they were added and uses the first one that
     * returns a converter, so the annotation-dispatching factory wins, then Gson, then scalars.
     */
    public static Retrofit.Builder retrofitBuilder(OkHttpClient client, Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>> converterFactories) {
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .client(client);

        AnnotatedConverterFactory converterFactory = (new AnnotatedConverterFactory.Builder())
                .addAll(converterFactories)
                .build();

        retrofitBuilder.addConverterFactory(converterFactory);
        // Gson is also registered on its own as fallback for non-annotated calls
        Converter.Factory gsonConverterFactory = converterFactory.get(AnnotatedConverterFactory.Json.class);
        // With no Json entry in the set, get returns null and unannotated calls fall through to
        // scalars only.
        if (gsonConverterFactory != null) {
            retrofitBuilder.addConverterFactory(gsonConverterFactory);
        }
        // This is a second scalars factory, separate from the one in the Plain entry; it handles
        // String and primitive or boxed types that nothing earlier converted.
        retrofitBuilder.addConverterFactory(ScalarsConverterFactory.create());

        return retrofitBuilder;
    }

    public static DefaultHeaderInterceptor defaultHeaderInterceptor(String userAgent) {
        // Each instance keeps its own caches, which are null until the first request of each kind,
        // so the header sets are built at most once per instance for bodied and once for bodyless
        // requests.
        return new DefaultHeaderInterceptor() {
            // cached separately for requests with and without a body
            private Set<Map.Entry<String, String>> headers;
            private Set<Map.Entry<String, String>> bodylessHeaders;

            @Override
            protected Set<Map.Entry<String, String>> headers(String method) {
                // GET and DELETE, in any letter case, count as bodyless; every other method name,
                // for example "post", counts as having a body.
                boolean hasBody = !isGetRequest(method) && !isDeleteRequest(method);
                Set<Map.Entry<String, String>> cached = hasBody ? headers : bodylessHeaders;
                if (cached == null) {
                    // The capacity of two matches the most headers this map can hold.
                    Map<String, String> headerMap = new HashMap<>(2);

                    if (hasBody) {
                        headerMap.put("Content-Encoding", "utf-8");
                    }

                    // A null user agent leaves out the header, so for a bodyless request the
                    // cached set is then empty.
                    if (userAgent != null) {
                        headerMap.put("User-Agent", userAgent);
                    }

                    // The map is not reachable outside this method, so the wrapped entry set
                    // cannot change after it is cached.
                    cached = Collections.unmodifiableSet(headerMap.entrySet());
                    if (hasBody) {
                        headers = cached;
                    } else {
                        bodylessHeaders = cached;
                    }
                }

                return cached;
            }

            private boolean isGetRequest(String method) {
                return "GET".equalsIgnoreCase(method);
            }

            private boolean isDeleteRequest(String method) {
                return "DELETE".equalsIgnoreCase(method);
            }
        };

    }
}
