/*
 * Same backward alternating XOR as ReverseXorDecoder, using '$' on the last character and every
 * second one before it, and 26 on the rest.
 */
package com.dalleria.mvaccine.crypto;

public final class XorDecoder {
    public static String decode(String value) {
        char[] result = new char[value.length()];
        int index = value.length() - 1;
        while (index >= 0) {
            result[index] = (char) (value.charAt(index) ^ '$');
            index--;
            if (index >= 0) {
                result[index] = (char) (value.charAt(index) ^ 26);
                index--;
            } else {
                return new String(result);
            }
        }
        return new String(result);
    }
}
