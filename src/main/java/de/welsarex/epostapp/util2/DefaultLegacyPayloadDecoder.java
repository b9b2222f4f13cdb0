/*
 * Builds a LegacyPayloadDecoder whose cache clearing goes to a DataCleanerImpl made from the
 * application context; each create call makes new objects.
 */
package de.welsarex.epostapp.util2;

import android.content.Context;

import de.welsarex.epostapp.storage.DataCleanerImpl;

public final class DefaultLegacyPayloadDecoder extends LegacyPayloadDecoder {

    private DefaultLegacyPayloadDecoder(Context context) {
        storage = DataCleanerImpl.create(context);
    }

    public static DefaultLegacyPayloadDecoder create(Context context) {
        return new DefaultLegacyPayloadDecoder(context.getApplicationContext());
    }
}
