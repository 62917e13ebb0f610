package dorlato.codec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.security.SecureRandom;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

/**
 * The TLS client socket, over the platform's javax.net.ssl: made with the trust manager, key manager
 * and random that TlsSocketFactory sets, when it is first used; handshaken sessions go to the
 * SessionCache.
 */
class SslSocket extends SSLSocket {

    private X509TrustManager trustManager;
    private X509KeyManager keyManager;
    private SecureRandom random;
    private SessionCache sessionCache;
    private boolean clientMode = true;

    private String host;
    private int port;
    private Socket plain;
    private boolean autoClose = true;
    private SSLSocket s;

    SslSocket() {
    }

    SslSocket(String host, int port) {
        this.host = host;
        this.port = port;
    }

    SslSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        this(host, port);
        plain = new Socket(host, port, localHost, localPort);
    }

    SslSocket(InetAddress host, int port) {
        this(host.getHostAddress(), port);
    }

    SslSocket(InetAddress host, int port, InetAddress localAddress, int localPort) throws IOException {
        this(host.getHostAddress(), port, localAddress, localPort);
    }

    SslSocket(Socket socket, String host, int port, boolean autoClose) {
        this(host, port);
        this.plain = socket;
        this.autoClose = autoClose;
    }

    void setTrustManager(X509TrustManager tm) { trustManager = tm; }
    void setKeyManager(X509KeyManager km) { keyManager = km; }
    void setRandom(SecureRandom r) { random = r; }
    void setSessionCache(SessionCache c) { sessionCache = c; }

    @Override
    public void connect(SocketAddress endpoint, int timeout) throws IOException {
        InetSocketAddress a = (InetSocketAddress) endpoint;
        host = a.getHostString();
        port = a.getPort();
        plain = new Socket();
        plain.connect(endpoint, timeout);
    }

    private synchronized SSLSocket sock() throws IOException {
        if (s == null) {
            if (host == null) {
                throw new SocketException("not connected");
            }
            try {
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(keyManager == null ? null : new KeyManager[] {keyManager},
                        trustManager == null ? null : new TrustManager[] {trustManager}, random);
                s = (SSLSocket) (plain == null ? ctx.getSocketFactory().createSocket(host, port)
                        : ctx.getSocketFactory().createSocket(plain, host, port, autoClose));
                s.setUseClientMode(clientMode);
            } catch (java.security.GeneralSecurityException e) {
                throw new IOException(e.toString());
            }
        }
        return s;
    }

    private SSLSocket sockUnchecked() {
        try {
            return sock();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override public String[] getSupportedCipherSuites() { return CipherSuites.all().toArray(new String[0]); }
    @Override public String[] getEnabledCipherSuites() { return sockUnchecked().getEnabledCipherSuites(); }
    @Override public void setEnabledCipherSuites(String[] suites) { sockUnchecked().setEnabledCipherSuites(suites); }
    @Override public String[] getSupportedProtocols() { return sockUnchecked().getSupportedProtocols(); }
    @Override public String[] getEnabledProtocols() { return sockUnchecked().getEnabledProtocols(); }
    @Override public void setEnabledProtocols(String[] p) { sockUnchecked().setEnabledProtocols(p); }

    @Override
    public SSLSession getSession() {
        SSLSession session = sockUnchecked().getSession();
        SslSession mine = new SslSession(session);
        if (sessionCache != null && session.getId() != null && session.getId().length > 0) {
            sessionCache.store(new SslSession.SessionId(session.getId()), mine);
        }
        return mine;
    }

    @Override public void addHandshakeCompletedListener(HandshakeCompletedListener l) { sockUnchecked().addHandshakeCompletedListener(l); }
    @Override public void removeHandshakeCompletedListener(HandshakeCompletedListener l) { sockUnchecked().removeHandshakeCompletedListener(l); }
    @Override public void startHandshake() throws IOException { sock().startHandshake(); }
    @Override public void setUseClientMode(boolean mode) { clientMode = mode; if (s != null) s.setUseClientMode(mode); }
    @Override public boolean getUseClientMode() { return clientMode; }
    @Override public void setNeedClientAuth(boolean need) { sockUnchecked().setNeedClientAuth(need); }
    @Override public boolean getNeedClientAuth() { return sockUnchecked().getNeedClientAuth(); }
    @Override public void setWantClientAuth(boolean want) { sockUnchecked().setWantClientAuth(want); }
    @Override public boolean getWantClientAuth() { return sockUnchecked().getWantClientAuth(); }
    @Override public void setEnableSessionCreation(boolean flag) { sockUnchecked().setEnableSessionCreation(flag); }
    @Override public boolean getEnableSessionCreation() { return sockUnchecked().getEnableSessionCreation(); }
    @Override public InputStream getInputStream() throws IOException { return sock().getInputStream(); }
    @Override public OutputStream getOutputStream() throws IOException { return sock().getOutputStream(); }
    @Override public boolean isConnected() { return s != null ? s.isConnected() : plain != null && plain.isConnected(); }
    @Override public synchronized void close() throws IOException { if (s != null) s.close(); else if (plain != null) plain.close(); }
}
