/*
 * Encrypts and decrypts request and response bodies with AES/CBC, using the same key and IV for
 * every message. DO_ENCRYPT and DO_DECRYPT work on raw bytes holding UTF-8 text, and the BASE64
 * variants wrap them so they can be carried as strings. All four go through run, so any cipher
 * failure surfaces as an unchecked AppException.
 */
package com.torrevan.baselib.encrypt;

import android.util.Base64;

import com.torrevan.baselib.https.core.AppException;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求/响应报文加解密（AES/CBC/PKCS5Padding），服务端使用同一密钥
 */
public class SE {
    /**
     * Each string has 16 ASCII characters, which gives a 16-byte AES key and a valid 16-byte CBC
     * IV; changing either length makes cipher.init fail.
     */
    private static final byte[] KEY = "edf-sdk-body-key".getBytes(StandardCharsets.UTF_8);
    private static final byte[] IV = "edf-sdk-body-iv0".getBytes(StandardCharsets.UTF_8);

    private static byte[] run(int mode, byte[] data) {
        try {
            // A new Cipher is created on every call, so no cipher state is shared between calls or
            // threads.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new AppException("SE " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt") + " failed", e);
        }
    }

    public static byte[] DO_ENCRYPT(String content) {
        return run(Cipher.ENCRYPT_MODE, content.getBytes(StandardCharsets.UTF_8));
    }

    public static String DO_DECRYPT(byte[] content) {
        return new String(run(Cipher.DECRYPT_MODE, content), StandardCharsets.UTF_8);
    }

    public static String DO_ENCRYPT_BASE64(String content) {
        // NO_WRAP keeps the output on one line; DEFAULT decoding still accepts it, and also
        // accepts input with line breaks.
        return Base64.encodeToString(DO_ENCRYPT(content), Base64.NO_WRAP);
    }

    public static String DO_DECRYPT_BASE64(String content) {
        return DO_DECRYPT(Base64.decode(content, Base64.DEFAULT));
    }
}
