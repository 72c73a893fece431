/*
 * Merges two strings one character at a time, each character of first followed by the character of
 * second at the same index, so "ace" and "bd" give "abcde".
 */
package app.internal.detect;

public abstract class StringInterleaver {

    // The first string may be at most one character longer than the second.
    public static String interleave(String first, String second) {
        int length = first.length() - second.length();
        // The length difference must be 0 or 1; "ab" with "abc" gives -1 and is rejected.
        if (length < 0 || length > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder builder = new StringBuilder(first.length() + second.length());
        for (int i = 0; i < first.length(); i++) {
            builder.append(first.charAt(i));
            if (second.length() > i) {
                builder.append(second.charAt(i));
            }
        }
        return builder.toString();
    }
}
