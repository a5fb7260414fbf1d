/*
 * Edits one existing note: the entry at index arrPosition of
 * darMyNotesFragment.notesMasterArrayList. Its title, description, date and up to five images are
 * loaded into the form, and the user can change them before saving them back to the database.
 * Startup runs in a fixed chain: onCreate, then findViewByIds, then the camera permission request,
 * then the storage permission request, then setContents, and only then setSelectedNotesData. The
 * five slot flags carry which image slot is the target between an image click and the camera or
 * gallery result. Save writes the notes_Master row and the image_Master rows, copies the same
 * changes into the shared list, and finishes.
 */
package com.valrebex.diary.diary2019;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.darmodel.darImageMaster;
import com.valrebex.diary.diary2019.fragment.darDatePickerFragment;
import com.valrebex.diary.diary2019.fragment.darMyNotesFragment;
import com.valrebex.diary.diary2019.utils.darGlobal;
import com.valrebex.diary.diary2019.utils.darSessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import io.fabric.sdk.android.services.common.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * Extends the permission-helper activity so that askCompactPermission and its granted, denied and
 * forever-denied callbacks can drive the startup chain.
 */
public class darEditNotesActivity extends ActivityManagePermission implements View.OnClickListener {
    /**
     * Static, so it outlives this screen: it holds the quality-100 JPEG bytes of the last image
     * taken or picked in onActivityResult.
     */
    public static byte[] bytePic;
    protected EditText edt_notesTitle, edt_notesDescription;
    protected TextView tv_notesDate, tv_Save, tv_Cancel, tv_notesImage, tv_notesVideo;
    /**
     * Each iv_notesImage view is an image slot, from one to five, and matches the bitmapArray
     * entry at the same index, zero to four.
     */
    private ImageView iv_camera, iv_video, iv_notesImageOne, iv_notesImageTwo, iv_notesImageThree, iv_notesImageFour,
            iv_notesImageFive, iv_thumbnailOne, iv_thumbnailTwo, iv_thumbnailThree, iv_thumbnailFour, iv_thumbnailFive;
    private LinearLayout lnr_image, lnr_video;
    private int arrPosition;
    private HorizontalScrollView hs_images, hs_videos;
    /**
     * Always holds exactly five entries, one per slot, with null for a slot that has no image.
     * Save writes only the entries that are not null, and the list index picks the image row that
     * is updated.
     */
    protected ArrayList<Bitmap> bitmapArray = new ArrayList<>();
    private ArrayList<String> videoFilePathArray = new ArrayList<>();
    private Bundle mBundle;
    /**
     * Request codes that onActivityResult uses to tell camera results from gallery results.
     */
    int REQUEST_CAMERA = 0, SELECT_IMAGE_FILE = 1, SELECT_VIDEO_FILE = 2;
    boolean changePicture = false;
    String selectedImagePath = "";
    /**
     * notesCreatedDateTime uses the database date format and is what the date picker and the week,
     * month and year columns read. notesCreatedTime stays empty until a date is picked, and that
     * emptiness decides whether Save changes the stored creation date.
     */
    protected String notesId, notesUpdatedTime = "", notesCreatedTime = "", notesCreatedDateTime = "", notesUpdatedDateTime = "";
    protected darSessionManager sessionManager;
    /**
     * Image slot flags. onClick clears all of them and sets one, so at most one is true while a
     * camera or gallery result is pending, and setBitmapInImage clears them again after placing a
     * bitmap.
     */
    private boolean firstImage = false, secondImage = false, thirdImage = false, fourthImage = false, fifthImage = false;
    /**
     * Ensures the five null placeholders are added to bitmapArray only once.
     */
    private boolean isFirstLoading = true;
    private AdView mAdView;

