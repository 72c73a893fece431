/*
 * Moves a file, returning false when the source does not exist or when any Throwable is raised.
 * renameTo is tried first; when it reports failure, an input stream on the source and an output
 * stream on the destination are passed to T5_2.a, and the source is deleted afterwards.
 */
package co.ab180.jalvato.internal.util;

import j4.T5_2;
import j4.U5_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class FileMoverKt {
    public static final boolean moveFile(File srcFile, File destFile) {
        if (!srcFile.exists()) {
            return false;
        } else {
            try {
                // Parent directories are created before either the rename or the output stream
                // needs them.
                File parentDir = destFile.getParentFile();
                if (parentDir != null && !parentDir.exists()) {
                    parentDir.mkdirs();
                }

                if (srcFile.renameTo(destFile)) {
                    return true;
                } else {
                    // Rename failed: copy the contents, then delete the source
                    FileInputStream input = new FileInputStream(srcFile);
                    // Holds any throwable from the block below so the input stream's finally call
                    // receives it; it stays null on success.
                    Throwable inputError = null;

                    try {
                        FileOutputStream output = new FileOutputStream(destFile);
                        // Holds a failure from T5_2.a for the output stream's finally call, which
                        // always runs before the input stream's.
                        Throwable outputError = null;

                        try {
                            T5_2.a(input, output);
                        } catch (Throwable copyError) {
                            outputError = copyError;
                            throw copyError;
                        } finally {
                            // Runs whether or not T5_2.a succeeded, passing the captured throwable
                            // or null.
                            U5_2.a(output, outputError);
                        }
                    } catch (Throwable streamError) {
                        inputError = streamError;
                        throw streamError;
                    } finally {
                        U5_2.a(input, inputError);
                    }

                    // Reached only when both streams' finally calls finished without throwing.
                    srcFile.delete();
                    return true;
                }
            } catch (Throwable e) {
                return false;
            }
        }
    }
}
