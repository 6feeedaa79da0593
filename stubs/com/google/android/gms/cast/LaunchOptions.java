// Stand-in for Google Play services' com.google.android.gms.cast.LaunchOptions:
// the options of a Cast receiver app launch.
package com.google.android.gms.cast;

import android.os.Parcelable;

import unnamed.LaunchOptionsCreator;

public class LaunchOptions {
    public static final Parcelable.Creator<LaunchOptions> CREATOR = new LaunchOptionsCreator();

    private final boolean relaunchIfRunning;
    private final String language;

    public LaunchOptions(boolean relaunchIfRunning, String language) {
        this.relaunchIfRunning = relaunchIfRunning;
        this.language = language;
    }
}
