/*
 * Translates integer camera error codes into StateError values and reports which codes count as
 * retryable; codes outside 0 to 13 are rejected.
 */
package app.internal.detect;

import errors.ErrorNames;
import state.StateError;

public abstract class CameraErrors {
    /**
     * True only for codes 1, 2, 4 and 6; every other int, including negatives, gives false.
     */
    public static boolean isRetryable(int code) {
        return code == 6 || code == 1 || code == 2 || code == 4;
    }

    /**
     * Several codes share one result, for example 0, 5, 7, 8 and 11 to 13 all give StateError(6),
     * while 9 gives StateError(4).
     */
    public static StateError fromErrorCode(int code) {
        switch (code) {
            case 0:
                return new StateError(6);
            case 1:
                return new StateError(2);
            case 2:
                return new StateError(1);
            case 3:
                return new StateError(5);
            case 4:
                return new StateError(3);
            case 5:
                return new StateError(6);
            case 6:
                return new StateError(2);
            case 7:
                return new StateError(6);
            case 8:
                return new StateError(6);
            case 9:
                return new StateError(4);
            case 10:
                return new StateError(7);
            case 11:
                return new StateError(6);
            case 12:
                return new StateError(6);
            case 13:
                return new StateError(6);
            // Any other code throws, with the ErrorNames name in the message.
            default:
                throw new IllegalArgumentException("Unexpected CameraError: " + ErrorNames.nameOf(code));
        }
    }
}
