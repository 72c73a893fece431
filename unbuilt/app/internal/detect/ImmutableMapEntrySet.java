/*
 * Presents a BaseMap's entries as a read-only set. Iteration and array copying go through an
 * EntryListView that is built on first use and cached in viewCache, while membership is answered
 * by a map lookup.
 */
package app.internal.detect;

import java.util.Iterator;
import java.util.Map;

public final class ImmutableMapEntrySet extends AbstractSetBase {
  public final transient BaseMap map;
  public final transient Object[] elements;
  public final transient int count;

  public ImmutableMapEntrySet(BaseMap map, Object[] elements) {
    this.map = map;
    this.elements = elements;
    // One entry for each of the map's keys.
    this.count = map.size();
  }

  @Override
  public final int copyIntoArray(int offset, Object[] dest) {
    // Creates the view lazily and then reuses it, so iterator and copyIntoArray share one
    // instance.
    BaseList view = viewCache;
    if (view == null) {
      view = new EntryListView(this);
      viewCache = view;
    }
    return view.copyIntoArray(offset, dest);
  }

  @Override
  public final boolean contains(Object target) {
    if (!(target instanceof Map.Entry)) {
      return false;
    }
    Map.Entry entry = (Map.Entry) target;
    Object oKey = entry.getKey();
    Object oValue = entry.getValue();
    // An entry matches only if its value is non-null and equals the map's value for its key, so an
    // entry with a null value is never contained.
    return oValue != null && oValue.equals(map.get(oKey));
  }

  @Override
  public final Iterator iterator() {
    BaseList view = viewCache;
    if (view == null) {
      view = new EntryListView(this);
      viewCache = view;
    }
    return view.listIterator(0);
  }

  @Override
  public final int size() {
    return count;
  }
}
