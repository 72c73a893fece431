// Stand-in for the app's hidden string table, whose data is not in this source. It decodes
// nothing and holds no text: each index gives a stable token made from the index itself, so the
// same index always gives the same string and two indexes never give the same one.
package app.strings;

public final class StringTable {
  public static String getString(int index) {
    return "str" + index;
  }
}
