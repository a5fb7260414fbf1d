package com.valrebex.diary.diary2019;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.utils.darGlobal;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import hotchemi.android.rate.AppRate;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: a device as the app expects one, notes written the way the app writes them, and
 * the main screen started as the splash starts it.
 */
public class darTestData {

    /**
     * A device has an ANDROID_ID, which the ad code hashes. Loaders run their background work
     * at once, so that idling the main looper finishes them. AppRate keeps the first Context it
     * was given; each test has a new one.
     */
    public static void setUpDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        java.lang.reflect.Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    /**
     * Inserts a note as darEditNotesActivity.updateNotesData writes one; dateTime is in
     * darGlobal.insertInDatabase_DateFormate. Returns its notes_id.
     */
    public static String insertNote(String title, String description, String dateTime, Bitmap... images) {
        darNotesData data = new darNotesData(RuntimeEnvironment.getApplication());
        String notesId = UUID.randomUUID().toString();
        ContentValues cv = new ContentValues();
        cv.put("notes_id", notesId);
        cv.put("notes_title", title);
        cv.put("notes_week", darGlobal.getWeekStartEndDate(dateTime));
        cv.put("notes_month", darGlobal.getMonth(dateTime));
        cv.put("notes_year", darGlobal.getYear(dateTime));
        cv.put("notes_description", description);
        cv.put("notes_created_date", darGlobal.stringToDate(dateTime));
        cv.put("notes_updated_date", darGlobal.stringToDate(dateTime));
        data.insertData("notes_Master", cv);
        for (Bitmap image : images) {
            ContentValues cv2 = new ContentValues();
            cv2.put("image_id", UUID.randomUUID().toString());
            cv2.put("notes_id", notesId);
            cv2.put("notes_image", darGlobal.convertBitmapToByte(image));
            data.insertData("image_Master", cv2);
        }
        data.close();
        return notesId;
    }

    /**
     * The device's media store, which keeps what the app adds to the gallery.
     */
    public static class MediaStoreProvider extends ContentProvider {
        public final List<Uri> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri image = ContentUris.withAppendedId(uri, images.size() + 1);
            images.add(image);
            return image;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment() + ".jpg");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    public static MediaStoreProvider mediaStore() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    public static Bitmap image(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    public static Bitmap image() {
        return image(Color.BLUE);
    }

    public static darSlidingDrawerActivity startMain() {
        darSlidingDrawerActivity activity = Robolectric.buildActivity(darSlidingDrawerActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the condition holds, for work that other threads post back.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        idle();
    }

    public static String notesCount(darSlidingDrawerActivity activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_notes_count)).getText().toString();
    }

    /**
     * The texts of the visible views with the given id under root, in screen order.
     */
    public static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }
}
