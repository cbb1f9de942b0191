/*
 * Picks an image from the device gallery and returns its file path to the activity that started
 * it. On creation it launches an ACTION_PICK request for external images. When the pick returns,
 * it resolves the chosen content Uri to a path through the MediaStore DATA column. It returns the
 * path as "picturePath" with RESULT_OK. A failed launch, a cancelled pick, missing data or an
 * exception during the lookup all end with RESULT_CANCELED.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

public class ActivityPickImage extends Activity {
    /**
     * Request code used only to recognise the gallery pick in onActivityResult.
     */
    private static final int RESULT_SELECT_IMAGE = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If no installed app handles the pick intent, the start throws, and the catch below
            // closes this screen.
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_SELECT_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
            // Finishing without setResult hands the caller RESULT_CANCELED.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RESULT_SELECT_IMAGE:
                if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                    try {
                        Uri uri = data.getData();
                        String pathFile;
                        // The query asks only for the DATA column, which holds the file path.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};
                        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                        if (cursor != null) {
                            try {
                                // On an empty cursor the position stays before the first row, so
                                // getString throws and the outer catch returns RESULT_CANCELED.
                                cursor.moveToFirst();
                                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                                pathFile = cursor.getString(columnIndex);
                            } finally {
                                // The cursor is closed even when reading throws, before the outer
                                // catch runs.
                                cursor.close();
                            }
                        } else pathFile = "";
                        Intent intent = new Intent();
                        intent.putExtra("picturePath", pathFile);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent intent = new Intent();
                        setResult(Activity.RESULT_CANCELED, intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
                break;
        }
    }
}