    public static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    private InterstitialAd interstitialAd;
    /**
     * Gate read by the interstitial listener, cleared by finish and onBackPressed.
     */
    private Boolean showInterstitial = true;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_add_new_note);

        // The interstitial is requested as soon as the screen is created, and its listener shows
        // it the moment it finishes loading.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AD_UNIT_ID);

        // Create ad request.
        AdRequest adRequestInt = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        interstitialAd.loadAd(adRequestInt);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // showInterstitial is cleared when the screen finishes, however the user leaves, so
                // an interstitial that loads after that is not shown.
                if (showInterstitial) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                }

            }
        });
        // Kept for setContents, which may run much later, after the permission dialogs have been
        // answered.
        mBundle = savedInstanceState;
        findViewByIds();
        // The rest of setup runs only from the end of the permission chain, so every view lookup
        // other than the image slots happens there.
        askForCameraPermission();
    }

    private void findViewByIds() {

        // Pads the list to five nulls so that set(0) to set(4) in setSelectedNotesData and
        // setBitmapInImage never fall outside it.
        if (isFirstLoading) {
            isFirstLoading = false;
            for (int i = 0; i < 5; i++) {
                bitmapArray.add(null);
            }
        }
        lnr_image = findViewById(R.id.lnr_image);
        lnr_video = findViewById(R.id.lnr_video);


        iv_notesImageOne = findViewById(R.id.iv_notesImageOne);
        iv_notesImageTwo = findViewById(R.id.iv_notesImageTwo);

        iv_notesImageThree = findViewById(R.id.iv_notesImageThree);
        iv_notesImageFour = findViewById(R.id.iv_notesImageFour);
        iv_notesImageFive = findViewById(R.id.iv_notesImageFive);

    }

    private void askForCameraPermission() {
        // Below Marshmallow there are no runtime permissions, so setup goes straight to
        // setContents and the storage request is skipped. From Marshmallow on, every camera answer
        // moves on to the storage request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setContents();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askCompactPermission(Manifest.permission.CAMERA, new PermissionResult() {
                @Override
                public void permissionGranted() {
                    askForGallaryPermission();

                }

                @Override
                public void permissionDenied() {
                    askForGallaryPermission();

                }

                @Override
                public void permissionForeverDenied() {
                    askForGallaryPermission();

                }
            });
        }
    }

    /**
     * setContents runs whatever the storage answer is, so a denial does not leave the screen
     * without note data or click listeners.
     */
    private void askForGallaryPermission() {
        askCompactPermission(Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionResult() {
            @Override
            public void permissionGranted() {
                setContents();

            }

            @Override
            public void permissionDenied() {
                setContents();
            }

            @Override
            public void permissionForeverDenied() {
                setContents();
            }
        });
    }


    private void setContents() {

        // The same toolbar setup is repeated in setSelectedNotesData.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.update_notes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = findViewById(R.id.adView);

        // The uppercase MD5 of this device's ANDROID_ID is registered as a test device in the
        // banner request.
        String deviceId = CommonUtils.md5(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID)).toUpperCase();
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(deviceId)
                .build();
        // Load ads into Banner Ads
        mAdView.loadAd(adRequest);

        // Set Ad Listener to use the callbacks below
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // The banner takes space only while an ad is loaded: it is hidden when the ad
                // closes or fails to load, and shown again in onAdLoaded.
                mAdView.setVisibility(View.GONE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                mAdView.setVisibility(View.GONE);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
        // Index into the shared notes list, with 0 as the default when the extra is missing. Every
        // later read and write of the note goes through it.
        arrPosition = getIntent().getIntExtra("arrPosition", 0);

        tv_notesImage = findViewById(R.id.tv_notesImage);
        tv_notesVideo = findViewById(R.id.tv_notesVideo);
        tv_notesDate = findViewById(R.id.tv_notesDate);
        tv_Save = findViewById(R.id.tv_Save);

        tv_Cancel = findViewById(R.id.tv_Cancel);
        edt_notesTitle = findViewById(R.id.edt_notesTitle);

        edt_notesDescription = findViewById(R.id.edt_notesDescription);
        iv_video = findViewById(R.id.iv_video);
        iv_camera = findViewById(R.id.iv_camera);


        hs_images = findViewById(R.id.hs_images);
        hs_videos = findViewById(R.id.hs_videos);
        // Runs before the saved-state block, so images and the date restored after recreation
        // overwrite the values just loaded from the list.
        setSelectedNotesData();
        // After recreation, the bitmaps saved under image1 to image5 go back into the same slots.
        // Each one sets its own flag just before setBitmapInImage, which clears it, so no bitmap
        // lands in the wrong slot.
        if (mBundle != null) {
            Bitmap image1 = mBundle.getParcelable("image1");
            if (image1 != null) {
                lnr_image.setVisibility(View.VISIBLE);
                firstImage = true;
                setBitmapInImage(image1);
            }
            Bitmap image2 = mBundle.getParcelable("image2");
            if (image2 != null) {
                secondImage = true;
                setBitmapInImage(image2);
            }
            Bitmap image3 = mBundle.getParcelable("image3");
            if (image3 != null) {
                thirdImage = true;
                setBitmapInImage(image3);
            }
            Bitmap image4 = mBundle.getParcelable("image4");
            if (image4 != null) {
                fourthImage = true;
                setBitmapInImage(image4);
            }
            Bitmap image5 = mBundle.getParcelable("image5");
            if (image5 != null) {
                fifthImage = true;
                setBitmapInImage(image5);
            }

            // onSaveInstanceState stores notesCreatedDateTime under this key, so all three date
            // fields come back with the note's database-format date.
            notesUpdatedTime = mBundle.getString("notesUpdatedTime");
            notesUpdatedDateTime = mBundle.getString("notesUpdatedTime");
            notesCreatedDateTime = mBundle.getString("notesUpdatedTime");
        }

        tv_notesDate.setOnClickListener(this);
        tv_Cancel.setOnClickListener(this);
        tv_Save.setOnClickListener(this);
        iv_camera.setOnClickListener(this);
        iv_notesImageOne.setOnClickListener(this);
        iv_notesImageTwo.setOnClickListener(this);
        iv_notesImageThree.setOnClickListener(this);
        iv_notesImageFour.setOnClickListener(this);
        iv_notesImageFive.setOnClickListener(this);
    }

    protected void setSelectedNotesData() {
        // The stored creation date, a long, is formatted with the database format so that
        // openDatePicker can parse it and getNotesValues can derive week, month and year from it.
        notesCreatedDateTime = darGlobal.longToCustomDate((darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesCreatedDate()), darGlobal.insertInDatabase_DateFormate);
        notesUpdatedDateTime = darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesUpdatedDate();
        notesId = darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesID();
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.update_notes));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tv_Save.setText(getString(R.string.update));
        // setFontSize also creates sessionManager, which the date line below needs, so it has to
        // run first.
        setFontSize();
        // A note saved as the untitled placeholder shows that text only as a hint. The field stays
        // empty, and getNotesValues stores the placeholder again if it is still empty at save
        // time.
        if (darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note))) {
            edt_notesTitle.setHint(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesTitle());
        } else {
            edt_notesTitle.setText(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesTitle());
        }
        // Puts the cursor at the end of the loaded text.
        edt_notesTitle.setSelection(edt_notesTitle.getText().length());
        // The note date is shown in the user's chosen display format, while the database-format
        // copy stays in notesCreatedDateTime.
        tv_notesDate.setText(darGlobal.longToCustomDate(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())));
        edt_notesDescription.setText(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getNotesDescription());
        edt_notesDescription.setSelection(edt_notesDescription.getText().length());
        // Stored image i is decoded into slot i+1, and each filled slot reveals the next empty one
        // so another image can be added. For example, two stored images fill slots one and two and
        // leave slot three visible and empty. Stored images after the fifth have no slot.
        if (darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().size() == 0) {
            hs_images.setVisibility(View.GONE);
        } else {
            hs_images.setVisibility(View.VISIBLE);
            lnr_image.setVisibility(View.VISIBLE);
            for (int i = 0; i < darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().size(); i++) {
                Bitmap bitmap = darGlobal.convertByteToImage(darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().get(i).getEventImage());
                iv_notesImageOne.setVisibility(View.VISIBLE);
                if (i == 0) {
                    iv_notesImageOne.setImageBitmap(bitmap);
                    bitmapArray.set(0, bitmap);
                    iv_notesImageTwo.setVisibility(View.VISIBLE);
                } else if (i == 1) {
                    iv_notesImageTwo.setImageBitmap(bitmap);
                    bitmapArray.set(1, bitmap);
                    iv_notesImageThree.setVisibility(View.VISIBLE);
                } else if (i == 2) {
                    bitmapArray.set(2, bitmap);
                    iv_notesImageThree.setImageBitmap(bitmap);
                    iv_notesImageFour.setVisibility(View.VISIBLE);
                } else if (i == 3) {

                    bitmapArray.set(3, bitmap);
                    iv_notesImageFour.setImageBitmap(bitmap);
                    iv_notesImageFive.setVisibility(View.VISIBLE);
                } else if (i == 4) {
                    bitmapArray.set(4, bitmap);
                    iv_notesImageFive.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Sets every text size of the form from the saved font size.
     */
    protected void setFontSize() {
        // The session manager created here is also used by setSelectedNotesData and by the date
        // listener, for the date format.
        sessionManager = new darSessionManager(this);
        // The same saved size is applied to the date, title, description and both section labels.
        int fontSize = sessionManager.getFontSize();
        tv_notesDate.setTextSize(fontSize);
        edt_notesTitle.setTextSize(fontSize);
        edt_notesDescription.setTextSize(fontSize);
        tv_notesImage.setTextSize(fontSize);
        tv_notesVideo.setTextSize(fontSize);
    }

    @Override
    public void onClick(View v) {
        // Each image slot clears every flag and then marks itself, so the image chosen next
        // replaces that slot only.
        switch (v.getId()) {

            case R.id.tv_notesDate:
                openDatePicker();
                break;

            case R.id.tv_Save:
                isValidate();
                break;
            case R.id.tv_Cancel:
                finish();
                break;
            case R.id.iv_camera:
                // The camera icon only reveals the image row; images are chosen by tapping a slot.
                lnr_image.setVisibility(View.VISIBLE);
                hs_images.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_notesImageOne:
                resetImageFlags();
                firstImage = true;
                selectImage();
                break;
            case R.id.iv_notesImageTwo:
                resetImageFlags();
                secondImage = true;
                selectImage();
                break;
            case R.id.iv_notesImageThree:
                resetImageFlags();
                thirdImage = true;
                selectImage();
                break;
            case R.id.iv_notesImageFour:
                resetImageFlags();
                fourthImage = true;

                selectImage();
                break;
            case R.id.iv_notesImageFive:
                resetImageFlags();

                fifthImage = true;

                selectImage();
                break;
            default:
                break;
        }
    }

    private void resetImageFlags() {
        firstImage = false;
        secondImage = false;
        thirdImage = false;
        fourthImage = false;
        fifthImage = false;
    }

    private void selectImage() {
        // Dialog choices are matched by their text, not their position, so the order of this array
        // can change freely.
        final CharSequence[] items = {getString(R.string.add_from_photo_album), getString(R.string.take_a_new_photo), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.take_a_new_photo))) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (items[item].equals(getString(R.string.add_from_photo_album))) {
                    // setType clears the data URI given to the constructor, and setAction replaces
                    // ACTION_PICK. The chooser therefore gets a GET_CONTENT request for any image
                    // provider.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_IMAGE_FILE);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    // Cancelling clears the target slot so that no later result is placed.
                    resetImageFlags();
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void selectVideo() {


        // Offers a video pick or cancel. A picked video comes back with the SELECT_VIDEO_FILE
        // request code.
        final CharSequence[] items = {getString(R.string.select_video), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals(getString(R.string.select_video))) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.select_file)), SELECT_VIDEO_FILE);
                } else if (items[item].equals(getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The picker opens on the note's current date. If notesCreatedDateTime cannot be parsed, the
     * calendar keeps the current date.
     */
    protected void openDatePicker() {
        darDatePickerFragment datepicker = new darDatePickerFragment();
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(darGlobal.insertInDatabase_DateFormate.parse(notesCreatedDateTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();

        bundle.putInt("year", c.get(Calendar.YEAR));
        // The Calendar month is zero-based, and it is passed as is to the picker fragment.
        bundle.putInt("month", c.get(Calendar.MONTH));
        bundle.putInt("day", c.get(Calendar.DAY_OF_MONTH));


        datepicker.setArguments(bundle);
        datepicker.setCallBack(mDateSetListener);
        datepicker.show(getSupportFragmentManager(), getString(R.string.date_picker));
    }

    DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // A picked date updates the shown text and sets notesCreatedTime to its
                    // millisecond form; that non-empty value makes Save write the new creation
                    // date. The three datetime fields get the database-format string, so week,
                    // month and year are derived from the new date.
                    tv_notesDate.setText(darGlobal.displayformatDate(year, monthOfYear, dayOfMonth, sessionManager.getDateFormat()));
                    notesCreatedTime = darGlobal.getformatDateTimeInMilliseconds(year, monthOfYear, dayOfMonth);

                    notesUpdatedTime = darGlobal.getformatDateTime(year, monthOfYear, dayOfMonth);
                    notesUpdatedDateTime = darGlobal.getformatDateTime(year, monthOfYear, dayOfMonth);
                    notesCreatedDateTime = darGlobal.getformatDateTime(year, monthOfYear, dayOfMonth);
                }
            };

    private void isValidate() {

        // Only an empty description blocks saving; an empty title is allowed and becomes the
        // untitled placeholder.
        if (edt_notesDescription.getText().toString().isEmpty()) {
            darGlobal.snackErrorMessage(this, getString(R.string.can_not_save_empty_notes));
        } else {
            updateNotesData();
        }

    }

    /**
     * The form's title (the untitled placeholder when empty), description, and the week, month
     * and year of the note's date, as they are stored.
     */
    protected ContentValues getNotesValues() {
        ContentValues cv = new ContentValues();
        // The trimmed title is stored, and a blank one becomes the localized untitled string.
        String title = edt_notesTitle.getText().toString().trim();
        if (edt_notesTitle.getText().toString().trim().isEmpty())
            title = getString(R.string.untitled_note);
        cv.put("notes_title", title);

        // Week, month and year come from notesCreatedDateTime, so picking a new date also moves
        // the note into another grouping.
        cv.put("notes_week", darGlobal.getWeekStartEndDate(notesCreatedDateTime));
        cv.put("notes_month", darGlobal.getMonth(notesCreatedDateTime));
        cv.put("notes_year", darGlobal.getYear(notesCreatedDateTime));

        cv.put("notes_description", edt_notesDescription.getText().toString().trim());
        return cv;
    }

    protected void updateNotesData() {
        // The note row is matched by its notes_id value.
        String selection = "notes_id LIKE ?";
        String[] selectionArgs = {notesId};

        darNotesData data = new darNotesData(this);

        ContentValues cv = getNotesValues();
        String title = cv.getAsString("notes_title");
        // The creation date is written only when a date was picked in this session; otherwise the
        // stored one is left as it is.
        if (!notesCreatedTime.equalsIgnoreCase(""))
            cv.put("notes_created_date", notesCreatedTime);
        // The updated date is stamped with the current time, both in the row and as the string
        // kept in the shared list.
        cv.put("notes_updated_date", darGlobal.stringToDate(darGlobal.getCurrentDateTime()));
        notesUpdatedTime = darGlobal.getCurrentDateTime();
        // The shared list entry gets the same title, description and dates, so the notes list
        // shows the edit without reading the database again.
        darMyNotesFragment.notesMasterArrayList.get(arrPosition).setNotesTitle(title);
        darMyNotesFragment.notesMasterArrayList.get(arrPosition).setNotesDescription(edt_notesDescription.getText().toString().trim());
        darMyNotesFragment.notesMasterArrayList.get(arrPosition).setNotesUpdatedDate(notesUpdatedTime);
        if (!notesCreatedTime.equalsIgnoreCase(""))
            darMyNotesFragment.notesMasterArrayList.get(arrPosition).setNotesCreatedDate(notesCreatedTime);

        data.updateRowData("notes_Master", cv, selection, selectionArgs);

        // Update the images that already exist for this note and insert the new ones
        for (int i=0;i<bitmapArray.size();i++){
            // Each filled slot is written, including images loaded unchanged from the database. A
            // slot whose index is below the note's stored image count updates the row with that
            // entry's image_id. Any other slot inserts a new row with a random UUID and appends it
            // to the shared list. For example, two stored images plus a new third slot give two
            // updates and one insert, and the list grows to three.
            if (bitmapArray.get(i)!=null) {
                ContentValues cv2 = new ContentValues();
                cv2.put("notes_id", notesId);
                cv2.put("notes_image", darGlobal.convertBitmapToByte(bitmapArray.get(i)));

                if (darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().size()!=0){
                    if (i<darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().size()){
                        String imageIdSelection = "image_id LIKE ?";
                        String[] imageIdSelectionArgs = {darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().get(i).getImageId()};
                        cv2.put("image_id", darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().get(i).getImageId());
                        data.updateRowData("image_Master", cv2, imageIdSelection, imageIdSelectionArgs);
                        darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().get(i).setEventImage(darGlobal.convertBitmapToByte(bitmapArray.get(i)));
                    }else{
                        String imageId = UUID.randomUUID().toString();
                        cv2.put("image_id", imageId);
                        data.insertData("image_Master", cv2);
                        darImageMaster imageMaster = new darImageMaster();
                        imageMaster.setNotesId(notesId);
                        imageMaster.setImageId(imageId);
                        imageMaster.setEventImage(darGlobal.convertBitmapToByte(bitmapArray.get(i)));
                        darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().add(imageMaster);
                    }
                }else{
                    String imageId = UUID.randomUUID().toString();
                    cv2.put("image_id", imageId);
                    data.insertData("image_Master", cv2);
                    darImageMaster imageMaster = new darImageMaster();
                    imageMaster.setNotesId(notesId);
                    imageMaster.setImageId(imageId);
                    imageMaster.setEventImage(darGlobal.convertBitmapToByte(bitmapArray.get(i)));
                    darMyNotesFragment.notesMasterArrayList.get(arrPosition).getImageMasterArrayList().add(imageMaster);
                }
            }
        }
        // Leaving through finish also stops a pending interstitial from showing.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // Set on every result, whatever its request or result code.
        changePicture = true;

        Bitmap bm = null;
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The camera returns only the small bitmap in the data extra. A quality-60 JPEG
                // copy is written to the external storage root under the current millisecond time,
                // and its path is kept in selectedImagePath.
                bm = (Bitmap) resultData.getExtras().get("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 60, bytes);
                File destination = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
                selectedImagePath = destination.getAbsolutePath();
                FileOutputStream fo;
                try {
                    destination.createNewFile();
                    fo = new FileOutputStream(destination);
                    fo.write(bytes.toByteArray());
                    fo.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // bytePic gets the quality-100 encoding, and the bitmap goes into the slot whose
                // flag is set.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                bytePic = baos.toByteArray();
                setBitmapInImage(bm);

            } else if (requestCode == SELECT_IMAGE_FILE) {
                // The resolved file path is kept only in selectedImagePath; the bitmap itself is
                // decoded straight from the content URI.
                Uri selectedImageUrl = resultData.getData();
                selectedImagePath = selectedImageUrl.toString();
                Uri uri = Uri.parse(selectedImagePath);
                try {
                    selectedImagePath = getFilePath(this, uri);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                try {
                    // If decoding throws, bm stays null and setBitmapInImage stores null in the
                    // target slot, so Save skips that slot.
                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    bytePic = baos.toByteArray();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                setBitmapInImage(bm);
            }
        }
    }


    /**
     * The first true flag picks the slot. The bitmap is shown and stored at the matching
     * bitmapArray index, and the next slot is revealed; slot five has no next slot. Clearing the
     * flags afterwards means a later result with no new slot click places nothing.
     */
    private void setBitmapInImage(Bitmap bitmap) {

        if (firstImage) {
            iv_notesImageOne.setImageBitmap(bitmap);
            iv_notesImageTwo.setVisibility(View.VISIBLE);
            bitmapArray.set(0, bitmap);
        } else if (secondImage) {
            iv_notesImageTwo.setImageBitmap(bitmap);
            iv_notesImageThree.setVisibility(View.VISIBLE);
            bitmapArray.set(1, bitmap);
        } else if (thirdImage) {
            iv_notesImageThree.setImageBitmap(bitmap);
            iv_notesImageFour.setVisibility(View.VISIBLE);
            bitmapArray.set(2, bitmap);
        } else if (fourthImage) {
            iv_notesImageFour.setImageBitmap(bitmap);
            iv_notesImageFive.setVisibility(View.VISIBLE);
            bitmapArray.set(3, bitmap);
        } else if (fifthImage) {
            iv_notesImageFive.setImageBitmap(bitmap);
            bitmapArray.set(4, bitmap);

        }
        resetImageFlags();
    }

    /**
     * Turns a picked URI into a file system path when one can be found, and returns null
     * otherwise. Document URIs from KitKat on are first mapped to a query target; then a content
     * URI is queried for its DATA column and a file URI gives its path directly.
     */
    @SuppressLint("NewApi")
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;
        // Document URIs (KitKat and later) have to be resolved through their providers
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:DCIM/a.jpg" splits at the colon, and "DCIM/a.jpg"
                // is joined to the external storage directory. The volume part before the colon is
                // not used.
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                // Recent systems also give ids that are not numbers, such as "msf:42"; those name
                // no row of public_downloads, so no path is known for them.
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    uri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // An id such as "image:17" selects the external images table and queries it with
                // _id=17. A type other than image, video or audio keeps the document URI, but the
                // _id selection is still applied.
                final String[] split = docId.split(":");
                final String type = split[0];
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                // Only the first row is read. Any exception, including a missing column or a null
                // cursor, falls through to the null return, and the cursor is closed in every
                // case.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        // Matches the authority of external storage documents.
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        // Matches the authority of download documents.
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        // Matches the authority of media documents.
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    // Hides the soft keyboard when a touch ends outside the focused EditText
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is read before dispatch, so the check runs only when an EditText was focused as
        // the touch began. The event is dispatched first so the touched view still gets it.
        View v = getCurrentFocus();
        boolean ret = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts the raw screen touch point into the focused view's parent coordinates so it
            // can be compared with its bounds. For example, with screen x 100, left 20 and raw x
            // 50, x is 50 + 20 - 100 = -30, which is left of the view, so the keyboard is hidden
            // on release.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];

            if (ev.getAction() == MotionEvent.ACTION_UP
                    && (x < w.getLeft() || x >= w.getRight()
                    || y < w.getTop() || y > w.getBottom())) {

                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
        return ret;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar Up arrow leaves through finish, like Cancel.
            case android.R.id.home: {
                finish();
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Each slot's bitmap is taken from its image view, but it is saved only when the matching
        // bitmapArray entry is not null, under keys image1 to image5.
        BitmapDrawable drawable1 = (BitmapDrawable) iv_notesImageOne.getDrawable();
        BitmapDrawable drawable2 = (BitmapDrawable) iv_notesImageTwo.getDrawable();
        BitmapDrawable drawable3 = (BitmapDrawable) iv_notesImageThree.getDrawable();
        BitmapDrawable drawable4 = (BitmapDrawable) iv_notesImageFour.getDrawable();
        BitmapDrawable drawable5 = (BitmapDrawable) iv_notesImageFive.getDrawable();
        Bitmap bitmap1 = drawable1.getBitmap();
        Bitmap bitmap2 = drawable2.getBitmap();
        Bitmap bitmap3 = drawable3.getBitmap();
        Bitmap bitmap4 = drawable4.getBitmap();
        Bitmap bitmap5 = drawable5.getBitmap();
        // check the condition and then save it
        if (bitmapArray.get(0) != null)
            outState.putParcelable("image1", bitmap1);
        if (bitmapArray.get(1) != null)
            outState.putParcelable("image2", bitmap2);
        if (bitmapArray.get(2) != null)
            outState.putParcelable("image3", bitmap3);
        if (bitmapArray.get(3) != null)
            outState.putParcelable("image4", bitmap4);
        if (bitmapArray.get(4) != null)
            outState.putParcelable("image5", bitmap5);
        // setContents reads the note's date back from this key after a restart.
        outState.putString("notesUpdatedTime", notesCreatedDateTime);
        // call super at end
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reads the bundle captured in onCreate rather than the parameter, and places the same
        // image1 to image5 bitmaps into their slots in the same way as setContents.
        if (mBundle != null) {
            Bitmap image1 = mBundle.getParcelable("image1");
            if (image1 != null) {
                lnr_image.setVisibility(View.VISIBLE);
                firstImage = true;
                setBitmapInImage(image1);
            }
            Bitmap image2 = mBundle.getParcelable("image2");
            if (image2 != null) {
                secondImage = true;
                setBitmapInImage(image2);
            }
            Bitmap image3 = mBundle.getParcelable("image3");
            if (image3 != null) {
                thirdImage = true;
                setBitmapInImage(image3);
            }
            Bitmap image4 = mBundle.getParcelable("image4");
            if (image4 != null) {
                fourthImage = true;
                setBitmapInImage(image4);
            }
            Bitmap image5 = mBundle.getParcelable("image5");
            if (image5 != null) {
                fifthImage = true;
                setBitmapInImage(image5);
            }
        }
    }

    @Override
    public void finish() {
        // Save, Cancel, Up and Back all leave through here
        showInterstitial = false;
        // onAdLoaded checks the flag cleared here, so an interstitial that loads after leaving
        // stays hidden.
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Keep the interstitial from showing once the user leaves
        showInterstitial = false;

        // Clearing the flag covers Back, in case the default back handling leaves without calling
        // finish.
        super.onBackPressed();
    }
}
