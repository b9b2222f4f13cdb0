package de.welsarex.epostapp.api.internal.imprint;

import de.welsarex.epostapp.api.ServiceResult;

import java.io.IOException;

/**
 * Synchronous wrapper of ImprintService.
 */
public class ImprintApiClient {

    private final ImprintService imprintService;

    public ImprintApiClient(ImprintService imprintService) {
        this.imprintService = imprintService;
    }

    /**
     * Loads the page at the given address; the HTML is the result's body.
     */
    public ServiceResult<String> get(String url) throws IOException {
        // execute() blocks. It throws IOException on network failure, not on HTTP error codes.
        return new ServiceResult<>(imprintService.page(url).execute());
    }
}
