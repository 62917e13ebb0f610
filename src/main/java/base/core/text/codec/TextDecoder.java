package base.core.text.codec;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class TextDecoder {
    public static String decode(String s) {
        return s;
    }
}
