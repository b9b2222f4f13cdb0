// Stand-in for the Laevatein photo picker screen (com.laevatein.ui.PhotoSelectionActivity),
// because the library is not served by any registry. It lists the device's images of the
// requested types from the media store, lets the user tick them and returns their uris.
package com.laevatein.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.laevatein.Laevatein;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectionActivity extends Activity {

    private static final String EXTRA_MIME_TYPES = "com.laevatein.EXTRA_MIME_TYPES";
    private static final String EXTRA_MIN = "com.laevatein.EXTRA_MIN";
    private static final String EXTRA_MAX = "com.laevatein.EXTRA_MAX";
    private static final String EXTRA_COUNT_OVER_MESSAGE = "com.laevatein.EXTRA_COUNT_OVER_MESSAGE";

    private final List<Uri> images = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> names = loadImages(getIntent().getStringArrayListExtra(EXTRA_MIME_TYPES));

        list = new ListView(this);
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        Button done = new Button(this);
        done.setId(android.R.id.button1);
        done.setText(android.R.string.ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(done);
        setContentView(root);
    }

    /**
     * The images of the media store whose type is one of the requested ones, newest first; their
     * display names are returned for the list.
     */
    private List<String> loadImages(List<String> types) {
        List<String> names = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return names;
        }
        try {
            while (cursor.moveToNext()) {
                if (types == null || types.contains(cursor.getString(2))) {
                    images.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
                    names.add(cursor.getString(1));
                }
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    private void returnSelection() {
        ArrayList<Uri> uris = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (list.isItemChecked(i)) {
                uris.add(images.get(i));
            }
        }
        int min = getIntent().getIntExtra(EXTRA_MIN, 1);
        int max = getIntent().getIntExtra(EXTRA_MAX, Integer.MAX_VALUE);
        if (uris.size() > max) {
            // Too many: the picker stays open and tells the user the limit, when asked to.
            int countOverMessage = getIntent().getIntExtra(EXTRA_COUNT_OVER_MESSAGE, 0);
            if (countOverMessage != 0) {
                Toast.makeText(this, getString(countOverMessage, max), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (uris.size() < min) {
            return;
        }
        Intent result = new Intent();
        result.putParcelableArrayListExtra(Laevatein.EXTRA_RESULT_SELECTION, uris);
        setResult(RESULT_OK, result);
        finish();
    }
}
