/*
 * Reads a ReadableSource to its end into a single byte array. readAllBytes fills a deque of
 * growing chunks and hands them, together with the byte total, to joinChunks, which stitches them
 * into one array trimmed to that total.
 */
package app.internal.detect;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import streams.ReadableSource;

public abstract class StreamUtils {

    public static byte[] readAllBytes(ReadableSource inputStream) throws IOException {
        ArrayDeque chunks = new ArrayDeque(20);
        // highestOneBit(0) is 0, so the first chunk is 128 bytes; later chunks grow fourfold below
        // 4096 bytes and twofold after that, giving 128, 512, 2048, 8192, 16384.
        int firstChunkSize = Math.min(8192, Math.max(128, Integer.highestOneBit(0) * 2));
        int numReadSoFar = 0;
        // 2147483639 caps the total just below Integer.MAX_VALUE, and each chunk is cut to what
        // remains under that cap.
        while (numReadSoFar < 2147483639) {
            int chunkSize = Math.min(firstChunkSize, 2147483639 - numReadSoFar);
            byte[] chunkBytes = new byte[chunkSize];
            chunks.add(chunkBytes);
            int chunkReadSoFar = 0;
            // A chunk is filled completely before the next one is allocated, so only the last
            // chunk can be partial.
            while (chunkReadSoFar < chunkSize) {
                int read = inputStream.read(chunkBytes, chunkReadSoFar, chunkSize - chunkReadSoFar);
                if (read == -1) {
                    return joinChunks(chunks, numReadSoFar);
                }
                chunkReadSoFar += read;
                numReadSoFar += read;
            }
            long grownSize = ((long) firstChunkSize) * (firstChunkSize < 4096 ? 4 : 2);
            if (grownSize > Integer.MAX_VALUE) {
                firstChunkSize = Integer.MAX_VALUE;
            } else if (grownSize < Integer.MIN_VALUE) {
                firstChunkSize = Integer.MIN_VALUE;
            } else {
                firstChunkSize = (int) grownSize;
            }
        }
        // At the cap, a single-byte probe decides: end of input returns the capped data, and
        // anything more throws OutOfMemoryError.
        if (inputStream.read() == -1) {
            return joinChunks(chunks, 2147483639);
        }
        throw new OutOfMemoryError("input is too large to fit in a byte array");
    }

    public static byte[] joinChunks(ArrayDeque chunks, int numExpectedBytes) {
        byte[] result;
        if (chunks.isEmpty()) {
            result = new byte[0];
        } else {
            byte[] firstChunk = (byte[]) chunks.remove();
            // A single, exactly full chunk is returned without copying. For 700 bytes read as 128,
            // 512 and 60 of 2048, copyOf sizes the result to 700 and the loop then copies 512 and
            // 60 more.
            if (firstChunk.length == numExpectedBytes) {
                result = firstChunk;
            } else {
                result = Arrays.copyOf(firstChunk, numExpectedBytes);
                int remaining = numExpectedBytes - firstChunk.length;
                while (remaining > 0) {
                    byte[] chunk = (byte[]) chunks.remove();
                    int copyBytes = Math.min(remaining, chunk.length);
                    System.arraycopy(chunk, 0, result, numExpectedBytes - remaining, copyBytes);
                    remaining -= copyBytes;
                }
            }
        }
        return result;
    }
}
