/*
 * Computes an MD5 digest and renders it as hex text.
 */
package com.altemex.cloud;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * Lowercase hex MD5 of the UTF-8 text, as the request signature.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps each byte non-negative so that %02x prints two digits:
                // byte -1 becomes "ff" and 10 becomes "0a".
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // Any failure, such as a missing MD5 provider, is rethrown as an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
