/*
 * Puts the folder actions into the contextual action bar of a list in multi-select mode. It
 * inflates the menu itself and passes each lifecycle and checked-state event on to one Callback,
 * which decides what to do with it.
 */
package de.welsarex.epostapp.safe.views.folder;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import de.welsarex.safe.R;

/**
 * Multi-select mode of the folder list: shows the delete and move actions and hands every event
 * on to the callback.
 */
public class FolderMultiChoice implements AbsListView.MultiChoiceModeListener {

    private final Callback callback;

    public FolderMultiChoice(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // The menu is inflated before the callback runs, so the callback already finds the delete
        // and move items.
        mode.getMenuInflater().inflate(R.menu.menu_safe_foldercontent_actionmode, menu);
        return callback.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells Android that the menu was not changed, so it is not redrawn on
        // prepare.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return callback.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        callback.onDestroyActionMode(mode);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        callback.onItemCheckedStateChanged(mode, position, id, checked);
    }

    /**
     * Does the real work: it handles the clicked actions, the creation and end of the mode, and
     * each row checked or unchecked.
     */
    public interface Callback {
        boolean onActionItemClicked(ActionMode mode, MenuItem item);

        boolean onCreateActionMode(ActionMode mode, Menu menu);

        void onDestroyActionMode(ActionMode mode);

        void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked);
    }
}
