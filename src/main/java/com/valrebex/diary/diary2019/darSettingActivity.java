/*
 * Settings screen that loads the current choices from darSessionManager in onCreate, shows them,
 * and writes all of them back on Save. The date format is chosen through the static
 * custom_dateArrayList and selectedDateFormat, which darCustomDateAdapter changes as rows are
 * tapped. onCreate must seed selectedDateFormat before the adapter is built. The font size goes
 * through the spinner's text and the PIN through the check box plus text field, and Save validates
 * them before storing anything.
 */
package com.valrebex.diary.diary2019;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.valrebex.diary.diary2019.daradapter.darCustomDateAdapter;
import com.valrebex.diary.diary2019.darmodel.darCustom_date;
import com.valrebex.diary.diary2019.utils.darGlobal;
import com.valrebex.diary.diary2019.utils.darSessionManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Settings: the date format (each row shows today in that format), the font size and the PIN
 * lock. Save stores them in darSessionManager.
 */
public class darSettingActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * The formats listed; darCustomDateAdapter moves the selection and sets selectedDateFormat.
     */
    public static ArrayList<darCustom_date> custom_dateArrayList = new ArrayList<>();
    public static String selectedDateFormat;

    private darSessionManager sessionManager;
    private Spinner sp_fontSize;
    private CheckBox cb_pinLock;
    private EditText edt_pin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_setting);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getString(R.string.settings));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = new darSessionManager(this);
        // Seeded from the stored format so that Save keeps it when no row is tapped.
        selectedDateFormat = sessionManager.getDateFormat();
        // The list is static and outlives the activity, so without clearing it every opening would
        // append another full set of rows.
        custom_dateArrayList.clear();
        for (String dateFormat : getResources().getStringArray(R.array.date_formats)) {
            // A row starts selected only when its pattern equals the stored one exactly; if the
            // stored format is not in the array, no row is marked, yet selectedDateFormat still
            // holds it.
            custom_dateArrayList.add(new darCustom_date(dateFormat, dateFormat.equals(selectedDateFormat)));
        }
        ListView lv_dateFormat = findViewById(R.id.lv_dateFormat);
        lv_dateFormat.setAdapter(new darCustomDateAdapter(this, custom_dateArrayList));

        sp_fontSize = findViewById(R.id.sp_fontSize);
        // The spinner position is found by text: a stored 16 is looked up as "16" among the
        // font_sizes strings.
        sp_fontSize.setSelection(Arrays.asList(getResources().getStringArray(R.array.font_sizes)).indexOf(String.valueOf(sessionManager.getFontSize())));
        cb_pinLock = findViewById(R.id.cb_pinLock);
        cb_pinLock.setChecked(sessionManager.getPinLock());
        edt_pin = findViewById(R.id.edt_pin);
        // With no PIN stored this passes null, which leaves the field empty.
        edt_pin.setText(sessionManager.getPin());

        findViewById(R.id.tv_Save).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimmed, so " 1234 " is stored and later checked as "1234".
        String pin = edt_pin.getText().toString().trim();
        // A lock without a PIN could never be opened.
        if (cb_pinLock.isChecked() && pin.isEmpty()) {
            darGlobal.snackErrorMessage(this, getString(R.string.enter_pin));
            return;
        }
        // An unchecked box stores null, which turns the lock off and drops any PIN typed in the
        // field.
        sessionManager.savePinLock(cb_pinLock.isChecked() ? pin : null);
        sessionManager.saveDateFormat(selectedDateFormat);
        // The spinner text is parsed back to the int that getFontSize returns.
        sessionManager.saveFontSize(Integer.parseInt(sp_fontSize.getSelectedItem().toString()));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without saving anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
