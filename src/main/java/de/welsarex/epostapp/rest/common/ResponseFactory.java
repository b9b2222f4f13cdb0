package de.welsarex.epostapp.rest.common;

import de.welsarex.epostapp.api.ServiceResult;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Builds RestResponses.
 */
public final class ResponseFactory {

    private ResponseFactory() {
    }

    /**
     * A successful response carrying data.
     */
    public static RestResponse create(Object data, String eTag, boolean modified) {
        RestResponse response = new RestResponse();
        response.success = true;
        response.body.data = data;
        response.body.eTag = eTag;
        response.body.modified = modified;
        return response;
    }

    /**
     * A successful response for a result of the API client, carrying the (mapped) data.
     */
    public static RestResponse create(ServiceResult<?> result, Object data, String eTag, boolean modified) {
        RestResponse response = create(data, eTag, modified);
        if (result != null) {
            response.httpResponse = new RestResponse.HttpResponse();
            response.httpResponse.body = result;
        }
        return response;
    }

    /**
     * A failed response with the HTTP status code and error id.
     */
    public static RestResponse create(Integer code, String message, String description, String body) {
        return createError(code, message, description, body);
    }

    /**
     * Null strings become "" so callers can compare message and description without null checks.
     */
    public static RestResponse createError(int code, String message, String description, String body) {
        RestResponse response = new RestResponse();
        response.success = false;
        response.error.code = code;
        response.error.message = message != null ? message : "";
        response.error.description = description != null ? description : "";
        response.error.body = body != null ? body : "";
        return response;
    }

    /**
     * A failed response for an unsuccessful result: the status code, and the error id and
     * description from a JSON error body ({"error": ..., "error_description": ...}) if there is one.
     */
    public static RestResponse fromResult(ServiceResult<?> result) {
        // Reading consumes the error body, which OkHttp allows only once, so its text is kept in
        // error.body.
        String body = readBody(result.error());
        String message = "";
        String description = "";
        try {
            // An empty or non-object body, such as a JSON array or an HTML page, throws
            // JSONException and leaves message and description empty.
            JSONObject json = new JSONObject(body);
            message = json.optString("error", "");
            description = json.optString("error_description", "");
        } catch (JSONException e) {
            // not a JSON error body: only the status code and the raw body are known
        }
        RestResponse response = createError(result.code(), message, description, body);
        response.httpResponse = new RestResponse.HttpResponse();
        response.httpResponse.body = result;
        return response;
    }

    private static String readBody(ResponseBody errorBody) {
        if (errorBody == null) {
            return "";
        }
        try {
            // A failed read counts as an empty body instead of failing the whole error mapping.
            return errorBody.string();
        } catch (IOException e) {
            return "";
        }
    }
}
