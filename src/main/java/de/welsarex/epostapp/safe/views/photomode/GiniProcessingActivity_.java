/*
 * Scanner UploadActivity that reads the folderPath extra before super.onCreate and answers
 * uploadDocument by finishing with RESULT_OK; the bitmap is not stored. IntentBuilder_ writes the
 * folder path into the intent and starts the activity, for a result when the context is an
 * Activity.
 */
package de.welsarex.epostapp.safe.views.photomode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

import net.melviren.android.vision.UploadActivity;

/**
 * The scanner's processing step for the Safe: the scanned document is handed back unchanged, the
 * scanner returns it to the screen that started the scan, which uploads it into folderPath.
 */
public final class GiniProcessingActivity_ extends UploadActivity {

    String folderPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so folderPath is already set while the parent sets itself
        // up. It stays null when the extra is absent.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("folderPath")) {
            folderPath = extras.getString("folderPath");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    @Deprecated
    public void uploadDocument(Bitmap originalBitmap) {
        // Only the result code is set, with no data intent, so the caller receives RESULT_OK and
        // null data.
        setResult(Activity.RESULT_OK);
        finish();
    }

    public static IntentBuilder_ builder(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, GiniProcessingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can start for a result. Any other context starts the screen
            // plainly, and requestCode never comes back.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public IntentBuilder_ folderPath(String folderPath) {
            return super.extra("folderPath", folderPath);
        }
    }
}
