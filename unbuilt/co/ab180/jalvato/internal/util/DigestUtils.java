package co.ab180.jalvato.internal.util;

import co.ab180.jalvato.core.common.log.AbTimber;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import kotlin.text.Charsets;

public final class DigestUtils {
    public static final String digest(String text, String tag, String algorithm) {
        // Empty input skips hashing and returns "", the same value returned when the algorithm is
        // unavailable.
        if (text.length() == 0) {
            return "";
        }
        try {
            // Never taken; lets the catch clause below name InvalidKeyException.
            if (false) {
                throw (InvalidKeyException) null;
            }
            MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
            // Text is hashed as UTF-8 bytes, so the same string always gives the same digest on
            // any device.
            byte[] bytes = text.getBytes(Charsets.UTF_8);
            messageDigest.update(bytes);
            byte[] digest = messageDigest.digest();
            return HexEncoder.encode(digest);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // A failure is logged under the caller's tag and reported as "" rather than thrown.
            AbTimber.Forest.getTree(tag).w(e);
            return "";
        }
    }

    public static String digest$default(String text, String tag, String algorithm, int mask, Object handler) {
        // Bit 2 (value 4), the third parameter's, means the caller left the algorithm unset, so it
        // falls back to SHA-256.
        if ((mask & 4) != 0) {
            algorithm = "SHA-256";
        }
        return digest(text, tag, algorithm);
    }
}
