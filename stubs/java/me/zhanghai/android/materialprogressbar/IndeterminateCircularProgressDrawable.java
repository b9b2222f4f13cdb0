// A stand-in for the materialprogressbar library's drawable (material-dialogs builds its progress dialogs with it;
// no registry serves the library): a plain round shape.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

public class IndeterminateCircularProgressDrawable extends ShapeDrawable {

    public IndeterminateCircularProgressDrawable(Context context) {
        // A still grey oval; the library's drawable is an animated ring.
        super(new OvalShape());
        getPaint().setColor(Color.GRAY);
    }
}
