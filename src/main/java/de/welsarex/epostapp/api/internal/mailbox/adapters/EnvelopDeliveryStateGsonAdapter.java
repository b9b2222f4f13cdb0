/*
 * Converts EnvelopeDeliveryState to and from JSON for Gson, writing the state's valueString()
 * form, rebuilding it with fromString, and handling JSON null in both directions.
 */
package de.welsarex.epostapp.api.internal.mailbox.adapters;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import de.welsarex.epostapp.api.mailbox.folder.EnvelopeDeliveryState;

import java.io.IOException;

public final class EnvelopDeliveryStateGsonAdapter extends TypeAdapter<EnvelopeDeliveryState> {
    @Override
    public void write(JsonWriter out, EnvelopeDeliveryState value) throws IOException {
        // jsonValue emits the text as raw JSON, unquoted and unescaped.
        if (value != null)
            out.jsonValue(value.valueString());
        else
            out.nullValue();
    }

    @Override
    public EnvelopeDeliveryState read(JsonReader in) throws IOException {
        String value = null;
        // A JSON null is consumed rather than read, so fromString then receives null.
        if (in.peek() != JsonToken.NULL)
            value = in.nextString();
        else
            in.skipValue();

        return EnvelopeDeliveryState.fromString(value);
    }
}
