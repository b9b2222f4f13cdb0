package de.welsarex.epostapp.util2;

/**
 * Null checks.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * Uses an object that must be there: throws NullPointerException when it is null.
     */
    public static <T> T consume(T object) {
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }
}
