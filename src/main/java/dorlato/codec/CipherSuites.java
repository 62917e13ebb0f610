package dorlato.codec;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * The cipher suites of the TLS classes: those of the platform's javax.net.ssl.
 */
final class CipherSuites {

    private CipherSuites() {
    }

    static List<String> all() {
        try {
            return Arrays.asList(SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
