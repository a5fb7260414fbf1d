/*
 * Shows a single bitmap handed over through the static field, with Cancel to close and Save to
 * write it as a JPEG into a folder on external storage. On Android 6.0 and above, Save first
 * requests the write-storage permission at runtime; below that, it saves straight away. Only a
 * granted request leads to a save. The saved file is also added to the media store, and a snackbar
 * reports success or failure.
 */
package com.valrebex.diary.diary2019;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrebex.diary.diary2019.utils.darGlobal;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * Extends the permission-helper activity so that askCompactPermission can request a permission and
 * report the result through callbacks.
 */
public class darImagesDialog extends ActivityManagePermission implements View.OnClickListener {
    /**
     * Must be assigned before this activity starts. setContent reads it once, in onCreate. It is
     * null when the activity is recreated after the process was killed.
     */
    public static Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.darrow_hover_notes_album);
        setContent();

    }

    private void setContent() {
        ImageView imageView = findViewById(R.id.iv_NotesImage);
        TextView tvSave = findViewById(R.id.tv_save);
        TextView tvCancel = findViewById(R.id.tv_Cancel);

        imageView.setImageBitmap(bitmap);

        tvCancel.setOnClickListener(this);
        tvSave.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Both text views route here, and the clicked view's id picks the action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_Cancel:
                finish();
                break;
            case R.id.tv_save:
                askForWritePermission();
                break;

        }
    }


    private void askForWritePermission() {

        // Below API level 23, permissions are granted at install time, so the image is saved at
        // once.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            saveToInternalStorage(bitmap);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The helper shows the system prompt when needed; only the granted callback saves,
            // while the two denial callbacks leave the screen unchanged.
            askCompactPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    saveToInternalStorage(bitmap);
                }

                @Override
                public void permissionDenied() {
                }

                @Override
                public void permissionForeverDenied() {
                }
            });
        }
    }

    /**
     * Writes the image into a MyNotesDairy folder at the root of external storage, named from the
     * current time in milliseconds plus ".jpg", so each save creates a new file.
     */
    private void saveToInternalStorage(Bitmap bitmapImage) {
        // After a restart of the process there is no image left to save.
        if (bitmapImage == null) {
            darGlobal.snackErrorMessage(this, "Image could not be saved.");
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory() + "/MyNotesDairy/");
        if (!file.exists()) {
            // mkdirs also creates any missing parents; if the folder still cannot be made, opening
            // the stream below throws FileNotFoundException, which is caught.
            file.mkdirs();
        }

        String mPath = Environment.getExternalStorageDirectory() + "/MyNotesDairy/";
        darGlobal.printLog("Path=======", "==" + mPath);
        File newImageFile = new File(mPath, System.currentTimeMillis() + ".jpg");


        // Encode the file as a JPEG image.
        FileOutputStream outStream;

        try {

            outStream = new FileOutputStream(newImageFile);
            // Quality 85 on the 0 to 100 JPEG scale.
            bitmapImage.compress(Bitmap.CompressFormat.JPEG, 85, outStream);
            outStream.flush();
            outStream.close();
            // Copies the written file into the media store so gallery apps list it, using the file
            // name as both title and description.
            MediaStore.Images.Media.insertImage(getContentResolver(), newImageFile.getAbsolutePath(), newImageFile.getName(), newImageFile.getName());
            // Shown only after the write and the MediaStore insert both complete. An I/O error
            // shows that the image could not be saved.
            darGlobal.showSnackBarMessage(this, "Image Successfully Saved.");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            darGlobal.snackErrorMessage(this, "Image could not be saved.");
        } catch (IOException e) {
            e.printStackTrace();
            darGlobal.snackErrorMessage(this, "Image could not be saved.");
        }
    }

}
