/*
 * Parcelable holder of a version number and a string array, written as one framed object whose
 * fields use ids 2 and 3.
 */
package app.internal.detect;

import android.os.Parcel;
import android.os.Parcelable;

import common.ParcelWriter;
import parcel.ParcelableBase;

public final class VersionedTags extends ParcelableBase {

    public static final Parcelable.Creator<VersionedTags> CREATOR
            = new VersionedTagsCreator(9);
    public int version;

    public String tags[];

    public VersionedTags() {
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        int header = ParcelWriter.beginObjectHeader(20293, out);
        ParcelWriter.writeHeader(out, 2, 4);
        out.writeInt(version);
        ParcelWriter.writeStringArray(out, 3, tags);
        // This call must come after every field write so that each field falls inside the header
        // begun above.
        ParcelWriter.finishObjectHeader(header, out);
    }
}
