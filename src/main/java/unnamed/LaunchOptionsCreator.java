/*
 * Rebuilds LaunchOptions from a tagged-field parcel: field 2 is a boolean and field 3 a string,
 * any other id is skipped, and the two values go to the constructor in id order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.LaunchOptions;

public final class LaunchOptionsCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        // Defaults used when the matching field is absent: false for field 2, null for field 3.
        boolean z = false;
        String str = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xffff & header) {
                case 2:
                    z = ParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    str = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        return new LaunchOptions(z, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LaunchOptions[i];
    }
}
