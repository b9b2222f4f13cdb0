package net.melviren.android.vision;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values handed through parcels by key: the value stays in this process and the parcel only
 * carries its key. Only the last few are kept, which covers the scanner's original, document and
 * their hand-over to the upload screen and back.
 */
final class InProcessValues<T> {

    private final Map<Long, T> values = new LinkedHashMap<Long, T>() {
        @Override
        protected boolean removeEldestEntry(final Map.Entry<Long, T> eldest) {
            // Keeps the six most recently put values; get on an older key gives null.
            return size() > 6;
        }
    };
    private long nextKey;

    synchronized long put(final T value) {
        // Keys count up from 1, so putting the same value twice gives two keys.
        final long key = ++nextKey;
        values.put(key, value);
        return key;
    }

    synchronized T get(final long key) {
        return values.get(key);
    }
}
