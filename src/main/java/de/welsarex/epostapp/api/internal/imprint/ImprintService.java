package de.welsarex.epostapp.api.internal.imprint;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Fetches the web page that holds the imprint.
 */
public interface ImprintService {

    /**
     * @param url full address of the page
     */
    @GET
    Call<String> page(@Url String url);
}
