package de.welsarex.epostapp.rest;

import android.content.Context;

import de.welsarex.epostapp.api.internal.ServerConfig;
import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.safe.R;
import de.welsarex.tools.SharedConnectivityChecker;

/**
 * The backend the app talks to: the app's credentials, the environment (which servers) and the
 * addresses of the web pages and services, and whether the device is online.
 *
 * The environment is the "epost_test" preference (PreferenceStore.testMode) or, when that is
 * empty, the system property "epost.environment"; "mock:<base address>" points the app at a
 * stand-in backend, e.g. "mock:http://127.0.0.1:8080". Empty means production.
 */
public class RestClient {

    public static final String ENVIRONMENT_PROPERTY = "epost.environment";

    Context context;

    /**
     * The credentials are read from string resources on every call, as a new object each time.
     */
    public RestCredentials getCredentials() {
        return new RestCredentials(context.getString(R.string.const_rest_client_id),
                context.getString(R.string.const_rest_client_secret),
                context.getString(R.string.const_rest_api_key),
                context.getString(R.string.const_rest_default_scope));
    }

    /**
     * A non-empty preference wins. Null or empty falls back to the system property, and an unset
     * property gives "", which means production.
     */
    public String getEnvironment() {
        String environment = AppPreferences.getInstance(context).testMode.get();
        if (environment == null || environment.isEmpty()) {
            environment = System.getProperty(ENVIRONMENT_PROPERTY, "");
        }
        return environment;
    }

    /**
     * This is resolved on every call, so a changed environment applies to the next address looked
     * up.
     */
    private ServerConfig serverConfig() {
        return ServerConfig.forEnvironment(getEnvironment());
    }

    /**
     * The shared checker is asked on every call; nothing is cached here, and isOffline goes
     * through the same path.
     */
    public boolean isOnline() {
        return SharedConnectivityChecker.getInstance(context).refreshConnectivity();
    }

    public boolean isOffline() {
        return !isOnline();
    }

    /**
     * The web portal; its page holds the imprint.
     */
    public String getBaseUrl() {
        return serverConfig().portalUrl();
    }

    public String getPasswordResetUrl() {
        return serverConfig().accountUrl() + "/password-reset";
    }

    /**
     * Mail domain of the service's user names ("name@domain").
     */
    public String getDomain() {
        return context.getString(R.string.const_rest_domain);
    }

    public String mailboxUrl() {
        return serverConfig().mailboxUrl();
    }

    public String loginUrl() {
        return serverConfig().loginUrl();
    }

    public String portalUrl() {
        return serverConfig().portalUrl();
    }

    public String accountUrl() {
        return serverConfig().accountUrl();
    }

    public String safeUrl() {
        return serverConfig().safeUrl();
    }

    public String customerUrl() {
        return serverConfig().customerUrl();
    }

    /**
     * Each *Urls method returns a new one-element array, so callers may modify it.
     */
    public String[] mailboxUrls() {
        return new String[]{mailboxUrl()};
    }

    public String[] loginUrls() {
        return new String[]{loginUrl()};
    }

    public String[] portalUrls() {
        return new String[]{portalUrl()};
    }

    public String[] accountUrls() {
        return new String[]{accountUrl()};
    }

    public String[] safeUrls() {
        return new String[]{safeUrl()};
    }

    public String[] customerUrls() {
        return new String[]{customerUrl()};
    }
}
