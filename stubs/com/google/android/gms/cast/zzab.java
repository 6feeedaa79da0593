// Stand-in for Google Play services' com.google.android.gms.cast.zzab:
// an obfuscated Cast payload holding one int.
package com.google.android.gms.cast;

import android.os.Parcelable;

import unnamed.IntegerPayloadCreator;

public class zzab {
    public static final Parcelable.Creator<zzab> CREATOR = new IntegerPayloadCreator();

    private final int value;

    public zzab(int value) {
        this.value = value;
    }
}
