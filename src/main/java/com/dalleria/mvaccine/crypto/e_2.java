package com.dalleria.mvaccine.crypto;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class e_2 {
    public static String a(String s) {
        return s;
    }
}
