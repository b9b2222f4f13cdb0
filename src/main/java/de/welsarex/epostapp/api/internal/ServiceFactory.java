package de.welsarex.epostapp.api.internal;

import de.welsarex.epostapp.api.internal.imprint.ImprintService;
import de.welsarex.epostapp.api.internal.login.LoginService;
import de.welsarex.epostapp.api.internal.mailbox.MailboxService;
import de.welsarex.epostapp.api.internal.safe.SafeService;

/**
 * Creates the Retrofit services, each bound to the base address of its backend.
 */
public interface ServiceFactory {

    LoginService loginService();

    SafeService safeService();

    MailboxService mailboxService();

    /**
     * Bound to the portal address; the call itself passes the full page address.
     */
    ImprintService imprintService();
}
