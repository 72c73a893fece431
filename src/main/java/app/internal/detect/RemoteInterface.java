/*
 * Declares an empty interface that only extends Android's IInterface binder contract.
 */
package app.internal.detect;

import android.os.IInterface;

public interface RemoteInterface extends IInterface {
}
