/*
 * Turns a service-document Header into its JSON form by handing it to JsonHeader.from;
 * JsonLink.from uses it to convert a link's headers.
 */
package de.welsarex.epostapp.rest.common.json;

import de.welsarex.epostapp.api.mailbox.servicedocument.Header;
import de.welsarex.epostapp.core.AbstractMapper;

public final class JsonHeaderMapper extends AbstractMapper<Header, JsonHeader> {

    @Override
    public JsonHeader map(Header header) {
        return JsonHeader.from(header);
    }

    @Override
    public Header reverseMap(JsonHeader header) {
        return null;
    }
}
