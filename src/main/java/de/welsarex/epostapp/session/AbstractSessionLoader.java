/*
 * Loads the user's session by fetching the identity from the mailbox service and saving it in the
 * identity store. Subclasses must assign the service and store fields before loadSession runs,
 * since this class neither creates nor null-checks them. The event-bus helper and context fields
 * are assigned by subclasses but not read here.
 */
package de.welsarex.epostapp.session;

import android.content.Context;

import de.welsarex.epostapp.rest.common.RestResponse;
import de.welsarex.epostapp.rest.mailbox.MailboxService2;
import de.welsarex.epostapp.rest.mailbox.json.JsonUserIdentity;
import de.welsarex.epostapp.shared.usecases.result.BaseResult;
import de.welsarex.epostapp.storage.dao.UserIdentityStore;
import de.welsarex.epostapp.util2.EventBusHelper;

public class AbstractSessionLoader {

    protected MailboxService2 mailboxService;

    protected UserIdentityStore identityStore;

    EventBusHelper appSettings;

    Context sessionContext;


    /**
     * Synchronized, so concurrent forced loads on one loader do not interleave their fetch and
     * save steps.
     */
    public synchronized SessionResult loadSession(final boolean force) {
        // Without force, no request is made and success is reported with a null response.
        if (!force) {
            final SessionResult sessionResult = new SessionResult();
            sessionResult.success = true;
            return sessionResult;
        } else {
            final SessionResult sessionResult = new SessionResult();
            final RestResponse restResponse = mailboxService.loadUserIdentity();
            // The identity is saved only on success, but the response is returned either way so
            // callers can inspect failures.
            if (restResponse.success) {
                saveIdentity(restResponse);
            }
            sessionResult.success = restResponse.success;
            sessionResult.response = restResponse;
            return sessionResult;
        }
    }

    /**
     * Saves the user identity contained in the response.
     *
     * @param response  The response.
     */
    public void saveIdentity(final RestResponse response) {
        // Assumes the body's data is a JsonUserIdentity; any other type throws ClassCastException.
        JsonUserIdentity source = (JsonUserIdentity) response.body.data;
        identityStore.saveIdentity(source);
    }

    public static class SessionResult extends BaseResult {
        public RestResponse response;
    }
}
