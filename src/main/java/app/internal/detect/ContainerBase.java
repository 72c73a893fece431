/*
 * Declares an empty abstract base class with no fields or methods.
 */
package app.internal.detect;

public abstract class ContainerBase {
}
