/*
 * Rebuilds a MediaStatus from a tagged-field parcel with field ids 2 to 20. Each header's low 16
 * bits pick which local receives the value. Nested MediaInfo, AdBreakStatus and VideoInfo objects
 * are decoded through their own CREATOR, and field 17 is a list of MediaQueueItem, each built by
 * MediaQueueItem.CREATOR. After the loop the end check runs and every local, read or defaulted,
 * goes to the constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakStatus;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.VideoInfo;

import java.util.ArrayList;

public final class MediaStatusCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These two booleans are declared before validateHeader runs; they still start false and
        // change only if field 11 or 18 is present.
        boolean z = false;
        boolean z2 = false;
        int end = ParcelReader.validateHeader(parcel);
        long[] jArr = null;
        String str = null;
        ArrayList list = null;
        AdBreakStatus adBreakStatus = null;
        VideoInfo videoInfo = null;
        MediaInfo mediaInfo = null;
        // Numbered locals do not follow field ids: j, j2 and j3 hold fields 3, 8 and 9; i2 to i6
        // hold fields 4, 6, 7, 13 and 14; i7 holds field 16; d2 holds field 5 and d holds field
        // 10.
        long j = 0;
        long j2 = 0;
        long j3 = 0;
        int i2 = 0;
        int i3 = 0;
        int i4 = 0;
        int i5 = 0;
        int i6 = 0;
        double d = 0.0d;
        double d2 = 0.0d;
        int i7 = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xffff & header) {
                case 2:
                    mediaInfo = (MediaInfo) ParcelReader.readParcelable(parcel, header, MediaInfo.CREATOR);
                    break;
                case 3:
                    j = ParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    i2 = ParcelReader.readInt(parcel, header);
                    break;
                case 5:
                    d2 = ParcelReader.readDouble(parcel, header);
                    break;
                case 6:
                    i3 = ParcelReader.readInt(parcel, header);
                    break;
                case 7:
                    i4 = ParcelReader.readInt(parcel, header);
                    break;
                case 8:
                    j2 = ParcelReader.readLong(parcel, header);
                    break;
                case 9:
                    j3 = ParcelReader.readLong(parcel, header);
                    break;
                case 10:
                    d = ParcelReader.readDouble(parcel, header);
                    break;
                case 11:
                    z = ParcelReader.readBoolean(parcel, header);
                    break;
                case 12:
                    jArr = ParcelReader.readLongArray(parcel, header);
                    break;
                case 13:
                    i5 = ParcelReader.readInt(parcel, header);
                    break;
                case 14:
                    i6 = ParcelReader.readInt(parcel, header);
                    break;
                case 15:
                    str = ParcelReader.readString(parcel, header);
                    break;
                case 16:
                    i7 = ParcelReader.readInt(parcel, header);
                    break;
                case 17:
                    list = ParcelReader.readTypedList(parcel, header, MediaQueueItem.CREATOR);
                    break;
                case 18:
                    z2 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 19:
                    adBreakStatus = (AdBreakStatus) ParcelReader.readParcelable(parcel, header, AdBreakStatus.CREATOR);
                    break;
                case 20:
                    videoInfo = (VideoInfo) ParcelReader.readParcelable(parcel, header, VideoInfo.CREATOR);
                    break;
                // Ids below 2 or above 20 land here and are skipped.
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments are in id order, not declaration order: d2 from field 5 is fourth and d from
        // field 10 is ninth. The last four slots take the queue list, the boolean, the ad break
        // status and the video info, which are fields 17 to 20.
        return new MediaStatus(mediaInfo, j, i2, d2, i3, i4, j2, j3, d, z, jArr, i5, i6, str, i7, list, z2, adBreakStatus, videoInfo);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MediaStatus[i];
    }
}
