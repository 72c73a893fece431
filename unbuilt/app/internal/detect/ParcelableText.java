/*
 * Writes a two-string record, title as field 2 and description as field 3, into an Android Parcel.
 */
package app.internal.detect;

import android.os.Parcel;
import android.os.Parcelable;

import parcelio.ParcelWriter;
import parcels.ParcelBase;

public final class ParcelableText extends ParcelBase {

    public static final Parcelable.Creator<ParcelableText> CREATOR = new ParcelCreator(4);

    public String title;
    public String description;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // The offset from beginObject is handed to endObject to close the object.
        int start = ParcelWriter.beginObject(20293, out);
        ParcelWriter.writeString(out, 2, this.title);
        ParcelWriter.writeString(out, 3, this.description);
        ParcelWriter.endObject(start, out);
    }
}
