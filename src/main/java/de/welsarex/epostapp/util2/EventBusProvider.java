package de.welsarex.epostapp.util2;

public class EventBusProvider extends EventBusHelper {
    public static EventBusProvider getInstance(android.content.Context c) { return null; }
}
