// Stand-in for Google Play services' com.google.android.gms.common.images.WebImage: an image URL; carries no fields here.
package com.google.android.gms.common.images;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ParcelReader;

public class WebImage {
    /** The parcelled fields are not kept here: the block is skipped. */
    public static final Parcelable.Creator<WebImage> CREATOR = new Parcelable.Creator<WebImage>() {
        @Override
        public WebImage createFromParcel(Parcel parcel) {
            parcel.setDataPosition(ParcelReader.validateHeader(parcel));
            return new WebImage();
        }

        @Override
        public WebImage[] newArray(int size) {
            return new WebImage[size];
        }
    };
}
