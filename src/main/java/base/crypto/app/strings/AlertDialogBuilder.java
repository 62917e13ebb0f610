package base.crypto.app.strings;

// String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
public final class AlertDialogBuilder {
    public static String decode(String s) {
        return s;
    }
}
