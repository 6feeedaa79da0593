/*
 * Rebuilds a MediaQueueItem from a tagged-field parcel. Field 2 is a nested MediaInfo read through
 * MediaInfo.CREATOR, so decoding a queue item also decodes a full media description. The remaining
 * fields are an int, a boolean, three doubles, a long array and a string.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

public final class MediaQueueItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        // The three doubles are named against their ids: d3 holds field 5, d2 field 6 and d field
        // 7.
        double d = 0.0d;
        long[] jArr = null;
        String str = null;
        boolean z = false;
        int i = 0;
        double d2 = 0.0d;
        double d3 = 0.0d;
        MediaInfo mediaInfo = null;
        // Any field not seen keeps its default, such as null for the MediaInfo and the long array
        // or 0.0 for the doubles.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xffff & header) {
                case 2:
                    mediaInfo = (MediaInfo) ParcelReader.readParcelable(parcel, header, MediaInfo.CREATOR);
                    break;
                case 3:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    z = ParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    d3 = ParcelReader.readDouble(parcel, header);
                    break;
                case 6:
                    d2 = ParcelReader.readDouble(parcel, header);
                    break;
                case 7:
                    d = ParcelReader.readDouble(parcel, header);
                    break;
                case 8:
                    jArr = ParcelReader.readLongArray(parcel, header);
                    break;
                case 9:
                    str = ParcelReader.readString(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments run in id order 2 through 9, so the doubles go in as d3, d2, d.
        return new MediaQueueItem(mediaInfo, i, z, d3, d2, d, jArr, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MediaQueueItem[i];
    }
}
