package com.cmsc.cmmusic.common;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the password field of the member requests: AES (ECB, PKCS5 padding) under the MD5 of
 * the key string, as Base64 text.
 */
final class PasswordEncryptor {

    static String encrypt(String text, String key) throws Exception {
        byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
        return Base64.encode(cipher.doFinal(text.getBytes("UTF-8")));
    }
}
