/*
 * Supplies one page per note to a ViewPager. Each page shows the note's creation date in the
 * stored format, its day and time, its text, and a horizontal strip of image thumbnails with a
 * count. instantiateItem builds a fresh view, adds it to the container and returns that view as
 * the page key, so isViewFromObject compares by identity and destroyItem only removes the view.
 * The notes list sits in a static field that each constructor call overwrites, so every instance
 * reads the list passed most recently. Tapping a thumbnail opens darImagesDialog with the decoded
 * bitmap.
 */
package com.valrebex.diary.diary2019.daradapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrebex.diary.diary2019.R;
import com.valrebex.diary.diary2019.darImagesDialog;
import com.valrebex.diary.diary2019.darlocaldatabase.darNotesData;
import com.valrebex.diary.diary2019.darmodel.darNotesMaster;
import com.valrebex.diary.diary2019.utils.darGlobal;
import com.valrebex.diary.diary2019.utils.darSessionManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class darDisplayNotesPagerAdapter extends PagerAdapter {

    private LayoutInflater inflater;
    private Context context;
    public static ArrayList<darNotesMaster> arr_NotesMaster;
    private darSessionManager sessionManager;
    private darNotesData dbHelper;
    private int fontSize;

    public darDisplayNotesPagerAdapter(Context context, ArrayList<darNotesMaster> arr_notesMaster) {
        this.context = context;
        this.arr_NotesMaster = arr_notesMaster;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sessionManager = new darSessionManager(context);
        dbHelper = new darNotesData(context);
        // The font size is read once here, so a later change in settings affects only adapters
        // created afterwards.
        fontSize = sessionManager.getFontSize();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return arr_NotesMaster.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent; it is attached to the pager by container.addView below.
        View view = inflater.inflate(R.layout.darrow_display_notes, null);

        TextView tv_date = view.findViewById(R.id.tv_date);
        TextView tv_dayTime = view.findViewById(R.id.tv_dayTime);
        TextView tv_notes_description = view.findViewById(R.id.tv_notesDescription);
        TextView tv_notesImageCount = view.findViewById(R.id.tv_notesImageCount);
        TextView tv_notesVideoCount = view.findViewById(R.id.tv_notesVideoCount);
        LinearLayout lnr_image_list = view.findViewById(R.id.lnr_image_list);
        HorizontalScrollView hs_images = view.findViewById(R.id.hs_images);
        tv_notes_description.setTextSize(fontSize);
        tv_notesImageCount.setTextSize(fontSize);
        tv_notesVideoCount.setTextSize(fontSize);

        // The same creation time is formatted twice: once with the user's stored pattern, read
        // again for each page, and once with darGlobal.sdf_day_time.
        tv_date.setText(darGlobal.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(),
                new SimpleDateFormat(sessionManager.getDateFormat())));
        tv_dayTime.setText(darGlobal.longToCustomDate(arr_NotesMaster.get(position).getNotesCreatedDate(),
                darGlobal.sdf_day_time));
        tv_notes_description.setText(arr_NotesMaster.get(position).getNotesDescription());

        // A note with no images hides both the strip and the count. Otherwise the count reads the
        // notes_images string plus the size, such as "… 3" for three images, and one thumbnail row
        // is added per image.
        if (arr_NotesMaster.get(position).getImageMasterArrayList().size() == 0) {
            hs_images.setVisibility(View.GONE);
            tv_notesImageCount.setVisibility(View.GONE);
        } else {
            tv_notesImageCount.setText(context.getString(R.string.notes_images) + " " + (arr_NotesMaster.get(position).getImageMasterArrayList().size()));
            hs_images.setVisibility(View.VISIBLE);
            tv_notesImageCount.setVisibility(View.VISIBLE);
            lnr_image_list.removeAllViews();

            for(int i = 0 ; i < arr_NotesMaster.get(position).getImageMasterArrayList().size(); i++)
            {
                rowForImages(lnr_image_list,arr_NotesMaster.get(position).getImageMasterArrayList().get(i).getEventImage());
            }

        }

        // The page must be added here; the returned view is the object later given to
        // isViewFromObject and destroyItem.
        container.addView(view);
        return view;
    }

    /**
     * Decodes the stored bytes into the thumbnail bitmap. On a tap it decodes them again into
     * darImagesDialog.bitmap before starting that activity, because the intent itself carries no
     * image.
     */
    private void rowForImages(LinearLayout layout, final byte[] notesImage)
    {
        View view = inflater.inflate(R.layout.darrow_image_thumbnail, null);

        // Any exception while decoding or binding is printed, and the row is still added, without
        // an image.
        try {
            ImageView iv_notesImage = view.findViewById(R.id.iv_notesImage);
            iv_notesImage.setImageBitmap(darGlobal.convertByteToImage(notesImage));
            iv_notesImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, darImagesDialog.class);
                    darImagesDialog.bitmap = darGlobal.convertByteToImage(notesImage);
                    context.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout.addView(view);
    }

    /**
     * Builds a thumbnail row from a video URI through darGlobal.createVideoThumbnail; a failure is
     * printed, and the row is still added without an image.
     */
    private void rowForVideos(LinearLayout layout, String videoUri)
    {
        View view = inflater.inflate(R.layout.darrow_image_thumbnail, null);

        try {
            ImageView iv_notesImage = view.findViewById(R.id.iv_notesImage);
            iv_notesImage.setImageBitmap(darGlobal.createVideoThumbnail(context, Uri.parse(videoUri)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        layout.addView(view);
    }
}
