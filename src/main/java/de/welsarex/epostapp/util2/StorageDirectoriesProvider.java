package de.welsarex.epostapp.util2;

public class StorageDirectoriesProvider extends StorageDirectories {
    public static StorageDirectoriesProvider getInstance(android.content.Context c) { return null; }
}
