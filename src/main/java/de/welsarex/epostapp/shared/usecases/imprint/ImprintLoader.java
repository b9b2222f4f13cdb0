/*
 * Fetches the imprint page body from the API at the REST client's base URL. It gives null for an
 * unsuccessful response or an I/O error, and logs the error. Subclasses assign restClient and call
 * inject, which fills the other fields through the app component.
 */
package de.welsarex.epostapp.shared.usecases.imprint;

import java.io.IOException;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.api.ServiceResult;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.util2.Logs;

public class ImprintLoader {
    Logs.Log2 log = Logs.getLog(ImprintLoader.class);
    RestClient restClient;
    EPostApiClient apiClient;

    void inject() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    public String fetchImprint() {
        String url = restClient.getBaseUrl();
        try {
            ServiceResult<String> result = apiClient.imprint(url);
            if (result.isSuccessful()) {
                return result.body();
            }
        } catch (IOException e) {
            log.error("Error retrieving imprint from " + url, e);
        }
        return null;
    }
}
