/*
 * Factory-built ContextPreferences. create makes a new instance on each call, and initialize
 * copies the given context into the inherited field, so getSharedPreferences works at once.
 */
package de.welsarex.prefs2;

import android.content.Context;

public final class DefaultPreferences extends ContextPreferences
{

    private Context context35;

    private DefaultPreferences(Context context35)
    {
        this.context35 = context35;
        initialize();
    }

    public static DefaultPreferences create(Context context)
    {
        return new DefaultPreferences(context);
    }

    private void initialize()
    {
        context = context35;
    }
}
