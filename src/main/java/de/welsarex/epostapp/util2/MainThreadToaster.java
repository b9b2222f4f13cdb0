package de.welsarex.epostapp.util2;

public class MainThreadToaster extends Toaster {
    public static MainThreadToaster create(android.content.Context c) { return null; }
}
