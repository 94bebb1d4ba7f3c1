/*
 * Encodes bytes as Base64 using the standard alphabet and '=' padding, three input bytes into four
 * characters at a time. Leftover bytes at the end are encoded by themselves.
 */
package com.cmsc.cmmusic.common;

public final class Base64 {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    public static String encode(byte[] bytes) {
        int length = bytes.length;
        StringBuffer stringBuffer = new StringBuffer((bytes.length * 3) / 2);
        // The loop runs while at least three bytes remain from i; for length 0 this is -3, so an
        // empty array gives an empty string.
        int lastFullGroup = length - 3;
        int groupCount = 0;
        int i = 0;
        while (i <= lastFullGroup) {
            int chunk = ((bytes[i] & 255) << 16) | ((bytes[i + 1] & 255) << 8) | (bytes[i + 2] & 255);
            stringBuffer.append(ALPHABET[(chunk >> 18) & 63]);
            stringBuffer.append(ALPHABET[(chunk >> 12) & 63]);
            stringBuffer.append(ALPHABET[(chunk >> 6) & 63]);
            stringBuffer.append(ALPHABET[chunk & 63]);
            i += 3;
            // a space follows every 15 encoded groups
            if (groupCount++ >= 14) {
                stringBuffer.append(" ");
                groupCount = 0;
            }
        }
        // With 5 bytes, the loop stops at i=3 and this branch encodes the last two bytes as three
        // characters plus one '='.
        if (i == length - 2) {
            // The missing third byte counts as zero, so the third character carries only the low
            // four bits of the second byte.
            int chunk = ((bytes[i] & 255) << 16) | ((bytes[i + 1] & 255) << 8);
            stringBuffer.append(ALPHABET[(chunk >> 18) & 63]);
            stringBuffer.append(ALPHABET[(chunk >> 12) & 63]);
            stringBuffer.append(ALPHABET[(chunk >> 6) & 63]);
            stringBuffer.append("=");
        } else if (i == length - 1) {
            int chunk = (bytes[i] & 255) << 16;
            stringBuffer.append(ALPHABET[(chunk >> 18) & 63]);
            stringBuffer.append(ALPHABET[(chunk >> 12) & 63]);
            stringBuffer.append("==");
        }
        return stringBuffer.toString();
    }
}
