/*
 * Builds and sends a multipart/form-data POST from an ordered list of text parameters and files,
 * then returns the HTTP status and the JSON response body as one JSONObject. Callers queue parts
 * with addParameter and addFile, optionally call setContext, then call upload, which either
 * streams each file in 1 MB reads or hands off to uploadFixedLength, which loads each file whole
 * and writes it in 3 MB slices. Both send paths write the same framing that contentLength counts,
 * so a fixed-length body size can be declared up front. ConnectionFactory opens the connection and
 * replaces the process-wide HTTPS socket factory, and the cookie methods move cookies between the
 * WebView CookieManager, an encrypted session store and the request.
 */
package mobile.client.android.library.core.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import client.android.library.core.common.MorpheusConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends parameters and files as a multipart/form-data POST request.
 */
public final class MultipartUploader {

	/**
	 * Flat list of alternating entries: even indexes hold the part name (String), odd indexes hold
	 * a String value, a File, or a NullFileMarker. Both send loops and contentLength step by two
	 * and read index i+1, so the list must always have even length.
	 */
	private ArrayList<Object> parts;
	private URL url;
	private HashMap<String,String> headers;
	private Context context;
	/**
	 * Filled from the connection's header fields after each upload's response stream is opened; it
	 * stays null until then.
	 */
	public Map<String, List<String>> responseHeaders;
	/**
	 * 3 * 1024 * 1024 = 3,145,728 bytes; upload only considers uploadFixedLength when
	 * dataFileLength is at least this.
	 */
	private final int multipartThreshold = 3*1024*1024;

	/**
	 * Stored for a null file so the part is still sent, with an empty filename attribute and no
	 * content, because it matches neither the String nor the File checks.
	 */
	private class NullFileMarker {
		@Override
		public String toString() {
			return "";
		}
	}

	/**
	 * Creates connections for both upload paths, applying timeouts, caller headers and, for
	 * non-http URLs, the custom TLS setup.
	 */
	private static class ConnectionFactory {

		/**
		 * Any protocol other than exactly "http" is cast to HttpsURLConnection, so a URL with
		 * another scheme fails with a ClassCastException here.
		 */
		public static HttpURLConnection openConnection(URL u, HashMap<String,String> a_headers) throws IOException {

			HttpURLConnection result = null;
			if(u.getProtocol().equals("http")) {

				result = (HttpURLConnection) u.openConnection();

			} else {

				// Must run before openConnection below, because an HttpsURLConnection takes the
				// default socket factory when it is created.
				installLenientTrustManager();

				HttpsURLConnection r = (HttpsURLConnection) u.openConnection();

				// A custom verifier is set only when an OpenSSL hostname is configured and this
				// URL's host matches it; it then requires the host to match and also pass the
				// platform's default hostname verification.
				if(!TextUtils.isEmpty(MorpheusConfig.getInstance().getOpensslHostname()) && MorpheusConfig.getInstance().isOpensslHost(u.getHost())) {

					r.setHostnameVerifier(new HostnameVerifier(){
						public boolean verify(String host, SSLSession session) {
							return MorpheusConfig.getInstance().isOpensslHost(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
						}
					});
				}

				result = r;

			}
			// These 30-second defaults are overwritten by both upload methods, which set their own
			// connect and read timeouts right after opening.
			result.setConnectTimeout(30000);
			result.setReadTimeout(30000);

			// Headers are applied last, so a caller header can be overwritten by the Content-Type,
			// Connection and Cookie properties the upload methods set afterwards.
			if(a_headers!=null) {

				for(String key : a_headers.keySet()) {
					String value = a_headers.get(key);
					result.setRequestProperty(key, value);
				}
			}
			return result;
		}

		/**
		 * Initialising the factory with a null KeyStore selects the platform's default trusted
		 * certificates; the first X509TrustManager it yields is returned.
		 */
		private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for(TrustManager tm : tmf.getTrustManagers()) {
				if(tm instanceof X509TrustManager) return (X509TrustManager) tm;
			}
			throw new KeyStoreException("No X509TrustManager available");
		}

