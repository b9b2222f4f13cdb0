package de.welsarex.epostapp.storage.provider;

import android.content.Context;
import android.database.MatrixCursor;

// provider that answers queries with an in-memory cursor
public interface QueryableProvider extends ProviderMarker {

    /**
     * Answers a query from memory without touching the database; only the selection arguments are
     * passed in.
     */
    MatrixCursor queryMatrix(Context context, String[] selectionArgs);
}
