/*
 * Shows the notes in darMyNotesFragment.notesMasterArrayList in a swipeable pager, starting at the
 * index passed in the "arrayPosition" extra, and lets the user share, edit or delete the note on
 * screen. The static arrayPosition is the shared cursor: the page listener, the menu actions, the
 * delete dialog and onResume all read or move it, and the toolbar title is kept in step with the
 * note at that index. Sharing copies the current note into shareNotesMaster and sends its text,
 * plus its images once they are added to the media store. Deleting removes the note from the local
 * database and from the shared list, then rebuilds the pager.
 */
package com.valrebex.diary.diary2019;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.valrebex.diary.diary2019.daradapter.darDisplayNotesPagerAdapter;
import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.darmodel.darNotesMaster;
import com.valrebex.diary.diary2019.fragment.darMyNotesFragment;
import com.valrebex.diary.diary2019.utils.darGlobal;
import com.valrebex.diary.diary2019.utils.darSessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import hotchemi.android.rate.AppRate;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class darDisplayNotesActivity extends AppCompatActivity {
    private Toolbar mToolbar;
    private AdView mAdView;
    private darSessionManager sessionManager;
    private darNotesData dbHelper;
    private ViewPager notesPager;
    private darDisplayNotesPagerAdapter displayNotesPagerAdapter;
    public static darNotesMaster mNotesData;
    /**
     * Set from the list at arrayPosition just before shareMultipleImagesOrVideo runs, which reads
     * every value it shares from here.
     */
    public static darNotesMaster shareNotesMaster;

    private Dialog shareOptionAlert;
    /**
     * Holds "Image" or "Video", the choice made in the share-option dialog's radio group; it is
     * reset to "Image" each time that dialog is built.
     */
    private String whatToShare;

    /**
     * Index into darMyNotesFragment.notesMasterArrayList of the note on screen, shared by every
     * handler here; being static, it also outlives this instance. Example: opened with extra 2 and
     * swiped one page right, it holds 3, so share, edit and delete act on the fourth note.
     */
    public static int arrayPosition = 0;

    /**
     * The layout must be set first so setContents can find its views; the rating prompt is
     * registered with its day, launch and reminder thresholds and shown only once they are met.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_display_pager);
        //============App Rate Dialog Program====================

        AppRate.with(this)
                .setInstallDays(1)
                .setLaunchTimes(3)
                .setRemindInterval(2)
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);

        //=====================Calling Method To Get Data=====================
        setContents();
    }

    //=========Getting ID And Normal Settings=============

    private void setContents() {

        dbHelper = new darNotesData(this);
        sessionManager = new darSessionManager(this);
        notesPager = findViewById(R.id.notesPager);
        // Defaults to 0 when the caller passes no extra; the value must be a valid index into the
        // shared list or the get below throws.
        arrayPosition = getIntent().getIntExtra("arrayPosition", 0);

        darNotesMaster notesMaster = darMyNotesFragment.notesMasterArrayList.get(arrayPosition);


        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(notesMaster.getNotesTitle());
        setSupportActionBar(mToolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        // The ad view becomes visible only once an ad loads and is hidden again if loading fails
        // or the ad is closed, so no empty ad space stays on screen.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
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


        // No adapter is set in this method; onResume, which always follows onCreate, attaches it.
        // This listener keeps arrayPosition and the toolbar title matched to the page the user
        // swipes to.
        notesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                arrayPosition = position;
                mToolbar.setTitle(darMyNotesFragment.notesMasterArrayList.get(position).getNotesTitle());

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from being added twice if the menu is built again.
        menu.clear();
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.darmenu_edit, menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {

            // A note with no images is shared as plain text; any image count above zero sends the
            // text together with the images.
            case R.id.action_share:
                shareNotesMaster = darMyNotesFragment.notesMasterArrayList.get(arrayPosition);
                int imageSize = darMyNotesFragment.notesMasterArrayList.get(arrayPosition).getImageMasterArrayList().size();

                if (imageSize == 0) {
                    shareMultipleImagesOrVideo("OnlyNotes");
                } else if (imageSize != 0) {
                    shareMultipleImagesOrVideo("Image");
                    darGlobal.printLog("images ", "only available");
                }
                return true;

            case R.id.action_edit:
                // The editor receives the index under the key "arrPosition"; when this activity
                // returns to the front, onResume rebuilds the pager from the shared list.
                Intent intent = new Intent(darDisplayNotesActivity.this, darEditNotesActivity.class);
                intent.putExtra("arrPosition", arrayPosition);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;

            case R.id.action_delete:
                showDeleteAlertDialog();
                return true;

            case android.R.id.home:
                finish();
                return true;
        }
        // Items not handled above fall back to the default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds a dialog in which the user picks image or video; the Share button passes the current
     * choice to shareMultipleImagesOrVideo and closes the dialog.
     */
    private void showShareOptionDialog() {
        whatToShare = "Image";

        shareOptionAlert = new Dialog(this);
        shareOptionAlert.setContentView(R.layout.daralert_share_option);
        shareOptionAlert.setCanceledOnTouchOutside(true);
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        shareOptionAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvCancel = shareOptionAlert.findViewById(R.id.tv_cancel);
        TextView tvShare = shareOptionAlert.findViewById(R.id.tv_share);

        RadioGroup radioGroup = shareOptionAlert.findViewById(R.id.radioGroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_image) {
                    whatToShare = "Image";
                } else if (checkedId == R.id.rb_video) {
                    whatToShare = "Video";
                }
            }
        });


        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOptionAlert.dismiss();
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                shareMultipleImagesOrVideo(whatToShare);
                shareOptionAlert.dismiss();
            }
        });
        shareOptionAlert.show();
    }


    /**
     * Builds the shared text as a date line, an optional title line and the description, then
     * picks the intent by fileType: "OnlyNotes" gives a single plain-text send, "Image" a multiple
     * send with one media-store URI per stored image.
     */
    private void shareMultipleImagesOrVideo(String fileType) {
        String shareData = "";
        // The date pattern is the one stored in the session manager, applied to the note's
        // creation time.
        String date = darGlobal.longToCustomDate(shareNotesMaster.getNotesCreatedDate(), new SimpleDateFormat(sessionManager.getDateFormat())) + "\n";

        shareData = shareData + date;
        // The title is left out when it equals the untitled placeholder, ignoring case; for such a
        // note the text is just the date line, then the description followed by a blank line.
        shareData = shareData + (shareNotesMaster.getNotesTitle().equalsIgnoreCase(getString(R.string.untitled_note)) ? "" : shareNotesMaster.getNotesTitle() + "\n");
        shareData = shareData + shareNotesMaster.getNotesDescription() + "\n\n";
        Intent intent = null;

        if (fileType.equalsIgnoreCase("OnlyNotes")) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
        } else if (fileType.equalsIgnoreCase("Image")) {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // Grants the receiving app read access to the content URIs put in the stream extra.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //Get Image uri
            ArrayList<Uri> imageUris = new ArrayList<Uri>();

            // Each stored image byte array is decoded back to a bitmap and inserted into the media
            // store, since the stream extra carries URIs rather than bytes.
            for (int i = 0; i < shareNotesMaster.getImageMasterArrayList().size(); i++) {
                Bitmap bitmap = darGlobal.convertByteToImage(shareNotesMaster.getImageMasterArrayList().get(i).getEventImage());
                imageUris.add(getImageUri(bitmap));
            }

            intent.setType("image/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        }

        // Text and subject are added for both intent kinds; the chooser lets the user pick the
        // receiving app.
        intent.putExtra(Intent.EXTRA_TEXT, shareData);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        startActivity(Intent.createChooser(intent, getString(R.string.choose_any)));
    }


    /**
     * Inserts the bitmap into the device image store, titled with the app name, and returns the
     * URI of the new entry; each call adds another entry to the gallery.
     */
    public Uri getImageUri(Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, getResources().getString(R.string.app_name), null);
        darGlobal.printLog("getImageUri", "====Uri.parse(path)==========" + Uri.parse(path));
        return Uri.parse(path);
    }

    /**
     * Asks for confirmation in a custom dialog; on Delete, removes the current note from the
     * database and the shared list, then moves to a neighbouring note, or closes the screen when
     * none remain.
     */
    private void showDeleteAlertDialog() {
        String msgTitle = getResources().getString(R.string.warning);
        String msgMessage = getResources().getString(R.string.warning_for_delete);

        final Dialog dialog = new Dialog(darDisplayNotesActivity.this, R.style.DialogTheme);
        dialog.setContentView(R.layout.darcustom_dialog);
        dialog.setCancelable(true);

        TextView tvMessage = dialog.findViewById(R.id.tv_Message);
        TextView tvTitle = dialog.findViewById(R.id.tv_Title);

        Button btnNegative = dialog.findViewById(R.id.btn_Negative);
        Button btnPositive = dialog.findViewById(R.id.btn_Positive);

        btnNegative.setText(getResources().getString(R.string.cancel_normal));
        btnPositive.setText(getResources().getString(R.string.delete));

        tvMessage.setText(msgMessage);
        tvTitle.setText(msgTitle);

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The note id is bound to the LIKE placeholder, so both tables match rows by that
                // id.
                String id[] = {darMyNotesFragment.notesMasterArrayList.get(arrayPosition).getNotesID()};
                dbHelper.deleteRowData("notes_Master", "notes_id LIKE ?", id);
                dbHelper.deleteRowData("image_Master", "notes_id LIKE ?", id);

                // Removing the entry shifts every later note down one index, so the same index now
                // points at the following note.
                darMyNotesFragment.notesMasterArrayList.remove(arrayPosition);
                // Step back only when the deleted note was the last one
                int newPosition = arrayPosition;
                // Example: with 3 notes, deleting index 2 leaves size 2, so 2 >= 2 and the
                // position steps back to 1; deleting index 1 keeps 1, which now holds the former
                // third note.
                if (newPosition >= darMyNotesFragment.notesMasterArrayList.size()) {
                    newPosition--;
                }
                // Below zero only when the list is now empty, after the single remaining note was
                // deleted, so there is nothing left to show.
                if (newPosition < 0) {
                    dialog.dismiss();
                    finish();
                } else {
                    mToolbar.setTitle(darMyNotesFragment.notesMasterArrayList.get(newPosition).getNotesTitle());
                    // A fresh adapter is set because the list changed size; the pager then moves
                    // to newPosition and arrayPosition follows it.
                    displayNotesPagerAdapter = new darDisplayNotesPagerAdapter(darDisplayNotesActivity.this, darMyNotesFragment.notesMasterArrayList);
                    notesPager.setAdapter(displayNotesPagerAdapter);
                    displayNotesPagerAdapter.notifyDataSetChanged();
                    notesPager.invalidate();
                    notesPager.setCurrentItem(newPosition);
                    arrayPosition = newPosition;
                    dialog.dismiss();
                }

            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The adapter is rebuilt each time the screen comes to the front, so changes made to the
     * shared list elsewhere appear, and the page and title are restored from arrayPosition;
     * setCurrentItem must come after setAdapter to take effect.
     */
    @Override
    protected void onResume() {
        super.onResume();
        displayNotesPagerAdapter = new darDisplayNotesPagerAdapter(darDisplayNotesActivity.this, darMyNotesFragment.notesMasterArrayList);
        notesPager.setAdapter(displayNotesPagerAdapter);
        displayNotesPagerAdapter.notifyDataSetChanged();
        notesPager.invalidate();
        notesPager.setCurrentItem(arrayPosition);
        mToolbar.setTitle(darMyNotesFragment.notesMasterArrayList.get(arrayPosition).getNotesTitle());

    }
}
