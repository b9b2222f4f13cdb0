// Stand-in for the Laevatein photo picker screen (com.laevatein.ui.PhotoSelectionActivity),
// because the library is not served by any registry. It lets the user choose images of the
// requested types through the system document picker and returns their uris to the caller.
package com.laevatein.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.laevatein.Laevatein;

import java.util.ArrayList;

public class PhotoSelectionActivity extends Activity {

    private static final int REQUEST_PICK = 1;
    private static final String EXTRA_MIME_TYPES = "com.laevatein.EXTRA_MIME_TYPES";
    private static final String EXTRA_MIN = "com.laevatein.EXTRA_MIN";
    private static final String EXTRA_MAX = "com.laevatein.EXTRA_MAX";
    private static final String EXTRA_COUNT_OVER_MESSAGE = "com.laevatein.EXTRA_COUNT_OVER_MESSAGE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ArrayList<String> types = getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES);
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType("image/*");
            if (types != null) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[types.size()]));
            }
            pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MAX, 1) > 1);
            startActivityForResult(pick, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK || resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int min = getIntent().getIntExtra(EXTRA_MIN, 1);
        int max = getIntent().getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
        int countOverMessage = getIntent().getIntExtra(EXTRA_COUNT_OVER_MESSAGE, 0);
        if (uris.size() > max) {
            if (countOverMessage != 0) {
                Toast.makeText(this, getString(countOverMessage, max), Toast.LENGTH_SHORT).show();
            }
            setResult(RESULT_CANCELED);
        } else if (uris.size() < min) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putParcelableArrayListExtra(Laevatein.EXTRA_RESULT_SELECTION, uris);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
