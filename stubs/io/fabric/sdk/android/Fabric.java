// Stand-in for Fabric's entry point, which no registry here serves: there is no crash reporting
// service here, so starting its kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    public static void with(Context context, Crashlytics... kits) {
    }
}
