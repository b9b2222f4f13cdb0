/*
 * Coordinates the login flow behind InAppLoginView. login runs three checks in order, credential
 * validation, session loading and quota loading, stops at the first failure and posts a
 * Toggle(true) event only when all pass. Failures reach the view through showError with the REST
 * error code and message. It also tracks connectivity, notifies the view of changes, and exposes
 * the saved username and imprint navigation; setView must be called before login or
 * refreshOnlineStatus.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import de.welsarex.epostapp.common.events.Toggle;
import de.welsarex.epostapp.common.exceptions.AccessException;
import de.welsarex.epostapp.common.exceptions.StorageException;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.session.AbstractSessionLoader;
import de.welsarex.epostapp.rest.common.RestError;
import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.safe.logic.quota.QuotaLoader;
import de.welsarex.epostapp.shared.usecases.login.CredentialValidator;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.token.UserCredentialStore;
import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.Logs;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.tools.ConnectivityChecker;

public class LoginPresenter {

    Logs.Log2 logger = Logs.getLog(LoginPresenter.class);

    Navigator navigator;
    CredentialValidator credentialValidator;
    ConnectivityChecker connectivityChecker;
    QuotaLoader tokenService;
    AbstractSessionLoader accessTokenProvider;
    NoOpAnalyticsTracker tracker;
    EventBusHelper eventBus;
    PreferenceStore userPreferences;

    /**
     * Set through setView. login and refreshOnlineStatus dereference it on every call.
     */
    InAppLoginView loginView;

    /**
     * whether or not we are currently online
     */
    Boolean isOnline = false;

    public void login(UserCredentialStore credentialStore) {
        // The idling counter is incremented before the flow and decremented after it, so it
        // reports busy work for the full duration of login.
        CountingIdlingResource.getInstance().increment(Logs.getTag());

        loginView.showProgress();
        // Because && short-circuits, a failed credential check skips session loading, and a failed
        // session load skips the quota load.
        boolean allValid = checkCredentials(credentialStore) && checkAccessToken() &&
                checkQuota();

        if (allValid) {
            eventBus.postEvent(new Toggle(true));
        }
        loginView.hideProgress();

        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    private boolean checkCredentials(UserCredentialStore credentialStore) {
        CredentialValidator.CredentialValidationResult result = credentialValidator.login(credentialStore);
        if (!result.success) {
            reportError(result.response);
        }
        return result.success;
    }

    private boolean checkAccessToken() {
        // The result's success flag decides the outcome, and its response carries the error shown
        // to the user.
        AbstractSessionLoader.SessionResult tokenValidationResult = accessTokenProvider.loadSession(true);
        if (!tokenValidationResult.success) {
            reportError(tokenValidationResult.response);
        }
        return tokenValidationResult.success;
    }

    private boolean checkQuota() {
        try {
            tokenService.loadQuota();
        } catch (StorageException | AccessException exception) {
            // login continues even if the quota could not be loaded
            tracker.trackError("Quota", "Quota could not be retrieved", exception);
        }
        // Only StorageException and AccessException are caught; any other exception from loadQuota
        // propagates out of login.
        return true;
    }

    private void reportError(RestResponse errorResponse) {
        RestError error = errorResponse.error;
        loginView.showError(error.code, error.message);
    }

    /**
     * @return whether or not the user is currently online
     */
    public boolean refreshOnlineStatus() {
        // Example: going from offline to online notifies the view with true, staying online does
        // nothing, and going from online to offline notifies it with false.
        boolean old = isOnline;
        isOnline = connectivityChecker.getConnected();
        if (!isOnline || !old) {
            // notify the view unless the state stays online
            loginView.setOnline(isOnline);
        }
        return isOnline;
    }

    public String getSavedUsername() {
        // The stored value may be null or empty; prefillUsername checks for both.
        return userPreferences.username.get();
    }

    /*
     * ===========================================================================================
     * Dependencies
     * ===========================================================================================
     */

    /**
     * Set the view for this presenter.
     */
    public void setView(InAppLoginView view) {
        this.loginView = view;
    }

    /*
     * ===========================================================================================
     * User interactions
     * ===========================================================================================
     */

    public void openImprint() {
        navigator.openImprint();
    }
}
