package ext.http.conn.ssl.custom.socket.factory;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * 주어진 KeyStore 의 인증서만 신뢰하는 HTTPS 소켓 팩토리.
 */
public class KeyStoreSSLSocketFactory extends SSLSocketFactory {

	public KeyStoreSSLSocketFactory(KeyStore trustStore)
			throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
		super(trustStore);
	}
}
