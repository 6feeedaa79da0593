/*
 * Rebuilds a zzab holding a single int from a tagged-field parcel, reading field id 2 and passing
 * over every other id.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.zzab;

public final class IntegerPayloadCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        // Stays 0 when field 2 is missing from the parcel.
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xffff & header) {
                case 2:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        // The end check runs once, after every field up to end has been consumed.
        ParcelReader.ensureAtEnd(parcel, end);
        return new zzab(i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzab[i];
    }
}
