/*
 * Stand-in for the socket factory of the proprietary signing TLS stack (dorlato.tls.core), which
 * cannot be had: it makes SignSSLSocket over the platform's javax.net.ssl sockets, with the given
 * key managers, trust managers and random (null: the platform's).
 */
package dorlato.tls.core;

import java.io.IOException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SignSSLSocketFactory {

    private final SSLSocketFactory factory;

    public SignSSLSocketFactory(KeyManager[] km, TrustManager[] tm, SecureRandom random, SocketOptions options) {
        try {
            if (km == null && tm == null && random == null) {
                factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            } else {
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(km, tm, random);
                factory = ctx.getSocketFactory();
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public SSLSocket createSocket(String host, int port) throws IOException {
        return new SignSSLSocket((SSLSocket) factory.createSocket(host, port));
    }
}
