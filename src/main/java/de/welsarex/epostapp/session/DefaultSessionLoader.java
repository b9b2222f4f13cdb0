/*
 * Concrete session loader whose private constructor fills the inherited fields from getInstance
 * lookups for the given context. Every loader from create is therefore ready for loadSession. Each
 * create call builds a new loader, and all of them use the same context for those lookups.
 */
package de.welsarex.epostapp.session;

import android.content.Context;

import de.welsarex.epostapp.rest.mailbox.AppMailboxService;
import de.welsarex.epostapp.storage.dao.SingletonUserIdentityStore;
import de.welsarex.epostapp.util2.EventBusProvider;

public final class DefaultSessionLoader extends AbstractSessionLoader {
    private Context context;

    private DefaultSessionLoader(Context context) {
        this.context = context;
        wireDependencies();
    }

    public static DefaultSessionLoader create(Context context) {
        return new DefaultSessionLoader(context);
    }

    private void wireDependencies() {
        mailboxService = AppMailboxService.getInstance(context);
        identityStore = SingletonUserIdentityStore.getInstance(context);
        appSettings = EventBusProvider.getInstance(context);
        sessionContext = context;
    }
}
