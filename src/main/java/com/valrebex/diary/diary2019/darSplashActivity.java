/*
 * Shows a splash screen while an interstitial ad loads, then moves on to the next screen. On
 * Android 6.0 and later it first asks for camera permission and then storage permission. After a
 * two-second wait on a background thread, it opens either the lock screen or the main drawer
 * screen, depending on the stored PIN-lock setting. The ad is shown as soon as its listener
 * reports that it has loaded, independently of the permission flow. Every permission answer leads
 * on to the next step, so a denial never halts the flow.
 */
package com.valrebex.diary.diary2019;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.valrebex.diary.diary2019.utils.darSessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;
import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class darSplashActivity extends ActivityManagePermission {
    private darSessionManager sessionManager;
    private InterstitialAd interstitial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.daractivity_splash);

        interstitial = new InterstitialAd(darSplashActivity.this);
        interstitial.setAdUnitId(getResources().getString(R.string.Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);

        // The listener is set after loadAd; displayInterstitial checks isLoaded again before
        // showing the ad.
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                displayInterstitial();
            }
        });
        askForCameraPermission();
    }

    private void askForCameraPermission()
    {
        // Below API 23 permissions are granted at install time, so both prompts are skipped and
        // navigation starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            setContents();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Every camera outcome, whether granted, denied or forever denied, continues to the
            // storage request, so the camera prompt always comes first.
            askCompactPermission(android.Manifest.permission.CAMERA, new PermissionResult() {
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
    private void askForGallaryPermission()
    {
        // The storage answer does not matter either; every outcome moves on to setContents, so a
        // denial does not keep the app on the splash.
        askCompactPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionResult() {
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
    private void setContents()
    {
        // sessionManager is created before the thread starts so that the thread can read the
        // PIN-lock setting.
        sessionManager = new darSessionManager(darSplashActivity.this);
        // Sleeping on a separate thread keeps the UI thread from blocking during the two-second
        // wait.
        Thread splash = new Thread()
        {
            @Override
            public void run()
            {
                super.run();

                try {
                    // If the sleep is interrupted, the exception is printed and navigation
                    // proceeds early.
                    sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Intent intent;
                if(sessionManager.getPinLock())
                {
                    intent = new Intent(darSplashActivity.this, darLockActivity.class);
                }
                else {

                    intent = new Intent(darSplashActivity.this, darSlidingDrawerActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                // finish removes the splash, so pressing Back from the next screen does not return
                // here.
                finish();
            }
        };
        splash.start();
    }
    /**
     * Does nothing if the ad has not finished loading.
     */
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }
}
