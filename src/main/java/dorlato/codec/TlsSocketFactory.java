/*
 * Builds client-mode SslSocket instances: every createSocket variant builds a socket through the
 * matching SslSocket constructor and passes it to configure. configure attaches the factory's
 * trust manager, key manager, random source and session cache, so every socket from one factory
 * receives the same SessionCache object.
 */
package dorlato.codec;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.SecureRandom;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {

  private final X509TrustManager trustManager;
  private final X509KeyManager keyManager;
  private final SecureRandom random;
  private final SessionCache sessionCache;

  public TlsSocketFactory(X509TrustManager trustManager, X509KeyManager keyManager,
    SecureRandom random, SessionCache sessionCache) {
    this.trustManager = trustManager;
    this.keyManager = keyManager;
    this.random = random;
    this.sessionCache = sessionCache;
  }

  /**
   * Returns the socket it was given, so each createSocket can return the result in one expression.
   */
  private SslSocket configure(SslSocket s) {
    s.setTrustManager(trustManager);
    s.setKeyManager(keyManager);
    s.setRandom(random);
    s.setSessionCache(sessionCache);
    s.setUseClientMode(true);
    return s;
  }

  public Socket createSocket() {
    return configure(new SslSocket());
  }

  public Socket createSocket(String host, int port) throws IOException {
    return configure(new SslSocket(host, port));
  }

  public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
    return configure(new SslSocket(host, port, localHost, localPort));
  }

  public Socket createSocket(InetAddress host, int port) throws IOException {
    return configure(new SslSocket(host, port));
  }

  public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
    return configure(new SslSocket(address, port, localAddress, localPort));
  }

  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws SocketException {
    // A socket that is not connected is refused with a SocketException before any SslSocket is
    // built.
    if (!socket.isConnected())
      throw new SocketException("Underlying socket is not connected");
    return configure(new SslSocket(socket, host, port, autoClose));
  }

  public String[] getDefaultCipherSuites() {
    // The supported list is the same as the default list, both taken in full from
    // CipherSuites.all().
    return CipherSuites.all().toArray(new String[0]);
  }

  public String[] getSupportedCipherSuites() {
    return getDefaultCipherSuites();
  }

}
