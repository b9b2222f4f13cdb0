package de.welsarex.epostapp.util2;

public class StorageHelperProvider extends StorageHelper {
    public static StorageHelperProvider getInstance(android.content.Context c) { return null; }
}
