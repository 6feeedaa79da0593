/*
 * Rebuilds an AdBreakClipInfo from a parcel written as a sequence of tagged fields.
 * createFromParcel reads one header per field and uses its low 16 bits as the field id. It stores
 * each value in a local and builds the object once the end offset is reached. newArray supplies
 * typed arrays to the Parcelable machinery.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakClipInfo;

public final class AdBreakClipInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        String str = null;
        int end = ParcelReader.validateHeader(parcel);
        long j = 0;
        String str2 = null;
        String str3 = null;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        // Fields are matched by id, so they may arrive in any order; any of ids 2 to 8 that never
        // appears leaves its local at null or 0.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xffff & header) {
                case 2:
                    str6 = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    str5 = ParcelReader.readString(parcel, header);
                    break;
                case 4:
                    j = ParcelReader.readLong(parcel, header);
                    break;
                case 5:
                    str4 = ParcelReader.readString(parcel, header);
                    break;
                case 6:
                    str3 = ParcelReader.readString(parcel, header);
                    break;
                case 7:
                    str2 = ParcelReader.readString(parcel, header);
                    break;
                case 8:
                    str = ParcelReader.readString(parcel, header);
                    break;
                // Ids outside 2 to 8 go to skipField so reading moves past them.
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow field ids 2 through 8 in order, which is why the locals, declared the
        // other way round, are passed as str6 first and str last.
        return new AdBreakClipInfo(str6, str5, j, str4, str3, str2, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new AdBreakClipInfo[i];
    }
}