		/**
		 * Wraps the platform trust manager and installs it as the default HTTPS socket factory for
		 * the whole process. If the platform manager can't be obtained, it returns without
		 * changing the existing default.
		 */
		private static void installLenientTrustManager() {

			final X509TrustManager platformTrust;
			try {
				platformTrust = platformTrustManager();
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			// Each check first calls checkValidity on every certificate in the chain, then
			// delegates to the platform manager. An expired certificate is rethrown with a fixed
			// message, a not-yet-valid one keeps its message, and other CertificateExceptions from
			// the platform pass through unchanged.
			TrustManager[] keyMans = new TrustManager[] { new X509TrustManager() {
				public X509Certificate[] getAcceptedIssuers() { return platformTrust.getAcceptedIssuers(); }
				public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
					try
					{
						// Only the client-side check consults this flag; checkServerTrusted below
						// always runs both the validity and platform checks.
						if(MorpheusConfig.getInstance().isPaused) return; // certificate check skipped when configured
						for(X509Certificate x : certs) x.checkValidity();
						platformTrust.checkClientTrusted(certs, authType);
					}
					catch(CertificateExpiredException e)
					{ throw new CertificateException("Certificate not valid or trusted."); }
					catch(CertificateNotYetValidException e)
					{ throw new CertificateException(e.getMessage()); }
				}
				public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {

					try
					{
						for(X509Certificate x : certs) x.checkValidity();
						platformTrust.checkServerTrusted(certs, authType);
					}
					catch(CertificateExpiredException e)
					{ throw new CertificateException("Certificate not valid or trusted."); }
					catch(CertificateNotYetValidException e)
					{ throw new CertificateException(e.getMessage()); }

				}
			}};

			SSLContext sc;
			try {

				sc = SSLContext.getInstance("TLS");
				sc.init(null, keyMans, new SecureRandom());
				// A static setter, so every HttpsURLConnection opened later in the process uses
				// this context, not just this uploader's.
				HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

			} catch (Exception e) {

				e.printStackTrace();
			}
		}

	}


	/**
	 * Creates an uploader for the given URL.
	 * @param requestURL target URL
	 */
	public MultipartUploader(URL requestURL) {
		// The default capacity of 20 holds ten name/value pairs before the list grows.
		this(requestURL,20);
	}

	/**
	 * Creates an uploader for the given URL with extra request headers.
	 * @param requestURL target URL
	 * @param headers request headers to set on the connection
	 */
	public MultipartUploader(URL requestURL, HashMap<String,String> headers) {
		this(requestURL,20);
		this.headers = headers;
	}

	/**
	 * Creates an uploader for the given URL.
	 * @param requestURL target URL
	 * @param capacity the initial capacity of the part list
	 */
	public MultipartUploader(URL requestURL, int capacity) {

		this.url = requestURL;

		parts = new ArrayList<Object>(capacity);
	}


	/**
	 *
	 * @param name name of a_parameter
	 * @param value value of a_parameter
	 */
	public void addParameter(String name, String value) {
		// A null value would fail the instanceof String test in the send loops and be framed as an
		// empty file part, so it is rejected here instead.
		if(value==null) throw new IllegalArgumentException("parameterValue can't be null!");

		parts.add(name);
		parts.add(value);

	}

	/**
	 * Adds a upload file section to the request
	 * @param a_parameterName name attribute in <input type="file" name="..." />
	 * @param a_file a File to be uploaded
	 */
	public void addFile(String a_parameterName, File a_file) {
		// Both branches add two entries, keeping names at even indexes and values at odd ones.
		if(a_file==null) {
			parts.add(a_parameterName);
			parts.add(new NullFileMarker());
		} else { // a_file is not null
			parts.add(a_parameterName);
			parts.add(a_file);
		}
	}

