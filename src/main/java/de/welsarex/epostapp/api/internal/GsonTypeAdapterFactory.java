/*
 * Gson asks this factory once for each type it must read or write. It hands out a new hand-written
 * adapter for address and delivery-state types. It returns null for every other type, so Gson
 * falls back to its other factories or to mapping by fields.
 */
package de.welsarex.epostapp.api.internal;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import de.welsarex.epostapp.api.internal.mailbox.adapters.EnvelopDeliveryStateGsonAdapter;
import de.welsarex.epostapp.api.internal.mailbox.adapters.PostalAddressGsonAdapter;
import de.welsarex.epostapp.api.mailbox.folder.EnvelopeDeliveryState;
import de.welsarex.epostapp.api.mailbox.folder.PostalAddress;

/**
 * Gives Gson the hand-written adapters of the API models that Gson cannot map by their fields.
 */
public final class GsonTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // isAssignableFrom also matches subclasses of PostalAddress, so those get the same
        // adapter.
        if (PostalAddress.class.isAssignableFrom(rawType)) {
            return (TypeAdapter<T>) new PostalAddressGsonAdapter();
        }
        // Delivery state matches by exact class only, unlike the address check above.
        if (rawType == EnvelopeDeliveryState.class) {
            return (TypeAdapter<T>) new EnvelopDeliveryStateGsonAdapter();
        }
        return null;
    }
}
