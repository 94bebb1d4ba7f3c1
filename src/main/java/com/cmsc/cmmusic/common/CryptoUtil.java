package com.cmsc.cmmusic.common;

/**
 * The login request's name for the password cipher of PasswordEncryptor.
 */
final class CryptoUtil {

    static String encrypt(String text, String key) throws Exception {
        return PasswordEncryptor.encrypt(text, key);
    }
}
