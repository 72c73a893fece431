/*
 * Mutable status record of an int code and an enabled flag, defaulting to 0 and false, compared,
 * hashed and written to a Parcel using exactly those two fields, with its CREATOR built from
 * FlutterError(7).
 */
package app.internal.detect;

import android.os.Parcel;
import android.os.Parcelable;

import common.ObjectHelper;
import parcel.BaseParcelable;
import writer.ParcelFieldWriter;

import java.util.Arrays;

public final class StatusParcel extends BaseParcelable {
  public static final Parcelable.Creator<StatusParcel> CREATOR = new FlutterError(7);

  public int code;

  public boolean enabled;

  @Override
  public final boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof StatusParcel)) return false;
    StatusParcel other = (StatusParcel) o;
    // Equality uses the same two fields as hashCode, so equal objects always hash alike; both must
    // change together.
    return this.code == other.code && ObjectHelper.equal(Boolean.valueOf(this.enabled), other.enabled);
  }

  @Override
  public final int hashCode() {
    return Arrays.hashCode(new Object[] {Integer.valueOf(this.code), Boolean.valueOf(this.enabled)});
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    int start = ParcelFieldWriter.beginObject(20293, out);
    // Code goes out as field 2 and enabled as field 3, each after its header, with the flag as 1
    // or 0.
    ParcelFieldWriter.writeHeader(out, 2, 4);
    out.writeInt(this.code);
    ParcelFieldWriter.writeHeader(out, 3, 4);
    out.writeInt(this.enabled ? 1 : 0);
    ParcelFieldWriter.finishObject(start, out);
  }
}
