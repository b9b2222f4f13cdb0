package de.welsarex.epostapp.api.internal.converter;

import java.lang.annotation.Annotation;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Picks the converter of a service method by the marker annotation on it (Json, Html, Plain,
 * EncryptedFile). Methods without a registered marker are left to the factories added after this
 * one.
 */
public final class AnnotatedConverterFactory extends Converter.Factory {

    /** The body is JSON (Gson). */
    @Documented
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Json {
    }

    /** The answer is an HTML (or text) page, read as a String. */
    @Documented
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Html {
    }

    /** The body is plain text or a scalar. */
    @Documented
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface Plain {
    }

    /** The answer is file content, stored encrypted (BinaryContent). */
    @Documented
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface EncryptedFile {
    }

    private final Map<Class<? extends Annotation>, Converter.Factory> factories;

    /**
     * Receives a LinkedHashMap copy from the Builder, so registration order is kept.
     */
    private AnnotatedConverterFactory(Map<Class<? extends Annotation>, Converter.Factory> factories) {
        this.factories = factories;
    }

    /**
     * The factory registered for a marker annotation, or null.
     */
    public Converter.Factory get(Class<? extends Annotation> annotationType) {
        // Gives direct access to the factory registered for a marker.
        return factories.get(annotationType);
    }

    private Converter.Factory factoryFor(Annotation[] annotations) {
        // Annotation order decides: if a method carries several registered markers, the first one
        // wins.
        for (Annotation annotation : annotations) {
            Converter.Factory factory = factories.get(annotation.annotationType());
            if (factory != null) {
                return factory;
            }
        }
        // Returning null makes Retrofit ask the next factory added after this one.
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Converter.Factory factory = factoryFor(annotations);
        // The chosen factory may itself return null for a type it does not handle, such as
        // FileConverterFactory for anything but BinaryContent. Retrofit then moves on.
        return factory != null ? factory.responseBodyConverter(type, annotations, retrofit) : null;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Request bodies are chosen by the method's markers, not the parameter's.
        Converter.Factory factory = factoryFor(methodAnnotations);
        return factory != null
                ? factory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
                : null;
    }

    public static final class Builder {
        private final Map<Class<? extends Annotation>, Converter.Factory> factories = new LinkedHashMap<>();

        public Builder addAll(Set<Map.Entry<Class<? extends Annotation>, Converter.Factory>> entries) {
            for (Map.Entry<Class<? extends Annotation>, Converter.Factory> entry : entries) {
                // A later entry for the same annotation replaces the earlier one but keeps the
                // earlier position.
                factories.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public AnnotatedConverterFactory build() {
            // Builds from a copy, so adding to the builder afterwards does not affect factories
            // already built.
            return new AnnotatedConverterFactory(new LinkedHashMap<>(factories));
        }
    }
}
