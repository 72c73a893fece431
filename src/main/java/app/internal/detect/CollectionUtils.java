/*
 * Returns the final element of a list by indexing at size minus one; an empty list raises
 * NoSuchElementException instead of an index error.
 */
package app.internal.detect;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public abstract class CollectionUtils {
  public static Object last(List list) {
    if (list instanceof List) {
      if (list.isEmpty()) {
        throw new NoSuchElementException();
      }
      return list.get(list.size() - 1);
    }

    Iterator it = list.iterator();
    Object next;
    do {
      next = it.next();
    } while (it.hasNext());
    return next;
  }
}
