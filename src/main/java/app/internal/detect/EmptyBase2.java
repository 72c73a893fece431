/*
 * Declares an abstract class with no members, so it cannot be instantiated directly.
 */
package app.internal.detect;

public abstract class EmptyBase2 {}
