/*
 * Shows the folder's popup menu under a given view and forwards the title of the tapped item, as
 * text, to a callback. Each show builds a fresh PopupMenu from R.menu.menu_safe_folder_popup and
 * replaces the stored listener. Clicks go to the callback from the latest show.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import de.welsarex.epostapp.common.ui.dialog.core.TextCallback;
import de.welsarex.safe.R;

public class SafeFolderPopupMenu implements PopupMenu.OnMenuItemClickListener {

    Context context;
    PopupMenu popupMenu;
    private TextCallback actionListener;

    /**
     * The callback is stored before the menu is built, so a click can never reach an unset
     * listener once the menu is visible. The context field must already be set.
     */
    public void show(View button, final TextCallback actionListener) {
        this.actionListener = actionListener;
        inflateMenu(button);
        popupMenu.show();
    }

    public void dismiss() {
        // The null check makes dismiss harmless before the first show.
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
    }

    private void inflateMenu(View button) {
        popupMenu = new PopupMenu(context, button);
        PopupMenu.OnMenuItemClickListener listener = this;
        MenuInflater inflater = popupMenu.getMenuInflater();
        Menu menu = popupMenu.getMenu();
        inflater.inflate(R.menu.menu_safe_folder_popup, menu);
        popupMenu.setOnMenuItemClickListener(listener);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true to mark the click as handled; the callback tells items apart only by their
        // title text.
        actionListener.onText(item.getTitle());
        return true;
    }

}
