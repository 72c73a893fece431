/*
 * Runs a Boolean supplier and logs the given message when it yields false. ClassNotFoundException
 * and NoSuchMethodException become a logged false result.
 */
package app.internal.detect;

import android.util.Log;

import functions.ValueSupplier;

public abstract class ReflectionGuard {

    public static final boolean invokeGuarded(String errorMessage, ValueSupplier s) {
        try {
            // Lets the checked reflection exceptions thrown by the supplier be caught below
            if (false) {
                throw (ClassNotFoundException) null;
            }
            if (false) {
                throw (NoSuchMethodException) null;
            }
            // A null return from the supplier throws NullPointerException on unboxing, and that
            // exception is not caught here.
            boolean result = ((Boolean) s.invoke()).booleanValue();

            // A false result with a null message returns false without logging.
            if (!result && errorMessage != null) {
                Log.e("ReflectionGuard", errorMessage);
            }

            return result;
        } catch (ClassNotFoundException e) {
            // A null message is logged as an empty suffix after the exception label.
            Log.e("ReflectionGuard", "ClassNotFound: ".concat(errorMessage == null ? "" : errorMessage));
        } catch (NoSuchMethodException e) {
            Log.e("ReflectionGuard", "NoSuchMethod: ".concat(errorMessage == null ? "" : errorMessage));
        }
        return false;
    }
}
