package de.welsarex.epostapp.util2;

public class CachedCloudRegisterUrlProvider extends CloudRegisterUrlProvider {
    public static CachedCloudRegisterUrlProvider getInstance(android.content.Context c) { return null; }
}
