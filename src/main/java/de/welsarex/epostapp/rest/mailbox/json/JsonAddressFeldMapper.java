/*
 * Converts a PostalAddress into a JsonAddressFeld through JsonAddressFeld.from and returns null
 * for a null entity; JsonUserIdentity.from uses it for postal addresses.
 */
package de.welsarex.epostapp.rest.mailbox.json;

import de.welsarex.epostapp.api.mailbox.folder.PostalAddress;
import de.welsarex.epostapp.core.AbstractMapper;

@Deprecated
public final class JsonAddressFeldMapper extends AbstractMapper<PostalAddress, JsonAddressFeld> {

    @Override
    public JsonAddressFeld map(final PostalAddress entity) {
        if (entity == null) { return null; }
        return JsonAddressFeld.from(entity);
    }

    @Override
    public PostalAddress reverseMap(final JsonAddressFeld model) {
        if (model == null) { return null; }
        return null;
    }
}
