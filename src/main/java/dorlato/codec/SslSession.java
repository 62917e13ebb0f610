package dorlato.codec;

import java.security.Principal;
import java.security.cert.Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

/**
 * The session of an SslSocket: its platform session, with the fields that SessionCache keeps.
 */
class SslSession implements SSLSession {

    static final class SessionId {
        private final byte[] id;

        SessionId(byte[] id) {
            this.id = id.clone();
        }

        byte[] bytes() {
            return id.clone();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SessionId && Arrays.equals(id, ((SessionId) o).id);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(id);
        }
    }

    private final SSLSession s;
    boolean valid = true;
    SessionCache context;
    SessionId id;

    SslSession(SSLSession s) {
        this.s = s;
    }

    public byte[] getId() { return s.getId(); }
    public SSLSessionContext getSessionContext() { return context; }
    public long getCreationTime() { return s.getCreationTime(); }
    public long getLastAccessedTime() { return s.getLastAccessedTime(); }
    public void invalidate() { valid = false; s.invalidate(); }
    public boolean isValid() { return valid && s.isValid(); }
    public void putValue(String name, Object value) { s.putValue(name, value); }
    public Object getValue(String name) { return s.getValue(name); }
    public void removeValue(String name) { s.removeValue(name); }
    public String[] getValueNames() { return s.getValueNames(); }
    public Certificate[] getPeerCertificates() throws SSLPeerUnverifiedException { return s.getPeerCertificates(); }
    public Certificate[] getLocalCertificates() { return s.getLocalCertificates(); }
    @SuppressWarnings("removal")
    public javax.security.cert.X509Certificate[] getPeerCertificateChain() throws SSLPeerUnverifiedException {
        throw new UnsupportedOperationException();
    }
    public Principal getPeerPrincipal() throws SSLPeerUnverifiedException { return s.getPeerPrincipal(); }
    public Principal getLocalPrincipal() { return s.getLocalPrincipal(); }
    public String getCipherSuite() { return s.getCipherSuite(); }
    public String getProtocol() { return s.getProtocol(); }
    public String getPeerHost() { return s.getPeerHost(); }
    public int getPeerPort() { return s.getPeerPort(); }
    public int getPacketBufferSize() { return s.getPacketBufferSize(); }
    public int getApplicationBufferSize() { return s.getApplicationBufferSize(); }
}
