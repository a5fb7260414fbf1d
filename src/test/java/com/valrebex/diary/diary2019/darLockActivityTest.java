/*
 * A Robolectric test of the PIN lock. Once a PIN is saved, the splash screen's next activity is
 * darLockActivity, which stays open, starts nothing and shows wrong_pin for a wrong or empty PIN;
 * for the right PIN it finishes and starts darSlidingDrawerActivity.
 */
package com.valrebex.diary.diary2019;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.valrebex.diary.diary2019.utils.darSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class darLockActivityTest {

    @Before
    public void setUp() throws Exception {
        darTestData.setUpDevice();
    }

    /**
     * Types pin into the field and taps unlock, then calls idle before the caller checks the
     * outcome.
     */
    private static void unlockWith(darLockActivity lock, String pin) {
        ((EditText) lock.findViewById(R.id.edt_pin)).setText(pin);
        lock.findViewById(R.id.tv_unlock).performClick();
        darTestData.idle();
    }

    @Test
    public void lockScreenLetsInTheRightPinOnly() throws InterruptedException {
        // Saving the PIN before the splash starts is what routes it to the lock screen.
        new darSessionManager(RuntimeEnvironment.getApplication()).savePinLock("1234");

        Intent next = darSplashActivityTest.startFromSplash();
        assertEquals(darLockActivity.class.getName(), next.getComponent().getClassName());
        darLockActivity lock = Robolectric.buildActivity(darLockActivity.class, next).setup().get();

        // Both wrong inputs run against the same lock screen, so it must stay usable after a
        // failure.
        for (String wrong : new String[]{"9999", ""}) {
            unlockWith(lock, wrong);
            assertFalse(lock.isFinishing());
            assertNull(shadowOf(lock).getNextStartedActivity());
            assertEquals(lock.getString(R.string.wrong_pin), ((TextView) lock.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        }

        unlockWith(lock, "1234");
        assertTrue(lock.isFinishing());
        assertEquals(darSlidingDrawerActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
    }
}
