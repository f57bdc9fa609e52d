// Stand-in for PhotoPicker's me.iwf.photopicker.PhotoPickerActivity (PhotoPicker by donglua, JCenter
// only, not served by Maven Central). A plain picker: it lists the device's images from MediaStore
// (newest first) as file paths, lets the user tick up to MAX_COUNT of them (ORIGINAL_PHOTOS ticked at
// the start) and returns the ticked paths with RESULT_OK under "SELECTED_PHOTOS"; back cancels.
// SHOW_CAMERA is not used: no camera entry is offered (callers have their own camera path).
// The screen is built in code, without layout resources.
package me.iwf.photopicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Shows each image as a plain text row holding its file path, where PhotoPicker's picker shows a
 * grid of thumbnails; ticks are kept only as the ListView's checked positions, which index into
 * paths and are read back in that order when OK is pressed.
 */
public class PhotoPickerActivity extends Activity {

    private static final String EXTRA_MAX_COUNT = "MAX_COUNT";
    private static final String EXTRA_ORIGINAL_PHOTOS = "ORIGINAL_PHOTOS";
    private static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
    private static final int DEFAULT_MAX_COUNT = 9;

    private final ArrayList<String> paths = new ArrayList<>();
    private int maxCount;
    private ListView listView;
    private Button doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, DEFAULT_MAX_COUNT);
        ArrayList<String> original = intent.getStringArrayListExtra(EXTRA_ORIGINAL_PHOTOS);

        loadImagePaths();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        doneButton = new Button(this);
        doneButton.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putStringArrayListExtra(KEY_SELECTED_PHOTOS, checkedPaths());
            setResult(RESULT_OK, data);
            finish();
        });
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
                    listView.setItemChecked(position, false);
                }
                updateDoneButton();
            }
        });
        if (original != null) {
            for (String path : original) {
                int position = paths.indexOf(path);
                if (position >= 0 && listView.getCheckedItemCount() < maxCount) {
                    listView.setItemChecked(position, true);
                }
            }
        }
        root.addView(doneButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(listView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        updateDoneButton();
    }

    private void loadImagePaths() {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            int column = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(column);
                if (path != null) {
                    paths.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private ArrayList<String> checkedPaths() {
        ArrayList<String> selected = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            if (checked.get(i)) {
                selected.add(paths.get(i));
            }
        }
        return selected;
    }

    private void updateDoneButton() {
        doneButton.setText("OK (" + listView.getCheckedItemCount() + "/" + maxCount + ")");
    }
}
