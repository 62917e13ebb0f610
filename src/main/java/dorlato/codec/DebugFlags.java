package dorlato.codec;

/**
 * Switch for the debug output of the TLS classes.
 */
final class DebugFlags {

    static final boolean ENABLED = Boolean.getBoolean("dorlato.debug");

    private DebugFlags() {
    }
}
