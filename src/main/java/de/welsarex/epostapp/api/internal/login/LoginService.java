/*
 * Retrofit interface for the OAuth2 token endpoints. Both calls send a form-encoded POST that
 * carries the caller's Authorization header, and they read the reply as JSON.
 */
package de.welsarex.epostapp.api.internal.login;

import de.welsarex.epostapp.api.internal.converter.AnnotatedConverterFactory;
import de.welsarex.epostapp.api.login.TokenResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface LoginService {

    /**
     * The grant type and credentials travel only in fieldMap, so this one method serves the
     * password, code and refresh requests of LoginApiClient.
     */
    @FormUrlEncoded
    @POST("/oauth2/tokens")
    @AnnotatedConverterFactory.Json
    Call<TokenResponse> accessToken(@Header("Authorization") String authentication, @FieldMap Map<String, String> fieldMap);

    /**
     * The token whose session ends is sent as the access_token form field.
     */
    @FormUrlEncoded
    @POST("/oauth2/tokens/logout")
    @AnnotatedConverterFactory.Json
    Call<String> logout(@Header("Authorization") String authentication, @Field("access_token") String accessToken);
}
