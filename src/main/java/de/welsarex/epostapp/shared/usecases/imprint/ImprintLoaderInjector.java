package de.welsarex.epostapp.shared.usecases.imprint;

import de.welsarex.epostapp.api.EPostApiClient;

public final class ImprintLoaderInjector implements a.b_2<ImprintLoader> {
    /**
     * Writes the package-private field directly, which is why this class lives in the same
     * package.
     */
    public static void setApiClient(ImprintLoader instance, EPostApiClient apiClient) {
        instance.apiClient = apiClient;
    }
}
