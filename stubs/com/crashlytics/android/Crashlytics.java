// Stand-in for Crashlytics, the crash reporting service, which is not rebuilt here: a kit that
// reports nothing.
package com.crashlytics.android;

public class Crashlytics {
}
