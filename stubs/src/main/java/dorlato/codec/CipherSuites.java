/*
 * Stand-in for the cipher-suite table of the proprietary TLS stack (codec), which cannot be had:
 * the suites of the platform's javax.net.ssl.
 */
package dorlato.codec;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;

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
