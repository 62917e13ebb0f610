package lib.core.app.text;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class DialogCompat {
    public static String decode(String s) {
        return s;
    }
}