	/**
	 * Stores response cookies
	 */
	public void storeCookies(HttpURLConnection conn) {

		// The lookup key is matched exactly, so only a header map entry spelled "Set-Cookie" is
		// picked up.
		Map<String,List<String>> heads = conn.getHeaderFields();
		List<String> cookiesHeader = null;
		if(heads.containsKey("Set-Cookie")) {
			cookiesHeader = heads.get("Set-Cookie");

			String cookies = "";

			// Joins every Set-Cookie value with "; ", skipping a value already present as a
			// substring; for example ["A=1", "B=2", "A=1"] becomes "A=1; B=2".
			for(int i=0;i<cookiesHeader.size();i++) {
				if(!cookies.contains(cookiesHeader.get(i)))
					cookies += (cookies.length() > 0 ? "; " : "") + cookiesHeader.get(i);
			}

			CookieManager cooMan = CookieManager.getInstance();
			cooMan.setCookie(conn.getURL().toString(), cookies);

			// When the joined string begins with the session id key name, the whole joined string,
			// not just that cookie, is stored encrypted under that key for applyCookies to reuse.
			if(cookies.startsWith(CoreUtils.getSessionIdKey(context))) {
				CoreUtils.putEncryptedValue(CoreUtils.getSessionIdKey(context), cookies, true);
			}

			LogUtil.logVerbose("Set-Cookie [***]");
		}
	}

	/**
	 * Sets the Cookie request header from the WebView cookie store and the saved session value,
	 * then logs every request property with cookie values masked. It must run before the output
	 * stream is opened, as both upload methods do.
	 */
	public void applyCookies(HttpURLConnection conn) {

		if(context!=null) {
			// The sync manager is only created when setContext has supplied a context;
			// CookieManager is used either way.
			CookieSyncManager.createInstance(context);
		}

		CookieManager cooMan = CookieManager.getInstance();

		String cookielist = cooMan.getCookie(conn.getURL().toString());
		LogUtil.logInfo(conn.getURL().toString());
		if(cookielist!=null) {
			conn.setRequestProperty("Cookie",cookielist);
		}

		String savedCookie = CoreUtils.getDecryptedValue(CoreUtils.getSessionIdKey(context), true);
		LogUtil.logInfo(conn.getURL().toString());

		// With WebView cookies and a saved session: the list is kept if it contains the saved
		// value, else the saved value replaces it. With WebView cookies but no saved value, the
		// list from above stays. With no WebView cookies, the saved value is set whatever it is.
		if(cookielist!=null) {
			if(!TextUtils.isEmpty(savedCookie)) {
				if(cookielist.contains(savedCookie)) {
					conn.setRequestProperty("Cookie",cookielist);
				} else {
					conn.setRequestProperty("Cookie",savedCookie);
				}
			}
		} else {
			conn.setRequestProperty("Cookie",savedCookie);
		}



		Map<String,List<String>> allProps = conn.getRequestProperties();
		Iterator<String> iterator = allProps.keySet().iterator();

		while(iterator.hasNext()) {
			String key = iterator.next().toString();
			List<String> lis = allProps.get(key);
			for(int i=0;i<lis.size();i++) {
				LogUtil.logVerbose(key + " [" + ("Cookie".equalsIgnoreCase(key) ? "***" : lis.get(i)) + "]");
			}
		}

	}

	/**
	 * Streams the parts directly; falls back to uploadFixedLength for large files
	 * when neither file progress nor fixed-length mode is configured.
	 */
	public JSONObject upload(Activity activity, long dataFileLength, FileUploader.UploadCallback callback, boolean a_onProgress, Handler handler, int readTimeout) throws IOException {

		// Both preferences are read as strings; any non-empty file-progress value other than
		// "false" in any case counts as enabled.
		String usefileprogress = CoreUtils.getAppPref("KEY_USE_FILE_PROGRESS",activity);
		String setting = CoreUtils.getAppPref("KEY_USE_MULTIPART_FIXEDLENGTH",activity);
		boolean isFixedModeServer = false;

		try {
			if(!TextUtils.isEmpty(setting)) {
				// Boolean.valueOf returns true only for "true" ignoring case, so values such as
				// "yes" or "1" leave fixed mode off.
				isFixedModeServer = Boolean.valueOf(setting.toLowerCase());
			}
		} catch (Exception ex) {
			isFixedModeServer = false;
		}

		// Hands off to uploadFixedLength only when file progress is off, dataFileLength is at
		// least 3 MB, and fixed mode is off. For example, with both preferences empty, a 5 MB
		// upload goes there with isFixedModeServer false, while a 1 MB one streams below.
		if(!((!TextUtils.isEmpty(usefileprogress) && !usefileprogress.toLowerCase().equals("false")) || dataFileLength < multipartThreshold || isFixedModeServer)) {

			return uploadFixedLength(activity, dataFileLength,callback,a_onProgress,handler,readTimeout,isFixedModeServer);

		}

		// The connect timeout starts as readTimeout and is replaced by the preference value when
		// it parses as an integer; a bad value is ignored and readTimeout stays.
		HttpURLConnection conn = ConnectionFactory.openConnection(url, headers);
		conn.setConnectTimeout(readTimeout);
		try {
			String applyConnectTimeout = CoreUtils.getAppPref("KEY_MULTIPART_CONNECT_TIMEOUT",activity);
			if(!TextUtils.isEmpty(applyConnectTimeout)) {
				conn.setConnectTimeout(Integer.parseInt(applyConnectTimeout));
			}
		}catch(Exception ignore) {
		}


		conn.setReadTimeout(readTimeout);

		// Running count of file bytes written across all file parts, compared against
		// dataFileLength for progress.
		long currIndex = 0;

		final String boundary = boundary();
		final byte[] crlf = "\r\n".getBytes();
		final byte[] boundary_bytes = boundary.getBytes();
		final byte[] cdRaw = "Content-Disposition: form-data; name=".getBytes();
		final byte[] dqm = "\"".getBytes();
		final byte[] ctoData = "Content-Type: application/octet-stream".getBytes();
		final byte[] filename = "; filename=".getBytes();
		final byte[] dd = "--".getBytes();

		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);

