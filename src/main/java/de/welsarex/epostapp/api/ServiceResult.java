/*
 * Wraps an HTTP outcome, either a Retrofit response or a bare status code with a body, in one
 * result type. Both constructors count a 304 Not Modified as a success but mark it as unmodified,
 * so callers can tell that a cached resource still applies. The header and ETag accessors read the
 * raw OkHttp response.
 */
package de.welsarex.epostapp.api;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ServiceResult<T> {

    private final Response rawResponse;
    private final ResponseBody errorBody;
    public final ServiceResult<T> restServiceSuccessResult;
    public final T contentObject;
    public final boolean success;
    private final Integer httpCode;
    public boolean isModified;

    public ServiceResult(retrofit2.Response<T> response) {
        this.contentObject = response.body();
        this.rawResponse = response.raw();
        // Retrofit counts only 2xx as successful, so 304 is added here. For example, 304 gives
        // success true and isModified false, while 200 gives true for both.
        success = response.isSuccessful() || (response.raw() != null && response.raw().code() == HttpURLConnection.HTTP_NOT_MODIFIED);
        // Without a raw response the result is treated as modified.
        isModified = response.raw() == null || response.raw().code() != HttpURLConnection.HTTP_NOT_MODIFIED;
        this.errorBody = response.errorBody();
        this.restServiceSuccessResult = this;
        httpCode = null;
    }

    public ServiceResult(int okCode, T obj) {
        this.rawResponse = null;
        this.errorBody = null;
        this.restServiceSuccessResult = this;
        this.contentObject = obj;
        // Success covers 200 through 299 plus 304. For example, 204 succeeds, but 301 and 404 do
        // not.
        success = (okCode >= HttpURLConnection.HTTP_OK && okCode < HttpURLConnection.HTTP_MULT_CHOICE || okCode == HttpURLConnection.HTTP_NOT_MODIFIED);
        isModified = okCode != HttpURLConnection.HTTP_NOT_MODIFIED;
        httpCode = okCode;
    }


    /**
     * @return response body or null.
     */
    public T body() {
        return contentObject;
    }

    /**
     * @return HTTP status code.
     */
    public int code() {
        // Prefers the raw response's status; only the int constructor sets httpCode.
        return rawResponse != null ? rawResponse.code() : httpCode;
    }

    /**
     *
     * @return true, if request was successful
     */
    public boolean isSuccessful() {
        return success;
    }

    /**
     *
     * @return Error body
     */
    public ResponseBody error() {
        return errorBody;
    }

    /**
     *
     * @return ETag of the request, can be null
     */
    public String eTag() {
        // When several ETag headers are present, only the first one is returned.
        List<String> etags = rawResponse.headers("ETag");
        if (etags != null && !etags.isEmpty()) {
            return etags.get(0);
        } else {
            return null;
        }
    }

    /**
     *
     * Response Header information
     */
    public Map<String, List<String>> headers() {
        return rawResponse.headers().toMultimap();
    }

    /**
     *
     * @return true, if response has changed (not a 304 response)
     */
    public boolean isModified() {
        return isModified;
    }
}
