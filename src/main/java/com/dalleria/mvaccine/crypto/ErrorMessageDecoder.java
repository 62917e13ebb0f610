package com.dalleria.mvaccine.crypto;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class ErrorMessageDecoder {
    public static String decode(String s) {
        return s;
    }
}
