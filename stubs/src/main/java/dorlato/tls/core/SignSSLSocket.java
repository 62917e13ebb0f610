/*
 * Stand-in for the socket of the proprietary signing TLS stack (dorlato.tls.core), which cannot
 * be had: a platform SSLSocket that also keeps the data to be signed during the handshake.
 */
package dorlato.tls.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

public class SignSSLSocket extends SSLSocket {

    private final SSLSocket s;
    private byte[] handshakeData;

    SignSSLSocket(SSLSocket s) {
        this.s = s;
    }

    public void setHandshakeData(byte[] data) {
        this.handshakeData = data;
    }

    public byte[] getHandshakeData() {
        return handshakeData;
    }

    @Override public String[] getSupportedCipherSuites() { return s.getSupportedCipherSuites(); }
    @Override public String[] getEnabledCipherSuites() { return s.getEnabledCipherSuites(); }
    @Override public void setEnabledCipherSuites(String[] suites) {
        java.util.List<String> ok = new java.util.ArrayList<String>();
        java.util.List<String> supported = java.util.Arrays.asList(s.getSupportedCipherSuites());
        for (String suite : suites) {
            if (supported.contains(suite)) ok.add(suite);
        }
        if (!ok.isEmpty()) s.setEnabledCipherSuites(ok.toArray(new String[0]));
    }
    @Override public String[] getSupportedProtocols() { return s.getSupportedProtocols(); }
    @Override public String[] getEnabledProtocols() { return s.getEnabledProtocols(); }
    @Override public void setEnabledProtocols(String[] p) { s.setEnabledProtocols(p); }
    @Override public SSLSession getSession() { return s.getSession(); }
    @Override public void addHandshakeCompletedListener(HandshakeCompletedListener l) { s.addHandshakeCompletedListener(l); }
    @Override public void removeHandshakeCompletedListener(HandshakeCompletedListener l) { s.removeHandshakeCompletedListener(l); }
    @Override public void startHandshake() throws IOException { s.startHandshake(); }
    @Override public void setUseClientMode(boolean mode) { s.setUseClientMode(mode); }
    @Override public boolean getUseClientMode() { return s.getUseClientMode(); }
    @Override public void setNeedClientAuth(boolean need) { s.setNeedClientAuth(need); }
    @Override public boolean getNeedClientAuth() { return s.getNeedClientAuth(); }
    @Override public void setWantClientAuth(boolean want) { s.setWantClientAuth(want); }
    @Override public boolean getWantClientAuth() { return s.getWantClientAuth(); }
    @Override public void setEnableSessionCreation(boolean flag) { s.setEnableSessionCreation(flag); }
    @Override public boolean getEnableSessionCreation() { return s.getEnableSessionCreation(); }
    @Override public InputStream getInputStream() throws IOException { return s.getInputStream(); }
    @Override public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
    @Override public void setSoTimeout(int timeout) throws java.net.SocketException { s.setSoTimeout(timeout); }
    @Override public synchronized void close() throws IOException { s.close(); }
}
