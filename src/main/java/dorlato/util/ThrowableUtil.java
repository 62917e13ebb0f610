package dorlato.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Text of a throwable with its stack trace, for status messages.
 */
public class ThrowableUtil {

    private ThrowableUtil() {
    }

    public static String describe(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
