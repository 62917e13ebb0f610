/*
 * Stand-in for the company's HTTPS site server (part wise): on 127.0.0.1 it serves the files of a
 * folder (site info m_site_info.xml, version.xml, templates) under their paths, over TLS with a
 * certificate it makes for itself. trustingSocketFactory() gives the socket factory that trusts
 * that certificate, for whoever starts the server.
 */
package kr.co.sellefen.wiseportal.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class ArsSiteServer implements AutoCloseable {

	private static final char[] PASSWORD = "ars-site".toCharArray();

	private final File root;
	private final HttpsServer server;
	private final X509Certificate certificate;

	public ArsSiteServer(File root) throws Exception {
		this.root = root;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		X500Principal name = new X500Principal("CN=127.0.0.1");
		long now = System.currentTimeMillis();
		X509V3CertificateGenerator builder = new X509V3CertificateGenerator();
		builder.setSerialNumber(BigInteger.valueOf(now));
		builder.setIssuerDN(name);
		builder.setSubjectDN(name);
		builder.setNotBefore(new Date(now - 86400000L));
		builder.setNotAfter(new Date(now + 86400000L));
		builder.setPublicKey(keys.getPublic());
		builder.setSignatureAlgorithm("SHA256withRSA");
		builder.addExtension(Extension.subjectAlternativeName, false,
				new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")));
		certificate = builder.generate(keys.getPrivate());
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("site", keys.getPrivate(), PASSWORD, new Certificate[] { certificate });
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, PASSWORD);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		server.createContext("/", this::serve);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** A socket factory that trusts this server's certificate. */
	public SSLSocketFactory trustingSocketFactory() throws Exception {
		KeyStore trusted = KeyStore.getInstance("PKCS12");
		trusted.load(null, null);
		trusted.setCertificateEntry("site", certificate);
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(trusted);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(null, trust.getTrustManagers(), null);
		return tls.getSocketFactory();
	}

	private void serve(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath());
		boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
		if (!inside || !file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
