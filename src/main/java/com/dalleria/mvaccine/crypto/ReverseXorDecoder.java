/*
 * Undoes an alternating XOR mask, walking backward: the last character and every second one before
 * it use 't', the rest use '}'. Output keeps the input length, and empty input gives an empty
 * string.
 */
package com.dalleria.mvaccine.crypto;

public final class ReverseXorDecoder {
    public static String decode(String value) {
        char[] result = new char[value.length()];
        int index = value.length() - 1;
        while (index >= 0) {
            result[index] = (char) (value.charAt(index) ^ 't');
            index--;
            if (index >= 0) {
                result[index] = (char) (value.charAt(index) ^ '}');
                index--;
            } else {
                return new String(result);
            }
        }
        return new String(result);
    }
}
