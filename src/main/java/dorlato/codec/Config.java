package dorlato.codec;

/**
 * Settings of the TLS classes, read from system properties.
 */
final class Config {

    private Config() {
    }

    static String get(String key) {
        return SecurityManagerImpl.getProperty(key);
    }
}
