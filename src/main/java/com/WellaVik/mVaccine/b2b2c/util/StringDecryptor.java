package com.WellaVik.mVaccine.b2b2c.util;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class StringDecryptor {
    public static String decrypt(String s) {
        return s;
    }
}
