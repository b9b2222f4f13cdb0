/*
 * Only create() builds one, storing the context that every LayoutInfo query reads its screen
 * configuration and display density from.
 */
package de.welsarex.epostapp.common.ui;

import android.content.Context;

/**
 * LayoutInfo bound to the given context.
 */
public final class LayoutInfoFactory extends LayoutInfo {

    private LayoutInfoFactory(Context context) {
        this.context = context;
    }

    public static LayoutInfoFactory create(Context context) {
        return new LayoutInfoFactory(context);
    }
}
