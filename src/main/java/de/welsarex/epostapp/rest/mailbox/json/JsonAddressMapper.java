/*
 * Converts an EpbAddress into a JsonAddress through JsonAddress.from and returns null for a null
 * entity; JsonUserIdentity.from uses it for E-POST addresses.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import de.welsarex.epostapp.api.mailbox.folder.EpbAddress;
import de.welsarex.epostapp.core.AbstractMapper;

@Deprecated
public final class JsonAddressMapper extends AbstractMapper<EpbAddress, JsonAddress> {

    @Override
    public JsonAddress map(final EpbAddress entity) {
        if (entity == null) { return null; }
        return JsonAddress.from(entity);
    }

    @Override
    public EpbAddress reverseMap(final JsonAddress model) {
        return null;
    }
}
