/*
 * Robolectric tests of the settings screen, opened through the main screen's settings menu item.
 * Before each test, the device is set up and one note dated 2026-07-04 10:30 is stored. The first
 * test picks the second date format, spinner entry 5 and a PIN lock, then saves. It checks that
 * the session manager and the note reader reflect those choices, reopens settings to see them
 * restored, and turns the lock off. The second test checks that a lock without a PIN is refused.
 */
package com.valrebex.diary.diary2019;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valrebex.diary.diary2019.utils.darGlobal;
import com.valrebex.diary.diary2019.utils.darSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class darSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        darTestData.setUpDevice();
        darTestData.insertNote("Trip", "Beach day", "2026-07-04 10:30:00");
    }

    private static darSettingActivity openSettings() {
        darSlidingDrawerActivity main = darTestData.startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The menu click only records the intent it would start, so the settings screen is built
        // from that intent and run through setup by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(darSettingActivity.class, intent).setup().get();
    }

    @Test
    public void settingsSaveTheDateFormatFontSizeAndPinLock() {
        darSettingActivity settings = openSettings();
        ListView formats = settings.findViewById(R.id.lv_dateFormat);
        assertEquals(darGlobal.getCurrentDate("dd MMM yyyy"), ((TextView) formats.getChildAt(0)).getText().toString());
        assertEquals(darGlobal.getCurrentDate("dd/MM/yyyy"), ((TextView) formats.getChildAt(1)).getText().toString());
        // custom_dateArrayList is read statically from the class, so it reflects the settings
        // screen created last; here the first format starts selected.
        assertTrue(darSettingActivity.custom_dateArrayList.get(0).isSelected());

        formats.getChildAt(1).performClick();
        ((Spinner) settings.findViewById(R.id.sp_fontSize)).setSelection(5);
        ((CheckBox) settings.findViewById(R.id.cb_pinLock)).setChecked(true);
        ((EditText) settings.findViewById(R.id.edt_pin)).setText("1234");
        settings.findViewById(R.id.tv_Save).performClick();
        assertTrue(settings.isFinishing());

        darSessionManager sessionManager = new darSessionManager(settings);
        assertTrue(sessionManager.getPinLock());
        assertEquals("1234", sessionManager.getPin());
        darDisplayNotesActivity reader = darDisplayNotesActivityTest.openReader(0);
        // The note stored as 2026-07-04 reads "04/07/2026" in the dd/MM/yyyy format chosen above.
        assertEquals(Arrays.asList("04/07/2026"), darTestData.texts(reader.findViewById(R.id.notesPager), R.id.tv_date));
        TextView description = reader.findViewById(R.id.tv_notesDescription);
        // Spinner entry 5 is "24" (see the reopened screen below), so the expected size in pixels
        // is 24 times scaledDensity; 0.01 absorbs float rounding.
        assertEquals(24 * reader.getResources().getDisplayMetrics().scaledDensity, description.getTextSize(), 0.01);

        settings = openSettings();
        assertTrue(darSettingActivity.custom_dateArrayList.get(1).isSelected());
        assertEquals("24", ((Spinner) settings.findViewById(R.id.sp_fontSize)).getSelectedItem());
        ((CheckBox) settings.findViewById(R.id.cb_pinLock)).setChecked(false);
        settings.findViewById(R.id.tv_Save).performClick();
        // The session manager created after the first save now reports the lock off.
        assertFalse(sessionManager.getPinLock());
    }

    @Test
    public void settingsRefuseAPinLockWithoutAPin() {
        darSettingActivity settings = openSettings();
        ((CheckBox) settings.findViewById(R.id.cb_pinLock)).setChecked(true);
        settings.findViewById(R.id.tv_Save).performClick();
        // Idling runs the posted work that shows the snackbar.
        darTestData.idle();

        assertFalse(settings.isFinishing());
        assertEquals(settings.getString(R.string.enter_pin), ((TextView) settings.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertFalse(new darSessionManager(settings).getPinLock());
    }
}
