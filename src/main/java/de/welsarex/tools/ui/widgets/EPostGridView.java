package de.welsarex.tools.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView of the folder screen; scroll positions are restored through setSelectionFromTop,
 * which AbsListView provides.
 */
public class EPostGridView extends GridView {

    public EPostGridView(Context context) {
        super(context);
    }

    /**
     * Needed for inflation from XML; the three-argument form also takes a default style attribute.
     */
    public EPostGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EPostGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
