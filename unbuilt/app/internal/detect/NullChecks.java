/*
 * Checks the first count array elements and throws NullPointerException naming the index of the
 * first null.
 */
package app.internal.detect;

import androidx.fragment.app.z_2;

public abstract class NullChecks {

    public NullChecks() {
    }

    public static void requireNonNullElements(int count, Object elements[]) {
        // count above elements.length throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < count; i++) {
            if (elements[i] == null)
                throw new NullPointerException(z_2.h(i, "at index "));
        }
    }
}
