/*
 * Fetches the safe's storage quota from the API and stores the used and total values in
 * preferences. settings must be set and injectDependencies must have run before loadQuota, as
 * ContextQuotaLoader does in its constructor; both fields are package-private for that setup.
 */
package de.welsarex.epostapp.safe.logic.quota;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.api.EPostApiClient;
import de.welsarex.epostapp.api.ServiceResult;
import de.welsarex.epostapp.api.safe.Quota;
import de.welsarex.epostapp.common.exceptions.AccessException;
import de.welsarex.epostapp.common.exceptions.StorageException;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.rest.common.ErrorCodes;
import de.welsarex.epostapp.util2.Logs;

import java.io.IOException;

import javax.inject.Inject;

public class QuotaLoader {

    final private Logs.Log2 log = Logs.getLog(QuotaLoader.class);

    PreferenceStore settings;

    @Inject
    EPostApiClient apiClient;

    void injectDependencies() {
        EPostApplication.getInstance().getAppComponent().inject(this);
    }

    /**
     * An IOException from the call is only logged and leaves the stored values unchanged, while
     * access and storage failures propagate to the caller.
     */
    public void loadQuota() throws AccessException, StorageException {
        try {
            final Quota quota = extractQuota(apiClient.quota());
            settings.safeQuotaCurrent.set(quota.used());
            settings.safeQuotaMax.set(quota.total());
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        }
    }

    private Quota extractQuota(ServiceResult<Quota> quotaRef) throws AccessException, StorageException {
        // A success flag with no result body falls through to the error branches; only an
        // unauthorized code gives AccessException, and any other code gives StorageException.
        if (quotaRef.success && quotaRef.restServiceSuccessResult != null) {
            return quotaRef.restServiceSuccessResult.contentObject;
        } else if (quotaRef.code() == ErrorCodes.UNAUTHORIZED.getCode()) {
            throw new AccessException();
        } else {
            throw new StorageException();
        }
    }


}
