/*
 * Shows a popup menu of document actions anchored to a view and hands the title of the chosen item
 * to a TextCallback. show stores the callback and builds a fresh PopupMenu on every call; the
 * context field must be set before show, as DocumentPopupMenuInjector does.
 */
package de.welsarex.epostapp.safe.views.document;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import de.welsarex.epostapp.common.ui.dialog.core.TextCallback;
import de.welsarex.safe.R;

/**
 * This PopupMenu cannot be configured at Instantiation because the anchor
 * View is not available by then. So we create it whenever the User shows it.
 */
public class DocumentPopupMenuHelper implements PopupMenu.OnMenuItemClickListener {

    Context context;

    PopupMenu popupMenu;
    private TextCallback actionListener;

    public DocumentPopupMenuHelper() {
    }

    public void show(View anchor, final TextCallback callback) {

        this.actionListener = callback;

        createMenu(anchor);
        popupMenu.show();

    }

    /**
     * Null-safe, so calling it before the first show does nothing.
     */
    public void dismiss() {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    private void createMenu(final View anchorView) {
        popupMenu = new PopupMenu(context, anchorView);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.menu_safe_document_popup, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(this);
    }

    @Override
    public boolean onMenuItemClick(final MenuItem menuItem) {
        // The callback receives the item title, not its id, so changing menu titles changes what
        // it gets; returning true marks the click as handled.
        actionListener.onText(menuItem.getTitle());
        return true;
    }
}
