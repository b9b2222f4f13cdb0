package de.welsarex.epostapp.api.internal;

import de.welsarex.epostapp.api.internal.imprint.ImprintService;
import de.welsarex.epostapp.api.internal.login.LoginService;
import de.welsarex.epostapp.api.internal.mailbox.MailboxService;
import de.welsarex.epostapp.api.internal.safe.SafeService;

import retrofit2.Retrofit;

/**
 * Builds each service from the shared Retrofit builder (client and converters) with the base
 * address the server configuration gives for it.
 */
public class ServiceFactoryImpl implements ServiceFactory {

    private final ServerConfig serverConfig;
    private final Retrofit.Builder retrofitBuilder;

    /**
     * Any other user of this builder needs the same lock, or it may see a base address set here.
     */
    public ServiceFactoryImpl(ServerConfig serverConfig, Retrofit.Builder retrofitBuilder) {
        this.serverConfig = serverConfig;
        this.retrofitBuilder = retrofitBuilder;
    }

    @Override
    public LoginService loginService() {
        return create(serverConfig.loginUrl(), LoginService.class);
    }

    @Override
    public SafeService safeService() {
        return create(serverConfig.safeUrl(), SafeService.class);
    }

    @Override
    public MailboxService mailboxService() {
        return create(serverConfig.mailboxUrl(), MailboxService.class);
    }

    @Override
    public ImprintService imprintService() {
        // Imprint pages use the portal base address, and the @Url parameter in ImprintService
        // replaces it with a full address.
        return create(serverConfig.portalUrl(), ImprintService.class);
    }

    /**
     * The builder is shared, so setting its base address and building happen together.
     */
    private <T> T create(String baseUrl, Class<T> service) {
        // Retrofit needs a base address ending in "/"
        String url = baseUrl.endsWith("/") ? baseUrl : baseUrl + "/";
        // Without the lock, two threads could each set a base address and build with the other's.
        synchronized (retrofitBuilder) {
            return retrofitBuilder.baseUrl(url).build().create(service);
        }
    }
}
