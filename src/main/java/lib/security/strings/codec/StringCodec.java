package lib.security.strings.codec;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class StringCodec {
    public static String decode(String s) {
        return s;
    }
}
