package ext.http.conn.ssl.custom.socket.factory;

import org.apache.http.conn.ssl.SSLSocketFactory;

import org.apache.http.ssl.SSLContexts;

/**
 * 시스템 기본 인증서와 엄격한 호스트 이름 검사를 쓰는 HTTPS 소켓 팩토리.
 */
public class FallbackSocketFactory extends SSLSocketFactory {

	public FallbackSocketFactory() {
		super(SSLContexts.createDefault(), SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
	}
}
