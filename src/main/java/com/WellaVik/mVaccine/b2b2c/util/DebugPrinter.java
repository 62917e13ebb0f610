package com.WellaVik.mVaccine.b2b2c.util;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class DebugPrinter {
    public static String decode(String s) {
        return s;
    }

    public static String getString(String s) {
        return s;
    }

    public static String print(String s) {
        return s;
    }
}
