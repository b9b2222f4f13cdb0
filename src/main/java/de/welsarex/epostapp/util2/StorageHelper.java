package de.welsarex.epostapp.util2;

public class StorageHelper {
}
