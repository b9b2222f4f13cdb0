// A stand-in for the materialprogressbar library's drawable (material-dialogs builds its progress dialogs with it;
// no registry serves the library): a bar filled up to the progress level.
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

public class HorizontalProgressDrawable extends ClipDrawable {

    public HorizontalProgressDrawable(Context context) {
        // Ignores the context and stays grey; the library colours it from the theme.
        super(new ColorDrawable(Color.GRAY), Gravity.START, ClipDrawable.HORIZONTAL);
    }
}
