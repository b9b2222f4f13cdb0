/*
 * Builds an ImprintExtractor whose preference store is the app's AppPreferences for the given
 * context, so extract can save what it finds; the constructor runs init immediately.
 */
package de.welsarex.epostapp.shared.usecases.imprint;

import android.content.Context;

import de.welsarex.epostapp.common.preferences.AppPreferences;

public final class DefaultImprintExtractor extends ImprintExtractor {
    private Context context;

    public static DefaultImprintExtractor create(Context context) {
        return new DefaultImprintExtractor(context);
    }

    private DefaultImprintExtractor(Context context) {
        this.context = context;
        init();
    }

    private void init() {
        this.store = AppPreferences.getInstance(context);
    }
}
