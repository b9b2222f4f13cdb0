package de.welsarex.epostapp.util2;

public class UpgradeManagerProvider extends UpgradeManager {
    public static UpgradeManagerProvider getInstance(android.content.Context c) { return null; }
}
