package com.WellaVik.mVaccine.scan;

public final class Config {
    public static final boolean DEBUG_ENABLED = false;
    public static final String VERSION = "3.6.5";
    public static final String EMPTY = "";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 365;
    public static final String DEFAULT_TAG = "";

    // XOR-decodes from the end, alternating the keys 0x51 and 0x35.
    public static String decode(String src) {
        int length = src.length();
        char[] cArr = new char[length];
        int i1 = length - 1;
        while (i1 >= 0) {
            char charAt = src.charAt(i1);
            int next = i1 - 1;
            cArr[i1] = (char) (charAt ^ 0x51);
            if (next < 0) {
                break;
            }
            i1 = next - 1;
            cArr[next] = (char) (src.charAt(next) ^ 0x35);
        }
        return new String(cArr);
    }

    // Hidden values were emptied: these hand back the text they are given.
    public static String get(String s) {
        return s;
    }

    public static String getString(String s) {
        return s;
    }
}