		LogUtil.logError("start");

		// In fixed mode the body size is declared as framing bytes plus dataFileLength, so
		// dataFileLength must equal the total size of all files sent. A contentLength of -1
		// (error) or 0 (no parts) leaves the default chunked streaming.
		if(isFixedModeServer) {
			try {
				if(a_onProgress) {
					final Message m = new Message();
					m.arg1 = 1;
					Thread th = new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendMessage(m);
							try { Thread.sleep(500); } catch (Exception e) {}
						}});
					th.setPriority(Thread.MAX_PRIORITY);
					th.start();
				}
				long addSize = contentLength();
				LogUtil.logInfo("send size : " + (addSize + dataFileLength));
				if(addSize > 0) {
					conn.setFixedLengthStreamingMode(addSize + dataFileLength);
				}
			} catch (Exception ex) {

			}
		}
		// Cookies are set here, before getOutputStream, since request properties can no longer
		// change once the body stream is open.
		applyCookies(conn);

		BufferedOutputStream os = null;

		try {
			LogUtil.logDebug("url: " + conn.getURL().toString());
			os = new BufferedOutputStream(conn.getOutputStream());

			// Works on a snapshot, so parts added during the send are not written.
			final Object[] partsArray = new Object[parts.size()];
			parts.toArray(partsArray); //COPY FIELDS INTO LOCAL ARRAY

			// Each part is written as --boundary CRLF, Content-Disposition with the quoted name,
			// then either CRLF CRLF value CRLF for text, or a quoted filename, CRLF, the
			// octet-stream Content-Type, CRLF CRLF, the file bytes and CRLF. With an empty part
			// list nothing at all is written.
			for(int i=0;i<partsArray.length;i+=2) {

				os.write(dd);
				os.write(boundary_bytes);
				os.write(crlf);
				os.write(cdRaw);
				os.write(dqm);

				String parameterName = (String)partsArray[i];
				os.write(parameterName.getBytes("utf-8"));
				os.write(dqm);

				// Values that are neither String nor File are treated as file parts with an empty
				// filename and no content, which is how NullFileMarker entries are sent.
				if(partsArray[i+1] instanceof String) {

					//request parameter value
					final String parameterValue = (String)partsArray[i+1];

					os.write(crlf);
					os.write(crlf);

					os.write(parameterValue.getBytes("utf-8"));

					os.write(crlf);
				} else { // partsArray[i+1] is not (String)

					// request parameter value is a file, write it to the stream
					if(partsArray[i+1] instanceof File) {

						File a_file = (File)partsArray[i+1];
						os.write(filename);
						os.write(dqm);
						// The filename sent is the file's full absolute path, not just its name.
						os.write(a_file.getAbsolutePath().getBytes("utf-8"));
					} else {
						os.write(filename);
						os.write(dqm);
					}

					os.write(dqm);
					os.write(crlf);

					os.write(ctoData);
					os.write(crlf);
					os.write(crlf);

					// The file is read in reads of up to 1 MB, and each read is written straight
					// to the connection, so only one buffer is held in memory.
					if(partsArray[i+1] instanceof File) {
						File a_file = (File)partsArray[i+1];
						BufferedInputStream fis = null;
						try {
							fis = new BufferedInputStream(new FileInputStream(a_file));
							int FILE_BUFF_SIZE = 1024 * 1024;
							int bufferSize = 0;
							byte[] useFileBuffer = new byte[FILE_BUFF_SIZE];
							int oldnowp = -1;

							while((bufferSize=fis.read(useFileBuffer)) != -1) {
								os.write(useFileBuffer, 0, bufferSize);

								//Worst Case!
								if(currIndex > dataFileLength) {
									// If earlier parts have already pushed the count past
									// dataFileLength, it is pulled back to dataFileLength before
									// this read is added, so the percentage stays near 100 instead
									// of growing without bound.
									currIndex = dataFileLength;
								}
								currIndex += bufferSize;

								// Percentage of dataFileLength written so far; for a 4 MB
								// dataFileLength and full 1 MB reads this gives 25, 50, 75 and
								// 100.
								float nowp = ((float)currIndex/dataFileLength) * 100;

								LogUtil.logError("oldnowp : " + oldnowp + ", nowp : " + nowp);

								if(a_onProgress) {
									// A handler message goes out when the whole percent rises
									// below 100, or on every read once it reaches 100. The short
									// sleep after each message spaces them out.
									if((nowp < 100f && oldnowp < (int)nowp) || (int)nowp >= 100) {
										oldnowp = (int)nowp;
										Message m = new Message();
										m.arg1 = (int)nowp;
										handler.sendMessage(m);
										LogUtil.logError("send message " + nowp);
										try { Thread.sleep(20); } catch (InterruptedException e) { e.printStackTrace(); }
									}
								} else {
									if((nowp < 100f && oldnowp < (int)nowp) || (int)nowp >= 100) {
										callback.onProgress((int)dataFileLength, bufferSize, (int)(dataFileLength - currIndex), (int)nowp);
									}
								}
							}

						} catch (Exception ex) {
							LogUtil.logError(LogUtil.getErrorTrace(ex));
							throw new IOException(ex);
						} finally {
							try {
								if(fis!=null) {
									fis.close();
								}
							} catch(IOException e) {
								LogUtil.logError(e.getMessage());
								e.printStackTrace();
							}
						}
					}

					os.write(crlf);
				}

				// The closing --boundary-- CRLF follows only the last pair, detected as i + 2
				// equalling the array length.
				if(i + 2 == partsArray.length) {

					LogUtil.logInfo("마지막 Delimeter 전송");
					os.write(dd);
					os.write(boundary_bytes);
					os.write(dd);
					os.write(crlf);

				}
			}
			LogUtil.logInfo("flush()");
			os.flush();

		} catch(Exception e) {

			LogUtil.logError(LogUtil.getErrorTrace(e));
			Logger2.printException(e);
			// Exceptions that are not IOExceptions are wrapped, so callers only handle
			// IOException; the finally block still closes the stream.
			throw e instanceof IOException ? (IOException) e : new IOException(e);

		} finally {

			if(os !=null) {
				os.close();
			}
		}

		LogUtil.logInfo("close()");

		// For HttpURLConnection this throws an IOException on a 4xx or 5xx response, so
		// responseHeaders and cookies are only updated for successful responses.
		InputStream is = conn.getInputStream();
		this.responseHeaders = conn.getHeaderFields();
		storeCookies(conn);

		//HTTP 본문읽기
		LogUtil.logError(conn.getResponseCode() + "");
		LogUtil.logError(conn.getResponseMessage() + "");

		// Lines are joined without separators, so the body is parsed as a single line of JSON.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		String line = "";
		StringBuilder builder = new StringBuilder();

		if (is != null) {
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			LogUtil.logInfo("Response String [" + builder.toString().trim() + "]");
			reader.close();
		}

		// The result has the form {"HEADER":{"code","message"},"BODY":{...}}. If the body is not a
		// JSON object, the exception is caught after HEADER is set, so the result holds HEADER
		// only.
		JSONObject resultJSONObj = new JSONObject();
		JSONObject jsonHeader = new JSONObject();
		try {
			jsonHeader.put("code", conn.getResponseCode());
			jsonHeader.put("message", conn.getResponseMessage());
			resultJSONObj.put("HEADER", jsonHeader);
			resultJSONObj.put("BODY", new JSONObject(builder.toString().trim()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return resultJSONObj;
	}


	/**
	 * Reads each file into memory and sends it in chunks of at most 3 MB.
	 */
	public JSONObject uploadFixedLength(Activity activity, long dataFileLength, FileUploader.UploadCallback callback, boolean a_onProgress, Handler handler, int readTimeout, boolean isFixedModeServer) throws IOException {

		// Same framing and connection setup as upload, but each file is read completely into
		// memory and written in 3 MB slices, each flushed. The 100 percent progress event is sent
		// only after the response stream is open.
		HttpURLConnection connection = ConnectionFactory.openConnection(url, headers);
		LogUtil.logError("start");
		connection.setConnectTimeout(readTimeout);
		try {
			String applyConnectTimeout = CoreUtils.getAppPref("KEY_MULTIPART_CONNECT_TIMEOUT",activity);
			if(!TextUtils.isEmpty(applyConnectTimeout)) {
				connection.setConnectTimeout(Integer.parseInt(applyConnectTimeout));
			}
		}catch(Exception ignore) {
		}

		connection.setReadTimeout(readTimeout);

		long currIndex = 0;

		final String boundary = boundary();
		final byte[] crlf = "\r\n".getBytes();
		final byte[] boundary_bytes = boundary.getBytes();
		final byte[] cdRaw = "Content-Disposition: form-data; name=".getBytes();
		final byte[] dqm = "\"".getBytes();
		final byte[] ctoData = "Content-Type: application/octet-stream".getBytes();
		final byte[] filename = "; filename=".getBytes();
		final byte[] dd = "--".getBytes();

		connection.setRequestMethod("POST");
		connection.setRequestProperty("Connection", "Keep-Alive");
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);

		// The fixed-length declaration works as in upload, except that a failing
		// setFixedLengthStreamingMode is caught separately and the body is then sent without a
		// declared length.
		if(isFixedModeServer) {

			try {
				if(a_onProgress) {
					final Message m = new Message();
					m.arg1 = 1;
					Thread th = new Thread(new Runnable() {
						@Override
						public void run() {
							handler.sendMessage(m);
							try { Thread.sleep(500); } catch (Exception e) {}
						}});
					th.setPriority(Thread.MAX_PRIORITY);
					th.start();
				}
				long addSize = contentLength();
				if(addSize > 0) {
					try {
						connection.setFixedLengthStreamingMode(addSize + dataFileLength);
					} catch (Exception ex) {

					}
				}
			} catch (Exception ex) {

			}
		}
		applyCookies(connection);

		OutputStream os = null;

		try {
			LogUtil.logDebug("URL : " + (connection.getURL().toString()));
			os = connection.getOutputStream();

			final Object[] partsArray = new Object[parts.size()];
			parts.toArray(partsArray); //COPY FIELDS INTO LOCAL ARRAY

			int oldnowp = -1;
			for(int i=0;i<partsArray.length;i+=2) {
				os.write(dd);
				os.write(boundary_bytes);
				os.write(crlf);
				os.write(cdRaw);
				os.write(dqm);

				String parameterName = (String)partsArray[i];
				os.write(parameterName.getBytes("utf-8"));
				os.write(dqm);

				if(partsArray[i+1] instanceof String) {

					//request parameter value
					final String parameterValue = (String)partsArray[i+1];

					os.write(crlf);
					os.write(crlf);

					os.write(parameterValue.getBytes("utf-8"));

					os.write(crlf);
				} else { // partsArray[i+1] is not (String)

					// request parameter value is a file, write it to the stream
					if(partsArray[i+1] instanceof File) {

						File a_file = (File)partsArray[i+1];
						os.write(filename);
						os.write(dqm);
						os.write(a_file.getAbsolutePath().getBytes("utf-8"));
					} else {
						os.write(filename);
						os.write(dqm);
					}

					os.write(dqm);
					os.write(crlf);

					os.write(ctoData);
					os.write(crlf);
					os.write(crlf);

					if(partsArray[i+1] instanceof File) {
						File a_file = (File)partsArray[i+1];
						try {
							// The whole file is held in a byte array, so memory use equals the
							// file size.
							byte[] files = IOUtils.readFileBytes(a_file.getAbsolutePath());

							int startIndex = 0;

							int fileSize = files.length;

							// The slice size is cut to the file size for small files. For a 7 MB
							// file the writes are 3 MB, 3 MB and 1 MB. An empty file skips the
							// loop and sends only its framing.
							int oneTimeSendMAX = 3*1024*1024;

							if(fileSize<=oneTimeSendMAX) {
								oneTimeSendMAX=fileSize;
							}

							int endIndex;

							while(startIndex < fileSize) {
								// endIndex is a length, not an index: the smaller of the slice
								// size and the bytes still left.
								endIndex = (oneTimeSendMAX < fileSize - startIndex) ? oneTimeSendMAX : fileSize - startIndex;
								LogUtil.logError( new StringBuilder().append("총크기 : ").append(fileSize).append("인덱스 : ").append(startIndex).append("보낼길이 : ").append(endIndex).toString() );
								os.write(files, startIndex, endIndex);
								os.flush();
								startIndex += endIndex;

								currIndex += endIndex;

								// After the final slice the stream is flushed again and notify
								// wakes any thread waiting on the stream's monitor.
								if(startIndex >= fileSize) {
									os.flush();
									synchronized(os) {
										os.notify();
									}
								}
							}

							// progress is reported once the whole file has been written
							float nowp = ((float)currIndex/dataFileLength) * 100;

							LogUtil.logError("oldnowp : " + oldnowp + ", nowp : " + nowp);

							// Progress is reported once per file and only up to 95 percent. For
							// two 2 MB files with a 4 MB dataFileLength, 50 is sent after the
							// first file, and the second's 100 is left to the event sent after the
							// response.
							if(a_onProgress) {
								if((int)nowp <= 95 && oldnowp < (int)nowp) {
									oldnowp = (int)nowp;
									Message m = new Message();
									m.arg1 = (int)nowp;
									handler.sendMessage(m);
									LogUtil.logError("send message " + nowp);
									try { Thread.sleep(20); } catch (InterruptedException e) { LogUtil.logError(LogUtil.getErrorTrace(e)); e.printStackTrace(); }
								}
							} else {
								if((int)nowp <= 95 && oldnowp  < (int)nowp) {
									callback.onProgress((int)dataFileLength, files.length, (int)(dataFileLength - currIndex), (int)nowp);
									oldnowp = (int)nowp;
								}
							}

						} catch (Exception ex) {
							LogUtil.logError(LogUtil.getErrorTrace(ex));
							throw new IOException(ex);
						}
					}

					os.write(crlf);
				}

				if(i + 2 == partsArray.length) {
					LogUtil.logInfo("마지막 Delimeter 전송");
					os.write(dd);
					os.write(boundary_bytes);
					os.write(dd);
					os.write(crlf);
				}
			}
			LogUtil.logInfo("flush()");
			os.flush();

		} catch(Exception e) {

			Logger2.error("hpptUpload",LogUtil.getErrorTrace(e));
			throw e instanceof IOException ? (IOException) e : new IOException(e);

		} finally {
			if(os !=null) {
				os.close();
			}
		}

		LogUtil.logInfo("close()");

		InputStream is = connection.getInputStream();
		this.responseHeaders = connection.getHeaderFields();

		storeCookies(connection);

		//HTTP 본문읽기
		LogUtil.logError(connection.getResponseCode() + "");
		LogUtil.logError(connection.getResponseMessage() + "");

		// Sends the final 100 percent only after the server has answered, through the handler or
		// the callback depending on a_onProgress.
		if(a_onProgress) {
			Message m = new Message();
			m.arg1 = 100;
			handler.sendMessage(m);
		} else {
			callback.onProgress((int)dataFileLength, 0, 0, 100);
		}

		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		String line = "";
		StringBuilder builder = new StringBuilder();

		if (is != null) {
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			LogUtil.logInfo("Response String [" + builder.toString().trim() + "]");
			reader.close();
		}

		JSONObject resultJSONObj = new JSONObject();
		JSONObject jsonHeader = new JSONObject();
		try {
			jsonHeader.put("code", connection.getResponseCode());
			jsonHeader.put("message", connection.getResponseMessage());
			resultJSONObj.put("HEADER", jsonHeader);
			// A body that is not a JSON object leaves the result with HEADER only; the parse error
			// is logged.
			resultJSONObj.put("BODY", new JSONObject(builder.toString().trim()));
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.logError(LogUtil.getErrorTrace(e));
		}

		return resultJSONObj;
	}

	/**
	 * Calculate the number of bytes of the multipart framing, without file contents
	 * @return bytes Count, or -1 on error
	 */
	private long contentLength() {
		String boundary = boundary();
		long length = 0;

		final byte[] crlf = "\r\n".getBytes();
		final byte[] boundary_bytes = boundary.getBytes();
		final byte[] cdRaw = "Content-Disposition: form-data; name=".getBytes();
		final byte[] dqm = "\"".getBytes();
		final byte[] ctoData = "Content-Type: application/octet-stream".getBytes();
		final byte[] filename = "; filename=".getBytes();
		final byte[] dd = "--".getBytes();

		try {

			final Object[] partsArray = new Object[parts.size()];
			parts.toArray(partsArray); //COPY FIELDS INTO LOCAL ARRAY
			long length_b4_loop;

			for(int i=0;i<partsArray.length;i+=2) {
				length_b4_loop = length;

				length_b4_loop += dd.length;
				length_b4_loop += boundary_bytes.length;
				length_b4_loop += crlf.length;
				length_b4_loop += cdRaw.length;
				length_b4_loop += dqm.length;
				// Names and values are counted as UTF-8 bytes to match what is written; the fixed
				// framing uses the default charset, as the send loops do.
				length_b4_loop += ((String)partsArray[i]).getBytes("utf-8").length;
				length_b4_loop += dqm.length;

				if(partsArray[i+1] instanceof String) {
					length_b4_loop += crlf.length;
					length_b4_loop += crlf.length;
					length_b4_loop += ((String)partsArray[i+1]).getBytes("utf-8").length;
					length_b4_loop += crlf.length;
				} else {
					if(partsArray[i+1] instanceof File) {
						File a_file = (File)partsArray[i+1];
						length_b4_loop += filename.length;
						length_b4_loop += dqm.length;
						length_b4_loop += a_file.getAbsolutePath().getBytes("utf-8").length;
					} else {
						length_b4_loop += filename.length;
						length_b4_loop += dqm.length;
					}

					length_b4_loop += dqm.length;
					length_b4_loop += crlf.length;

					length_b4_loop += ctoData.length;
					length_b4_loop += crlf.length;
					length_b4_loop += crlf.length;

					// This counts the CRLF written after the file contents, so only the file bytes
					// themselves are left for dataFileLength.
					length_b4_loop += crlf.length;
				}

				length = length_b4_loop;

				// The closing --boundary-- CRLF is counted once, after the last pair, as in the
				// send loops.
				if(i + 2 == partsArray.length) {
					LogUtil.logInfo("마지막 Delimeter 전송");
					length += dd.length;
					length += boundary_bytes.length;
					length += dd.length;
					length += crlf.length;

				}
			}

		} catch(Exception e) {
			// Any failure, such as a name that is not a String, gives -1, and callers then skip
			// fixed-length mode.
			length = -1;
		}

		LogUtil.logWarn(" pre size [" + length + "]");
		return length;
	}

	/**
	 * returns the boundary used to separate request fields
	 * @return the boundary
	 */
	private static String boundary() {

		// A constant, so contentLength and both send paths produce the same boundary bytes and the
		// declared length matches what is written.
		final String BOUNDARY = "---------------------------7d115d2a20060c";

		return BOUNDARY;
	}

	/**
	 * The stored context is used when applyCookies creates the cookie sync manager, and when both
	 * cookie methods look up the session id key; set it before upload.
	 */
	public void setContext(Context context2) {

		this.context = context2;
	}

}
