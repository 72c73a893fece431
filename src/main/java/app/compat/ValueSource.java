/*
 * Supplies one int on demand through getValue.
 */
package app.compat;

public interface ValueSource {

  int getValue();
}
