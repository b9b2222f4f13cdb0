// Stand-in for the Laevatein photo picker (com.laevatein), because the library is not served by
// any registry. It keeps the library's entry points: from(activity).choose(types).count(min, max)
// .countOver(viewType, message).forResult(requestCode) starts the picker screen, and
// obtainResult(data) reads the chosen image uris from its result.
package com.laevatein;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.laevatein.internal.entity.ErrorViewResources;
import com.laevatein.ui.PhotoSelectionActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Laevatein {

    public static final String EXTRA_RESULT_SELECTION = "com.laevatein.EXTRA_RESULT_SELECTION";
    static final String EXTRA_MIME_TYPES = "com.laevatein.EXTRA_MIME_TYPES";
    static final String EXTRA_MIN = "com.laevatein.EXTRA_MIN";
    static final String EXTRA_MAX = "com.laevatein.EXTRA_MAX";
    static final String EXTRA_COUNT_OVER_MESSAGE = "com.laevatein.EXTRA_COUNT_OVER_MESSAGE";

    private final Activity activity;

    private Laevatein(Activity activity) {
        this.activity = activity;
    }

    public static Laevatein from(Activity activity) {
        return new Laevatein(activity);
    }

    public SelectionSpecBuilder choose(Set<MimeType> mimeTypes) {
        return new SelectionSpecBuilder(activity, mimeTypes);
    }

    /**
     * The chosen image uris, empty for a result without selection.
     */
    public static List<Uri> obtainResult(Intent data) {
        ArrayList<Uri> uris = data == null ? null : data.<Uri>getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
        return uris == null ? new ArrayList<Uri>() : uris;
    }

    public static final class SelectionSpecBuilder {
        private final Activity activity;
        private final Set<MimeType> mimeTypes;
        private int min = 1;
        private int max = Integer.MAX_VALUE;
        private int countOverMessage = 0;

        SelectionSpecBuilder(Activity activity, Set<MimeType> mimeTypes) {
            this.activity = activity;
            this.mimeTypes = mimeTypes;
        }

        public SelectionSpecBuilder count(int min, int max) {
            this.min = min;
            this.max = max;
            return this;
        }

        /**
         * The picker shows the message (a format string taking the maximum) as a toast when more
         * images than allowed are chosen.
         */
        public SelectionSpecBuilder countOver(ErrorViewResources.ViewType viewType, int messageRes) {
            this.countOverMessage = viewType == ErrorViewResources.ViewType.NONE ? 0 : messageRes;
            return this;
        }

        public void forResult(int requestCode) {
            ArrayList<String> types = new ArrayList<>();
            for (MimeType mimeType : mimeTypes) {
                types.add(mimeType.getType());
            }
            Intent intent = new Intent(activity, PhotoSelectionActivity.class);
            intent.putStringArrayListExtra(EXTRA_MIME_TYPES, types);
            intent.putExtra(EXTRA_MIN, min);
            intent.putExtra(EXTRA_MAX, max);
            intent.putExtra(EXTRA_COUNT_OVER_MESSAGE, countOverMessage);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
