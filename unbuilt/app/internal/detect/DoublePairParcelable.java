/*
 * Serializes a pair of doubles into an Android Parcel as a tagged object; CREATOR supplies the
 * reverse direction.
 */
package app.internal.detect;

import android.os.Parcel;
import android.os.Parcelable;
import parcelbase.BaseParcelable;
import parcelio.ParcelWriter;

public final class DoublePairParcelable extends BaseParcelable {
    public static final Parcelable.Creator<DoublePairParcelable> CREATOR = new ParcelCreator(1);
    public double first;
    public double second;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Field ids 2 and 3 each get an 8-byte header before their double, and finishObjectHeader
        // closes the object opened at headerStart.
        int headerStart = ParcelWriter.beginObjectHeader(20293, dest);
        ParcelWriter.writeHeader(dest, 2, 8);
        dest.writeDouble(this.first);
        ParcelWriter.writeHeader(dest, 3, 8);
        dest.writeDouble(this.second);
        ParcelWriter.finishObjectHeader(headerStart, dest);
    }
}
