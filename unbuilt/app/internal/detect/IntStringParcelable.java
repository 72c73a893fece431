/*
 * Serializes an int and a string into an Android Parcel as a tagged object.
 */
package app.internal.detect;

import android.os.Parcel;
import android.os.Parcelable;
import parcelbase.BaseParcelable;
import parcelio.ParcelWriter;

public final class IntStringParcelable extends BaseParcelable {

    public static final Parcelable.Creator<IntStringParcelable> CREATOR = new ParcelCreator(3);
    public int count;
    public String label;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int headerStart = ParcelWriter.beginObjectHeader(20293, dest);
        // count goes under field id 2 with a 4-byte header; writeString writes label under id 3
        // with its own header.
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.count);
        ParcelWriter.writeString(dest, 3, this.label);
        ParcelWriter.finishObjectHeader(headerStart, dest);
    }
}
