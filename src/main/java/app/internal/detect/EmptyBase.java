/*
 * Abstract type that holds no state and only offers a no-argument constructor.
 */
package app.internal.detect;

public abstract class EmptyBase {

    public EmptyBase() {
    }
}
