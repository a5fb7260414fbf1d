package com.valrebex.diary.diary2019;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class darSplashActivityTest {

    @Before
    public void setUp() throws Exception {
        darTestData.setUpDevice();
    }

    /**
     * Answers Allow to the permission request the activity made last, which must be for permission.
     */
    static void allow(Activity activity, String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        answer(activity, permission, PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Answers Deny, as for good, to the permission request the activity made last; the permission
     * stays as it was, not granted.
     */
    static void deny(Activity activity, String permission) {
        answer(activity, permission, PackageManager.PERMISSION_DENIED);
    }

    private static void answer(Activity activity, String permission, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{permission}, request.requestedPermissions);
        // the system's permission dialog answers as an activity result
        Intent permissionDialog = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(permissionDialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    /**
     * Starts the app as its launcher does, allows both permissions and waits out the splash.
     * Returns the screen the splash opens.
     */
    static Intent startFromSplash() throws InterruptedException {
        darSplashActivity splash = Robolectric.buildActivity(darSplashActivity.class).setup().get();
        allow(splash, Manifest.permission.CAMERA);
        allow(splash, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertNull(shadowOf(splash).peekNextStartedActivity());
        // the splash's own thread starts the next screen, then finishes the splash
        darTestData.idleUntil(splash::isFinishing);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void splashAsksForCameraThenStorageThenOpensTheNotes() throws InterruptedException {
        Intent next = startFromSplash();
        assertEquals(darSlidingDrawerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashOpensTheNotesWhenStorageIsDenied() throws InterruptedException {
        darSplashActivity splash = Robolectric.buildActivity(darSplashActivity.class).setup().get();
        allow(splash, Manifest.permission.CAMERA);
        deny(splash, Manifest.permission.READ_EXTERNAL_STORAGE);
        darTestData.idleUntil(splash::isFinishing);
        assertEquals(darSlidingDrawerActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
