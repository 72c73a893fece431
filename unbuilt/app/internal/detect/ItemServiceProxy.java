/*
 * Sends wrapped, then the int 1, then request's own fields under call code 1, and reads an Item
 * array from the reply before recycling it.
 */
package app.internal.detect;

import android.os.IBinder;
import android.os.Parcel;

import wrapper.WrappedObject;

public final class ItemServiceProxy extends remote.BaseProxy {

  public ItemServiceProxy(IBinder binder, String descriptor, int code) {
    super(binder, descriptor, code);
  }

  public final Item[] fetchItems(WrappedObject wrapped, ItemRequest request) {
    Parcel data = newRequest();
    ParcelWriter.writeWrapper(data, wrapped);
    data.writeInt(1);
    request.writeToParcel(data, 0);
    Parcel reply = call(1, data);
    Item[] items = reply.createTypedArray(Item.CREATOR);
    reply.recycle();
    return items;
  }
}
