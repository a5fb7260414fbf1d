package com.valrebex.diary.diary2019;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, hosted by Robolectric as a user would start it: launches the launcher
 * activity, answers Allow to its permission requests, waits out the splash, starts the screen it
 * hands on to, prints that screen's name, toolbar title and notes count, and writes a picture of
 * it to target/darStartApp.png. Not a test (it asserts nothing): the README's start command runs
 * it, the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class darStartApp {

    @Test
    public void start() throws Exception {
        darTestData.setUpDevice();
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        // each permission request shows the system's dialog, which answers as an activity result
        Intent permissionDialog;
        while ((permissionDialog = shadowOf(splash).getNextStartedActivity()) != null) {
            String[] permissions = permissionDialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            System.out.println("Allow: " + String.join(", ", permissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
            shadowOf(splash).receiveResult(permissionDialog, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[permissions.length]));
        }
        darTestData.idleUntil(splash::isFinishing);

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        darTestData.idle();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        System.out.println("Toolbar title: " + (toolbar == null ? "" : toolbar.getTitle()));
        TextView notesCount = screen.findViewById(R.id.toolbar_notes_count);
        System.out.println("Notes count: " + (notesCount == null ? "" : notesCount.getText()));

        View decor = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(picture));
        try (OutputStream out = new FileOutputStream("target/darStartApp.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/darStartApp.png");
    }
}
