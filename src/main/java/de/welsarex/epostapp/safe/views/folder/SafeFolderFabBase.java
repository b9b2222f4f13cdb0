package de.welsarex.epostapp.safe.views.folder;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

/**
 * Holds the folder screen's action button menu.
 */
public class SafeFolderFabBase {

    FloatingActionsMenu fab;

    /**
     * Closes an opened action menu, so it does not stay open over changed list content.
     */
    public void refresh() {
        // fab stays null until a view sets it; then there is no menu to close.
        if (fab != null) {
            fab.collapse();
        }
    }
}
