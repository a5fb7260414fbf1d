/*
 * Shows a spinner dialog at once and returns it. The caller must keep the dialog and pass it to
 * dismissDialog later.
 */
package com.valrebex.diary.diary2019.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The progress dialog shown while notes load.
 */
public class darDialogUtils {
    public static Dialog displayProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Back and outside taps do not close it; only dismissDialog does.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        dialog.dismiss();
    }
}
