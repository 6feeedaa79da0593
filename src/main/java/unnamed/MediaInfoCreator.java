/*
 * Rebuilds a MediaInfo from a tagged-field parcel whose fields 2 to 11 mix plain values, nested
 * parcelables and typed lists. Each nested value is decoded with the CREATOR of its own class:
 * MediaMetadata, MediaTrack, TextTrackStyle, AdBreakInfo and AdBreakClipInfo. All of them are
 * decoded before MediaInfo itself is constructed.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.AdBreakClipInfo;
import com.google.android.gms.cast.AdBreakInfo;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.TextTrackStyle;

import java.util.ArrayList;

public final class MediaInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        String str = null;
        int i = 0;
        String str2 = null;
        MediaMetadata mediaMetadata = null;
        long j = 0;
        ArrayList list = null;
        TextTrackStyle textTrackStyle = null;
        String str3 = null;
        ArrayList list2 = null;
        ArrayList list3 = null;
        // Fields are matched by id, not position; absent ones leave null for the objects and lists
        // and 0 for the int and the long.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xffff & header) {
                case 2:
                    str = ParcelReader.readString(parcel, header);
                    break;
                case 3:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    str2 = ParcelReader.readString(parcel, header);
                    break;
                case 5:
                    mediaMetadata = (MediaMetadata) ParcelReader.readParcelable(parcel, header, MediaMetadata.CREATOR);
                    break;
                case 6:
                    j = ParcelReader.readLong(parcel, header);
                    break;
                case 7:
                    // Fields 7, 10 and 11 are lists whose elements are each built by the given
                    // CREATOR; the ArrayList locals carry no element type.
                    list = ParcelReader.readTypedList(parcel, header, MediaTrack.CREATOR);
                    break;
                case 8:
                    textTrackStyle = (TextTrackStyle) ParcelReader.readParcelable(parcel, header, TextTrackStyle.CREATOR);
                    break;
                case 9:
                    str3 = ParcelReader.readString(parcel, header);
                    break;
                case 10:
                    list2 = ParcelReader.readTypedList(parcel, header, AdBreakInfo.CREATOR);
                    break;
                case 11:
                    list3 = ParcelReader.readTypedList(parcel, header, AdBreakClipInfo.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments follow ids 2 through 11, so the long from field 6 is fifth and the three lists
        // take slots six, nine and ten.
        return new MediaInfo(str, i, str2, mediaMetadata, j, list, textTrackStyle, str3, list2, list3);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MediaInfo[i];
    }
}
