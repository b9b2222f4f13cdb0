// A stand-in for the materialprogressbar library's drawable (material-dialogs builds its progress dialogs with it;
// no registry serves the library): a plain bar.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class IndeterminateHorizontalProgressDrawable extends ColorDrawable {

    public IndeterminateHorizontalProgressDrawable(Context context) {
        // A still grey fill; the library's drawable animates.
        super(Color.GRAY);
    }
}
