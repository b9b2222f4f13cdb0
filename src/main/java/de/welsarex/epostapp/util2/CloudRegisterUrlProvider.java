package de.welsarex.epostapp.util2;

import de.welsarex.epostapp.rest.RestClient;

/**
 * Address of the web page where a new user registers, on the account pages of the backend the
 * app is pointed at.
 */
public class CloudRegisterUrlProvider {

    RestClient restClient;

    public String getCloudRegisterUrl() {
        // Appends "/register", so accountUrl must come without a trailing slash.
        return restClient.accountUrl() + "/register";
    }
}
