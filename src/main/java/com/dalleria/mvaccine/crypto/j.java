package com.dalleria.mvaccine.crypto;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class j {
    public static String a(String s) {
        return s;
    }
}
