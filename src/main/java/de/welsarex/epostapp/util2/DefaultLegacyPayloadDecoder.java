package de.welsarex.epostapp.util2;

public class DefaultLegacyPayloadDecoder extends LegacyPayloadDecoder {
    public static DefaultLegacyPayloadDecoder create(android.content.Context c) { return null; }
}
