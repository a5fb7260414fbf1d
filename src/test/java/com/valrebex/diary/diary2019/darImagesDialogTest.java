/*
 * Robolectric tests for the full-screen image view. Tapping a note's thumbnail in the reader opens
 * darImagesDialog; its save button writes a JPEG into a MyNotesDairy folder on external storage
 * and adds it to the gallery, and its cancel button closes it. A second test builds the dialog
 * with no image and expects nothing to be written.
 */
package com.valrebex.diary.diary2019;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class darImagesDialogTest {

    @Before
    public void setUp() throws Exception {
        darTestData.setUpDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void thumbnailOpensFullScreenAndSaveWritesAJpegToTheGallery() {
        darTestData.MediaStoreProvider gallery = darTestData.mediaStore();
        darTestData.insertNote("Trip", "Beach day", "2026-07-04 10:30:00", darTestData.image(Color.RED));
        darDisplayNotesActivity reader = darDisplayNotesActivityTest.openReader(0);
        ViewGroup page = (ViewGroup) ((ViewPager) reader.findViewById(R.id.notesPager)).getChildAt(0);
        page.findViewById(R.id.iv_notesImage).performClick();
        Intent intent = shadowOf(reader).getNextStartedActivity();

        darImagesDialog dialog = Robolectric.buildActivity(darImagesDialog.class, intent).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.iv_NotesImage)).getDrawable()).getBitmap();
        // A red pixel shows that the dialog displays the note's own image.
        assertEquals(Color.RED, shown.getPixel(0, 0));

        dialog.findViewById(R.id.tv_save).performClick();
        darTestData.idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "MyNotesDairy").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        Bitmap written = BitmapFactory.decodeFile(saved[0].getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        // JPEG is lossy, so the red is checked against thresholds rather than exact values.
        assertTrue(Color.red(written.getPixel(0, 0)) > 240 && Color.blue(written.getPixel(0, 0)) < 16);
        // The save also added one entry to the gallery provider.
        assertEquals(1, gallery.images.size());
        assertEquals("Image Successfully Saved.", ((TextView) dialog.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        dialog.findViewById(R.id.tv_Cancel).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void saveAfterTheProcessRestartedSavesNothingAndSaysSo() {
        // a new process starts with no image handed over
        darImagesDialog.bitmap = null;
        darImagesDialog dialog = Robolectric.buildActivity(darImagesDialog.class).setup().get();

        dialog.findViewById(R.id.tv_save).performClick();
        darTestData.idle();
        // A null listing means no MyNotesDairy directory exists, so save wrote nothing.
        assertNull(new File(Environment.getExternalStorageDirectory(), "MyNotesDairy").listFiles());
        assertEquals("Image could not be saved.", ((TextView) dialog.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
    }
}
