/*
 * Rebuilds a MediaMetadata from a tagged-field parcel: field 2 is a list of WebImage objects built
 * by WebImage.CREATOR, field 3 a Bundle and field 4 an int. Unknown ids are skipped, and each
 * missing field leaves null or 0 in its constructor slot.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

public final class MediaMetadataCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.validateHeader(parcel);
        ArrayList list = null;
        Bundle bundle = null;
        int i = 0;
        // One header is read per field until the position reaches end.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch (0xffff & header) {
                case 2:
                    list = ParcelReader.readTypedList(parcel, header, WebImage.CREATOR);
                    break;
                case 3:
                    bundle = ParcelReader.readBundle(parcel, header);
                    break;
                case 4:
                    i = ParcelReader.readInt(parcel, header);
                    break;
                default:
                    ParcelReader.skipField(parcel, header);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, end);
        // Arguments are passed in field-id order: list, bundle, then the int.
        return new MediaMetadata(list, bundle, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new MediaMetadata[i];
    }
}
