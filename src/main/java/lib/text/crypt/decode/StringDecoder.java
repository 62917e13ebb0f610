package lib.text.crypt.decode;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
