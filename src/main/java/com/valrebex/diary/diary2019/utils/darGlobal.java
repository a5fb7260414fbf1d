/*
 * Static helpers shared by the screens. Dates travel as "yyyy-MM-dd HH:mm:ss" strings in
 * insertInDatabase_DateFormate: getCurrentDateTime and getformatDateTime make them, and
 * stringToDate, getWeekStartEndDate, getMonth and getYear parse them. Stored milliseconds return
 * to display through longToCustomDate. The shared SimpleDateFormat fields are not synchronized, so
 * calls that use them belong on one thread.
 */
package com.valrebex.diary.diary2019.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and conversions, image conversions and messages shared by the screens. Dates are
 * stored as milliseconds in text; the group labels are stored beside them.
 */
public class darGlobal {
    /**
     * Locale.US keeps the digits the same on every device; the other formats use the default
     * locale, so day and month names follow the device language.
     */
    public static SimpleDateFormat insertInDatabase_DateFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    public static SimpleDateFormat sdf_day_time = new SimpleDateFormat("EEEE, hh:mm a");
    public static SimpleDateFormat sdf_date = new SimpleDateFormat("dd");
    public static SimpleDateFormat sdf_month = new SimpleDateFormat("MMM");
    public static SimpleDateFormat sdf_time = new SimpleDateFormat("hh:mm a");
    public static SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");

    public static String longToCustomDate(String milliseconds, SimpleDateFormat format) {
        // The text must be a whole number, or Long.parseLong throws NumberFormatException.
        return format.format(new Date(Long.parseLong(milliseconds)));
    }

    public static String getCurrentDate(String pattern) {
        // pattern comes from the settings, e.g. "dd MMM yyyy" gives "14 Feb 2025" in English.
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String displayformatDate(int year, int month, int day, String pattern) {
        // E.g. (2025, 1, 14, "dd MMM yyyy") gives "14 Feb 2025", since 1 is February.
        return new SimpleDateFormat(pattern).format(getDate(year, month, day));
    }

    public static String getformatDateTimeInMilliseconds(int year, int month, int day) {
        // The result includes the current time of day, because getDate sets only the date fields.
        return String.valueOf(getDate(year, month, day).getTime());
    }

    public static String getformatDateTime(int year, int month, int day) {
        return insertInDatabase_DateFormate.format(getDate(year, month, day));
    }

    public static String getCurrentDateTime() {
        return insertInDatabase_DateFormate.format(new Date());
    }

    /**
     * Milliseconds, as stored, of a date in insertInDatabase_DateFormate.
     */
    public static String stringToDate(String dateTime) {
        // E.g. "2025-02-14 10:30:00" becomes the milliseconds of that moment in the device time
        // zone.
        return String.valueOf(parse(dateTime).getTime());
    }

    /**
     * The week label of a date in insertInDatabase_DateFormate, e.g. "14 Dec 2026 - 20 Dec 2026".
     */
    public static String getWeekStartEndDate(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parse(dateTime));
        // Moves back to the locale's first day within the same week: with Monday first, Wednesday
        // 16 Dec 2026 becomes Monday 14 Dec.
        calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
        String weekStart = format.format(calendar.getTime());
        // Six more days end the week, rolling over month and year, e.g. "29 Dec 2025 - 04 Jan
        // 2026".
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return weekStart + " - " + format.format(calendar.getTime());
    }

    public static String getMonth(String dateTime) {
        // E.g. "2025-02-14 10:30:00" gives "February 2025".
        return new SimpleDateFormat("MMMM yyyy").format(parse(dateTime));
    }

    public static String getYear(String dateTime) {
        return sdf_year.format(parse(dateTime));
    }

    public static byte[] convertBitmapToByte(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, and compress ignores the quality value for it.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    public static Bitmap convertByteToImage(byte[] image) {
        // BitmapFactory returns null when the bytes are not an image it can decode.
        return BitmapFactory.decodeByteArray(image, 0, image.length);
    }

    public static Bitmap createVideoThumbnail(Context context, Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(context, uri);
        // Without a time, the retriever picks a representative frame of the video.
        return retriever.getFrameAtTime();
    }

    public static void printLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void showSnackBarMessage(Activity activity, String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public static void snackErrorMessage(Activity activity, String message) {
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        // The red background sets errors apart from showSnackBarMessage.
        snackbar.getView().setBackgroundColor(Color.RED);
        snackbar.show();
    }

    /**
     * Today's time of day on the given date; month counts from 0, as in DatePicker.
     */
    private static Date getDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // set(year, month, day) leaves the hour, minute, second and millisecond from now.
        calendar.set(year, month, day);
        return calendar.getTime();
    }

    private static Date parse(String dateTime) {
        try {
            return insertInDatabase_DateFormate.parse(dateTime);
        } catch (ParseException e) {
            // Wraps the checked ParseException, so callers need no try, but text in any other
            // layout throws.
            throw new IllegalArgumentException(e);
        }
    }
}
