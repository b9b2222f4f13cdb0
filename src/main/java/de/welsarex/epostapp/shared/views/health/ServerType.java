/*
 * Seven servers probed by the health screen, each holding a single URL and a URL list taken from
 * ConnectivityChecker when the enum class is first initialized. Only the single URL is read,
 * through getUrl. Send is built from the same mailbox calls as Mailbox, so both probe the same
 * address.
 */
package de.welsarex.epostapp.shared.views.health;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.rest.ConnectivityChecker;

public enum ServerType {
    /**
     * Each constant creates two ConnectivityChecker objects for the application instance, one for
     * each value it stores.
     */
    Mailbox(ConnectivityChecker.create(EPostApplication.getInstance()).mailboxUrl(), ConnectivityChecker.create(EPostApplication.getInstance()).mailboxUrls()),
    Login(ConnectivityChecker.create(EPostApplication.getInstance()).loginUrl(), ConnectivityChecker.create(EPostApplication.getInstance()).loginUrls()),
    Portal(ConnectivityChecker.create(EPostApplication.getInstance()).portalUrl(), ConnectivityChecker.create(EPostApplication.getInstance()).portalUrls()),
    Account(ConnectivityChecker.create(EPostApplication.getInstance()).accountUrl(), ConnectivityChecker.create(EPostApplication.getInstance()).accountUrls()),
    Safe(ConnectivityChecker.create(EPostApplication.getInstance()).safeUrl(), ConnectivityChecker.create(EPostApplication.getInstance()).safeUrls()),
    Customer(ConnectivityChecker.create(EPostApplication.getInstance()).customerUrl(), ConnectivityChecker.create(EPostApplication.getInstance()).customerUrls()),
    Send(ConnectivityChecker.create(EPostApplication.getInstance()).mailboxUrl(), ConnectivityChecker.create(EPostApplication.getInstance()).mailboxUrls());
    private String url;
    private String urls[];

    public String getUrl() {
        return this.url;
    }
    ServerType(String url, String urls[]) {
        this.url = url;
        this.urls = urls;
    }
}
