/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex characters, returning an
 * empty string on any failure.
 */
package com.torrevan.baselib.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5摘要（小写十六进制）
 */
public class MD5Utils {

    public static String getOAIDCertMd5(String content) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8))) {
                // %02x pads each byte and formats it as unsigned: byte -1 becomes "ff" and byte 10
                // becomes "0a".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Also reached when content is null, since getBytes throws inside the try.
            return "";
        }
    }
}
