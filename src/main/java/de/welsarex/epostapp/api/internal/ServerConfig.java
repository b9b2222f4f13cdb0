package de.welsarex.epostapp.api.internal;

/**
 * Base addresses of the backend services of one environment.
 */
public final class ServerConfig {

    /** Production. */
    public static final ServerConfig DEFAULT = new ServerConfig(
            "https://login.welsarex.de",
            "https://safe.welsarex.de",
            "https://api.welsarex.de",
            "https://www.imprint-host.example",
            "https://account.welsarex.de",
            "https://customer.welsarex.de");

    /** Integration test environment. */
    public static final ServerConfig ITU = new ServerConfig(
            "https://login-itu.welsarex.de",
            "https://safe-itu.welsarex.de",
            "https://api-itu.welsarex.de",
            "https://www.imprint-host.example",
            "https://account-itu.welsarex.de",
            "https://customer-itu.welsarex.de");

    /** Load test environment answering fast. */
    public static final ServerConfig FAST = new ServerConfig(
            "https://login-fast.welsarex.de",
            "https://safe-fast.welsarex.de",
            "https://api-fast.welsarex.de",
            "https://www.imprint-host.example",
            "https://account-fast.welsarex.de",
            "https://customer-fast.welsarex.de");

    /** Load test environment answering slowly. */
    public static final ServerConfig SLOW = new ServerConfig(
            "https://login-slow.welsarex.de",
            "https://safe-slow.welsarex.de",
            "https://api-slow.welsarex.de",
            "https://www.imprint-host.example",
            "https://account-slow.welsarex.de",
            "https://customer-slow.welsarex.de");

    private final String loginUrl;
    private final String safeUrl;
    private final String mailboxUrl;
    private final String portalUrl;
    private final String accountUrl;
    private final String customerUrl;

    /**
     * Private: only the constants above and buildMock create configurations.
     */
    private ServerConfig(String loginUrl, String safeUrl, String mailboxUrl, String portalUrl, String accountUrl,
                         String customerUrl) {
        this.loginUrl = loginUrl;
        this.safeUrl = safeUrl;
        this.mailboxUrl = mailboxUrl;
        this.portalUrl = portalUrl;
        this.accountUrl = accountUrl;
        this.customerUrl = customerUrl;
    }

    /**
     * A stand-in backend serving every service under one base address (e.g.
     * "http://127.0.0.1:8080"): the login, safe and mailbox APIs at its root, the web portal
     * (imprint page), account and customer pages under "/portal", "/account" and "/customer".
     */
    public static ServerConfig buildMock(String baseUrl) {
        // Drops one trailing slash so the appended paths do not double it. "x/" becomes "x", and
        // the portal becomes "x/portal", not "x//portal".
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        return new ServerConfig(base, base, base, base + "/portal", base + "/account", base + "/customer");
    }

    /**
     * The configuration an environment name selects: "itu", "fast" and "slow" (by prefix),
     * "mock:<base address>", anything else (also "") is production.
     */
    public static ServerConfig forEnvironment(String environment) {
        // These are prefix checks, so "itu2" also selects ITU. A null environment throws
        // NullPointerException.
        if (environment.startsWith("itu")) {
            return ITU;
        }
        if (environment.startsWith("mock:")) {
            // substring(5) cuts off the 5 characters of "mock:" and keeps only the base address
            // after it.
            return buildMock(environment.substring(5));
        }
        if (environment.startsWith("fast")) {
            return FAST;
        }
        if (environment.startsWith("slow")) {
            return SLOW;
        }
        // Any unrecognised name, including a misspelt one, falls back to production.
        return DEFAULT;
    }

    public String loginUrl() {
        return loginUrl;
    }

    public String safeUrl() {
        return safeUrl;
    }

    public String mailboxUrl() {
        return mailboxUrl;
    }

    /** The web portal; its page holds the imprint. */
    public String portalUrl() {
        return portalUrl;
    }

    public String accountUrl() {
        return accountUrl;
    }

    public String customerUrl() {
        return customerUrl;
    }
}
