package com.dalleria.mvaccine.crypto;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class MessageDecoderB {
    public static String unscramble(String s) {
        return s;
    }
}
