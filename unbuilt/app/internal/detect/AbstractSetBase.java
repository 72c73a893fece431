/*
 * Gives sets built on the collection base a final equality rule: two sets are equal when their
 * sizes match and this set contains every element of the other.
 */
package app.internal.detect;

import java.util.Set;

public abstract class AbstractSetBase extends AbstractCollectionBase implements Set {

    public transient ViewCache viewCache;

    public AbstractSetBase() {
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (obj instanceof Set) {
            Set other;
            try {
                other = (Set) obj;
                int size = size();
                int otherSize = other.size();
                if (size != otherSize)
                    return false;
                // With the sizes already equal, containing all of the other's elements is taken as
                // equality.
                if (containsAll(other)) {
                    return true;
                }
            } catch (NullPointerException _ex) {
                // An element check that rejects a null or incompatible element makes the sets
                // unequal instead of throwing.
                return false;
            } catch (ClassCastException _ex) {
                return false;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Delegates to SetHashing, which must agree with the equality rule above.
        return SetHashing.hash(this);
    }
}
