/*
 * Immutable pair of strings written as fields 1 and 2 between beginObject and finishObject, its
 * CREATOR built from FlutterError(24).
 */
package app.internal.detect;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.BaseParcelable;
import writer.ParcelFieldWriter;

public final class StringPairParcel extends BaseParcelable {
  public static final Parcelable.Creator<StringPairParcel> CREATOR = new FlutterError(24);

  public final String first;

  public final String second;

  public StringPairParcel(String first, String second) {
    this.first = first;
    this.second = second;
  }

  @Override
  public final void writeToParcel(Parcel out, int flags) {
    // The start position from beginObject must reach finishObject, which closes the object after
    // both strings.
    int start = ParcelFieldWriter.beginObject(20293, out);
    ParcelFieldWriter.writeString(out, 1, this.first);
    ParcelFieldWriter.writeString(out, 2, this.second);
    ParcelFieldWriter.finishObject(start, out);
  }
}
