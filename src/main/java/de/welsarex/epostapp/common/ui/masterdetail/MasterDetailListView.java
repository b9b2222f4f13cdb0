package de.welsarex.epostapp.common.ui.masterdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of a master/detail screen: while activateOnItemClick is set, a tapped row stays checked, so
 * the row whose detail is shown stays marked.
 */
public class MasterDetailListView extends ListView {

    private boolean activateOnItemClick = false;

    public MasterDetailListView(Context context) {
        super(context);
    }

    public MasterDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MasterDetailListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Can be called at any time; during a multi-select action mode only the flag is stored, and
     * the choice mode is left for a later call to set.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        this.activateOnItemClick = activateOnItemClick;
        // A running multi-select action mode keeps its own choice mode.
        if (getChoiceMode() != CHOICE_MODE_MULTIPLE_MODAL) {
            setChoiceMode(activateOnItemClick ? CHOICE_MODE_SINGLE : CHOICE_MODE_NONE);
        }
    }

    @Override
    public boolean performItemClick(android.view.View view, int position, long id) {
        boolean handled = super.performItemClick(view, position, id);
        // Only in single choice mode: while a multi-select action mode runs, a tap toggles the row
        // through that mode and is not forced to checked.
        if (activateOnItemClick && getChoiceMode() == CHOICE_MODE_SINGLE) {
            setItemChecked(position, true);
        }
        return handled;
    }
}
