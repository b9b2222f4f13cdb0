/*
 * Supplies a response converter only for String results; for other types it returns null, which
 * lets Retrofit move on to other factories.
 */
package de.welsarex.epostapp.api.internal.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Reads an HTML (or text) answer as a String, in the charset the answer declares.
 */
public final class HtmlFileConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type != String.class) {
            return null;
        }
        return new Converter<ResponseBody, String>() {
            @Override
            public String convert(ResponseBody value) throws IOException {
                try {
                    // string() reads the whole body into memory and decodes it with the charset of
                    // the Content-Type header (UTF-8 when none is given), so it suits pages rather
                    // than large files.
                    return value.string();
                } finally {
                    value.close();
                }
            }
        };
    }
}
