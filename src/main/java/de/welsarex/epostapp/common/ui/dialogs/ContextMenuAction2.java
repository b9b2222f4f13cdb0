/*
 * Lists the move, rename and delete actions of a context menu, each tied to a string resource, and
 * maps a shown label back to its action.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;

import de.welsarex.safe.R;

public enum ContextMenuAction2
{
    MOVE(R.string.safe_context_menu_move),
    RENAME(R.string.safe_context_menu_rename),
    DELETE(R.string.safe_context_menu_delete);

    private final int labelRes;

    ContextMenuAction2(int labelRes)
    {
        this.labelRes = labelRes;
    }

    public String getLabel(Context context)
    {
        return context.getString(labelRes);
    }

    /**
     * Compares against labels localized with the given Context and returns null when no action's
     * text equals label, so callers must handle that.
     */
    public static ContextMenuAction2 findByLabel(Context context, String label)
    {
        for (ContextMenuAction2 action : ContextMenuAction2.values())
        {
            if (action.getLabel(context).equals(label))
            {
                return action;
            }
        }
        return null;
    }
}
