package dorlato.codec;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Reads system properties with the rights of this library.
 */
final class SecurityManagerImpl {

    private SecurityManagerImpl() {
    }

    static String getProperty(final String name) {
        return AccessController.doPrivileged(new PrivilegedAction<String>() {
            public String run() {
                return System.getProperty(name);
            }
        });
    }
}
