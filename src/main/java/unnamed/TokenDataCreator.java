/*
 * Rebuilds TokenData from a tagged-field parcel whose ids start at 1: an int, a string, a boxed
 * Long, two booleans and a string list. They are passed to the constructor in id order 1 to 6.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.TokenData;

import java.util.ArrayList;

public final class TokenDataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        int i = 0;
        String str = null;
        // Kept as a Long object, so when field 3 is absent the constructor receives null rather
        // than 0.
        Long l = null;
        boolean z = false;
        boolean z2 = false;
        // Also null when field 6 is absent; readStringList yields plain strings rather than
        // parcelables.
        ArrayList<String> list = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xffff & header) {
                case 1:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    str = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    l = ParcelReader.readLongObject(parcel, header);
                    break;
                case 4:
                    z = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    z2 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 6:
                    list = ParcelReader.readStringList(parcel, header);
                    break;
                // Ids other than 1 to 6 are skipped.
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new TokenData(i, str, l, z, z2, list);
    }

    @Override
    public final Object[] newArray(int i) {
        return new TokenData[i];
    }
}
