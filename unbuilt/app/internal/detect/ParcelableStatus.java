/*
 * Serializes a status record into an Android Parcel as one sized object of tagged fields with ids
 * 2 to 9.
 */
package app.internal.detect;

import android.os.Parcel;
import android.os.Parcelable;

import parcelio.ParcelWriter;
import parcels.ParcelBase;

public final class ParcelableStatus extends ParcelBase {

    public static final Parcelable.Creator<ParcelableStatus> CREATOR = new ParcelCreator(11);

    public int priority;
    public int sequence;
    public int flags;
    public int state;
    public int level;
    public int mode;
    public boolean enabled;
    public String tag;

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // beginObject returns the start position that endObject needs to close the object.
        int start = ParcelWriter.beginObject(20293, out);
        // Each int field gets a header with its id and a 4-byte size before the value.
        ParcelWriter.writeHeader(out, 2, 4);
        out.writeInt(this.priority);
        ParcelWriter.writeHeader(out, 3, 4);
        out.writeInt(this.sequence);
        ParcelWriter.writeHeader(out, 4, 4);
        out.writeInt(this.flags);
        ParcelWriter.writeHeader(out, 5, 4);
        out.writeInt(this.state);
        ParcelWriter.writeHeader(out, 6, 4);
        out.writeInt(this.level);
        ParcelWriter.writeHeader(out, 7, 4);
        out.writeInt(this.mode);
        ParcelWriter.writeHeader(out, 8, 4);
        // The boolean goes out as an int, 1 for true and 0 for false.
        out.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeString(out, 9, this.tag);
        ParcelWriter.endObject(start, out);
    }
}
