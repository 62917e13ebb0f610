package dorlato.codec;

/**
 * Debug output of the TLS classes, to the standard error stream.
 */
final class DebugLog {

    private DebugLog() {
    }

    static void log(String where, String message) {
        System.err.println("[" + where + "] " + message);
    }
}
