/*
 * Static stateless helpers for closing descriptors and Closeables without surfacing checked
 * errors, widening int arrays to long arrays, copying streams in 8192-byte chunks and testing byte
 * prefixes; they can be called in any order.
 */
package app.internal.detect;

import android.system.ErrnoException;
import android.system.Os;
import android.util.Log;

import exif.ExifInputStream;
import exif.ExifOutputStream;

import java.io.Closeable;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public abstract class ExifInterfaceUtils {

    public static void closeFd(FileDescriptor fd) {
        try {
            // An ErrnoException from Os.close is only logged under the ExifInterfaceUtils tag, not
            // rethrown.
            Os.close(fd);
        } catch (ErrnoException e) {
            Log.e("ExifInterfaceUtils", "Error closing fd.", e);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        // Null is a no-op; unchecked exceptions from close propagate, checked ones are swallowed.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception ignored) {
            }
        }
    }

    public static long[] toLongArray(Serializable serializable) {
        // An int[] is widened into a new array, so {3, -1} becomes {3L, -1L}; a long[] comes back
        // as the same array, and anything else, null included, yields null.
        if (serializable instanceof int[]) {
            int[] ints = (int[]) serializable;
            long[] longs = new long[ints.length];
            for (int i = 0; i < ints.length; i++) {
                longs[i] = ints[i];
            }
            return longs;
        } else if (serializable instanceof long[]) {
            return (long[]) serializable;
        } else {
            return null;
        }
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[8192];
        while (true) {
            // Loops until read returns -1; neither stream is closed or flushed here.
            int read = inputStream.read(buffer);
            if (read != -1) {
                outputStream.write(buffer, 0, read);
            } else {
                return;
            }
        }
    }

    public static boolean startsWith(byte[] data, byte[] prefix) {
        // A null prefix gives false, an empty prefix gives true.
        if (prefix == null || data.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (data[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }

    public static void copyBytes(ExifInputStream in, ExifOutputStream out, int count) throws IOException {
        byte[] buffer = new byte[8192];
        while (count > 0) {
            int min = Math.min(count, 8192);
            // Each read must return exactly the chunk asked for or an IOException is thrown; count
            // 10000 copies 8192 then 1808 bytes, and count zero or less copies nothing.
            int read = in.read(buffer, 0, min);
            if (read == min) {
                count -= read;
                out.write(buffer, 0, read);
            } else {
                throw new IOException("Failed to copy the given amount of bytes from the inputstream to the output stream.");
            }
        }
    }
}
