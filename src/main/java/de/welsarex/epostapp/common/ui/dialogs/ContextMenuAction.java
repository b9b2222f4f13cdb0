/*
 * Menu actions, each tied to a string resource, so a menu item's localized title can be mapped
 * back to its action.
 */
package de.welsarex.epostapp.common.ui.dialogs;

import android.content.Context;

import de.welsarex.safe.R;

public enum ContextMenuAction {
    SHARE(R.string.safe_context_menu_share),
    MOVE(R.string.safe_context_menu_move),
    RENAME(R.string.safe_context_menu_rename),
    DELETE(R.string.safe_context_menu_delete),
    OPEN(R.string.safe_context_menu_open);

    private final int labelRes;

    ContextMenuAction(int label) {
        this.labelRes = label;
    }

    public String getLabel(Context context) {
        return context.getString(labelRes);
    }

    /**
     * Resolves every label with the given context and compares it to the title, so lookups follow
     * the current locale; the first match in declaration order wins, and null comes back when no
     * label matches.
     */
    public static ContextMenuAction fromLabel(Context context, String title) {
        for (ContextMenuAction action : values()) {
            if (action.getLabel(context).equals(title)) {
                return action;
            }
        }
        return null;
    }
}
