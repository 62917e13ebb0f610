/*
 * Builds signatures through the shared KeyManagerRegistry: as plain Base64 signed data, as a
 * "signature|attrs" pair, as per-item JSON for consent requests, and through a URL-driven flow
 * that either signs a parameter or performs a TLS handshake. Each signing method calls sign and
 * then reads getSignedData, so that registry value is shared state and the two calls must stay
 * paired with no sign in between. encrypt and decrypt work on their own and derive an IV and key
 * from a passphrase hash. ConsentRequest turns one JSON item into the fields that the consent loop
 * feeds into ProviderConfig.
 */
package dorlato.sslsign;

import dorlato.config.ProviderConfig;
import dorlato.codec.KeyManagerRegistry;
import dorlato.tls.core.SignSSLSocket;
import dorlato.tls.core.SignSSLSocketFactory;
import dorlato.tls.core.SocketOptions;
import dorlato.crypto.cipher.CbcCipher;
import dorlato.util.Base64;
import dorlato.util.Base64UrlSafe;
import dorlato.util.BytesUtil;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;

import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignManager {
	private static final String SCRIPT_PREFIX = "javascript:(function() { setSignature('";
	private static final String SCRIPT_SUFFIX = "');})()";
	private static final String ARG_SEPARATOR = "','";

	public static String decrypt(String key, String base64Encoded) {
		String r = "";
		try {
			// The 32-byte SHA-256 digest of the key string is split into the IV (from offset 0)
			// and the cipher key (from offset 16), so one key string always gives the same IV.
			// key.getBytes uses the platform default charset. Any failure, such as bad Base64,
			// returns null instead of throwing.
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(key.getBytes());
			byte[] k = sha256.digest();
			byte[] iv = BytesUtil.subBytes(k, 0, 16);
			byte[] rk = BytesUtil.subBytes(k, 16, 32);
			CbcCipher decryptor = new CbcCipher(iv, rk);
			r = new String(decryptor.decrypt(Base64.decode(base64Encoded)));
		} catch (Exception e) {
			e.printStackTrace();
			r = null;
		}
		return r;
	}

	/**
	 * Uses the same derivation as decrypt, so text encrypted with a key decrypts with that same
	 * key; it returns null on any exception.
	 */
	public static String encrypt(String key, String plainText) {
		String base64Result = "";
		try {
			MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
			sha256.update(key.getBytes());
			byte[] k = sha256.digest();
			byte[] iv = BytesUtil.subBytes(k, 0, 16);
			byte[] rk = BytesUtil.subBytes(k, 16, 32);
			CbcCipher enc = new CbcCipher(iv, rk);
			byte[] result = enc.encrypt(plainText.getBytes());

			base64Result = Base64.encode(result);
		} catch (Exception e) {
			e.printStackTrace();
			base64Result = null;
		}
		return base64Result;
	}

	public static String getP7Data() {
		KeyManagerRegistry r = KeyManagerRegistry.getInstance();
		byte[] attr = r.getAttrsRandom();
		if (attr == null) {
			attr = "1234567890".getBytes();
		}
		// Gives "<Base64 signed data>|<Base64 attrs>"; the signed data is whatever the registry
		// last produced, so a sign call must come first.
		return Base64.encode(r.getSignedData()) + "|" + Base64.encode(attr);
	}

	/**
	 * Returns null for null input. A JSONException returns the partly built result, possibly
	 * without signedDataList or caOrg. A non-object item (ClassCastException) or a bad item
	 * (IllegalArgumentException from parse) escapes and aborts the whole batch.
	 */
	public static JSONObject multiSignForMyData(JSONArray reqData) {
		if (reqData == null)
			return null;
		KeyManagerRegistry kr = KeyManagerRegistry.getInstance();
		String caOrg = kr.getCaOrg();

		JSONObject result = new JSONObject();

		JSONArray array = new JSONArray();
		try {
			for (int i = 0; i < reqData.length(); ++i) {
				JSONObject itemJson = (JSONObject) reqData.get(i);
				ConsentRequest cr = new ConsentRequest();
				cr.parse(itemJson);

				/**
				 * for "signedPersonInfoReq"
				 */
				ProviderConfig cfg = new ProviderConfig();
				cfg.setUcpidNonce(cr.ucpidNonce);
				cfg.setIspUrl(cr.ispUrl);
				cfg.setUserAgreement(cr.userAgreement, cr.hasRealName,
						cr.genderConsent, cr.nationalInfoConsent,
						cr.birthDateConsent, cr.ciConsent);

				// getSignedData is read straight after each sign and before the next one, so the
				// request and consent signatures stay separate.
				kr.sign(cfg.getEncoded());

				String base64UrlSafeEncSig = new String(
						Base64UrlSafe.encodeBase64(kr.getSignedData()));
				String signedReq = base64UrlSafeEncSig;
				/**
				 * for "signedConsent", left out when the item has no consentInfo
				 */
				String signedConsent = null;
				if (cr.consentInfo != null) {
					kr.sign(cr.consentInfo.toString().getBytes());
					String base64UrlSafeEncConsentSig = new String(
							Base64UrlSafe.encodeBase64(kr.getSignedData()));

					signedConsent = base64UrlSafeEncConsentSig;
				}

				JSONObject respItem = new JSONObject();
				respItem.put("orgCode", cr.orgCode);
				respItem.put("signedPersonInfoReq", signedReq);
				respItem.put("signedConsent", signedConsent);

				array.put(respItem);
			}
			result.put("signedDataList", array);
			result.put("caOrg", caOrg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static String p7sign(byte[] msg) {
		KeyManagerRegistry kr = KeyManagerRegistry.getInstance();
		kr.sign(msg);
		return Base64.encode(kr.getSignedData());
	}

	public static void setAttrsRandom(byte[] random) throws IOException {
		KeyManagerRegistry kr = KeyManagerRegistry.getInstance();
		// Needs at least 12 bytes; a null array throws NullPointerException before the check.
		if (random.length < 12) {
			throw new IOException("attrs_random_length error");
		}
		kr.setAttrsRandom(random);
	}

	@Deprecated
	public static String sslSign(String urlString) throws IOException {
		return sslSign(urlString, 10000);
	}

	@Deprecated
	public static String sslSign(String urlString, int timeout)
			throws IOException {
		urlString = urlString.trim();
		int hostEnd = urlString.indexOf("/", "https://".length());
		String server = urlString.substring(8,
				hostEnd < 0 ? urlString.length() : hostEnd);
		int port = 443;
		int portSep = server.indexOf(":");
		if (portSep > 0) {
			port = Integer.parseInt(server.substring(portSep + 1));
			server = server.substring(0, portSep);
		}

		KeyManagerRegistry kr = KeyManagerRegistry.getInstance();

		byte[] tbs = null;
		int x = urlString.indexOf("?");
		if (x > 0) {
			String param = urlString.substring(x + 1);

			// The "se" value, URL-decoded and then Base64-decoded, later becomes the handshake
			// data.
			int y = param.indexOf("se=");
			if (y >= 0) {
				y += 3;
				int z = param.indexOf("&", y);
				String b64 = z < 0 ? param.substring(y) : param.substring(y, z);
				tbs = Base64.decode(URLDecoder.decode(b64, "UTF-8"));
			}

			// a "tbs" parameter is signed locally and returned as a script call
			int tbsIndex = param.indexOf("tbs=");
			if (tbsIndex != -1) {
				tbsIndex = tbsIndex + "tbs=".length();
				int endIndex = param.indexOf("&", tbsIndex);
				String signedTBS = null;

				if (endIndex < 0) {
					signedTBS = param.substring(tbsIndex);
				} else {
					signedTBS = param.substring(tbsIndex, endIndex);
				}

				if (signedTBS != null) {
					byte[] tbsSource = Base64.decode(URLDecoder.decode(
							signedTBS, "UTF-8"));
					kr.sign(tbsSource);
					byte[] tbsAttr = kr.getAttrsRandom();
					if (tbsAttr == null) {
						tbsAttr = "1234567890".getBytes();
					}

					// Gives "javascript:(function() { setSignature('<sig>|<attrs>');})()"; no
					// socket is opened on this path.
					String script = SCRIPT_PREFIX
							+ Base64.encode(kr.getSignedData()) + "|"
							+ Base64.encode(tbsAttr) + SCRIPT_SUFFIX;
					return script;
				}

			}
		}

		// Limits the handshake to these two suites only.
		String[] TLS_SUITES = { "TLS_RSA_WITH_AES_128_CBC_SHA",
				"TLS_RSA_WITH_AES_256_CBC_SHA" };

		SignSSLSocketFactory sockFact = new SignSSLSocketFactory(null, null, null,
				new SocketOptions());
		SSLSocket socket = (SSLSocket) sockFact.createSocket(server, port);
		try {

		socket.setSoTimeout(timeout);
		socket.setEnabledCipherSuites(TLS_SUITES);

		// The handshake data is passed only when "se" was present; the cast depends on the factory
		// returning a SignSSLSocket.
		if (tbs != null) {
			SignSSLSocket sslSock = (SignSSLSocket) socket;
			sslSock.setHandshakeData(tbs);
		}

		socket.startHandshake();
		socket.getSession();

		OutputStream socketWriter = new BufferedOutputStream(
				socket.getOutputStream());
		BufferedReader socketReader = new BufferedReader(
				new InputStreamReader(socket.getInputStream()));

		// With attrs set, the path carries them URL-encoded, as "GET /R=<encoded> HTTP/1.0"
		// followed by a blank line. HTTP/1.0 lets the server close the stream, which ends the read
		// loop below.
		byte[] attrs = kr.getAttrsRandom();
		String request = null;
		if (attrs != null) {
			request = "GET /R=" + URLEncoder.encode(Base64.encode(attrs));
			request = request + " HTTP/1.0\r\n\r\n";
		} else {
			request = "GET / HTTP/1.0\r\n\r\n";
		}

		socketWriter.write(request.getBytes());
		socketWriter.flush();

		String redirectLocation = null;
		String signature = null;

		// Reads until end of stream; the last Location header wins, and the method returns null if
		// there is none.
		while (true) {
			String line = socketReader.readLine();
			if (line == null) {
				break;
			}
			if (line.startsWith("Location: ")) {
				redirectLocation = line.substring(10);
			} else if (line.startsWith("SSLSIGN-TBS: ")) {
				signature = line.substring(13);
			}
		}

		return redirectLocation;
		} finally {
			// The socket is closed on every path, including a failed handshake or read.
			socket.close();
		}
	}

	/**
	 * Holds one parsed consent item; absent values keep their defaults, null or false.
	 */
	static class ConsentRequest {
		String orgCode;
		String userAgreement;
		String ispUrl;
		String ucpidNonce;
		JSONObject consentInfo;
		JSONObject ucpidRequestInfo;
		JSONObject userAgreeInfo;
		boolean hasRealName;
		boolean genderConsent;
		boolean nationalInfoConsent;
		boolean birthDateConsent;
		boolean ciConsent;

		public ConsentRequest() {
		}

		public void parse(JSONObject json) {
			try {
				// isNull treats a missing key and a JSON null alike. Missing strings become "",
				// missing objects null and missing flags false. Without ucpidRequestInfo, the
				// three strings stay null rather than "".
				orgCode = json.isNull("orgCode") ? "" : json.getString("orgCode");
				ucpidRequestInfo = json.isNull("ucpidRequestInfo") ? null
						: json.getJSONObject("ucpidRequestInfo");
				if (ucpidRequestInfo != null) {
					this.userAgreement = ucpidRequestInfo.isNull("userAgreement") ? ""
							: ucpidRequestInfo.getString("userAgreement");
					this.ispUrl = ucpidRequestInfo.isNull("ispUrlInfo") ? ""
							: ucpidRequestInfo.getString("ispUrlInfo");
					this.ucpidNonce = ucpidRequestInfo.isNull("ucpidNonce") ? ""
							: ucpidRequestInfo.getString("ucpidNonce");
					this.userAgreeInfo = ucpidRequestInfo.isNull("userAgreeInfo") ? null
							: ucpidRequestInfo.getJSONObject("userAgreeInfo");
				}
				if (userAgreeInfo != null) {
					this.hasRealName = userAgreeInfo.isNull("realName") ? false
							: userAgreeInfo.getBoolean("realName");
					this.genderConsent = userAgreeInfo.isNull("gender") ? false
							: userAgreeInfo.getBoolean("gender");
					this.nationalInfoConsent = userAgreeInfo.isNull("nationalInfo") ? false
							: userAgreeInfo.getBoolean("nationalInfo");
					this.birthDateConsent = userAgreeInfo.isNull("birthDate") ? false
							: userAgreeInfo.getBoolean("birthDate");
					this.ciConsent = userAgreeInfo.isNull("ci") ? false
							: userAgreeInfo.getBoolean("ci");
				}
				consentInfo = json.isNull("consentInfo") ? null : json
						.getJSONObject("consentInfo");
			} catch (JSONException e) {
				e.printStackTrace();
				// A type mismatch, such as "consentInfo" given as a string, is rethrown as
				// IllegalArgumentException, which multiSignForMyData does not catch.
				throw new IllegalArgumentException("invalid consent request", e);
			}
		}
	}
}
