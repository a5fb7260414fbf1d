// Stand-in for Fabric's Crashlytics kit, which no registry here serves: there is no crash
// reporting service here, so the kit does nothing.
package com.crashlytics.android;

public class Crashlytics {
}
