/*
 * Sends form-style POST requests over HttpURLConnection and returns the response body as a string.
 * post joins the parameters into key=value pairs, writes them with a fixed length, and branches on
 * the URL scheme. The http and https branches are set up the same way, except that https may also
 * install the socket factory from trustAllCertificates and a hostname verifier built from stored
 * settings. Both branches read the reply through readResponse, which uses followRedirects to
 * follow http/https redirects by hand. timeout and privateSslFactory are instance state shared by
 * these steps, so setTimeout must be called before post to take effect.
 */
package m.client.push.library.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import m.client.push.library.log.AppLog;
import m.client.push.library.log.PushLog;
import m.client.push.library.prefs.PushUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient
{
	private final static String TAG = "b";
	/**
	 * Milliseconds, 10 000 by default. It sets the connect and read timeouts of the first
	 * connection and the read timeout of each redirect hop.
	 */
	private int timeout = 10 * 1000;
	/**
	 * followRedirects applies this factory to any https hop whenever it is non-null, while post
	 * applies it only when KEY_IS_PRIVATE_SSL is true. Once set, it stays on the instance for
	 * later calls.
	 */
	private SSLSocketFactory privateSslFactory;

	// Follows at most five http/https redirects by hand and returns the stream of the final response
	private InputStream followRedirects(URLConnection conn) throws IOException
	{
		InputStream inputStream;
		// The loop ends on a response that is not a redirect. Each followed hop increments
		// redirectCount; a redirect after the fifth followed hop throws, as does a redirect with
		// no Location header or to a scheme other than http or https.
		int redirectCount = 0;

		for (;;)
		{
			if (conn instanceof HttpURLConnection)
			{
				((HttpURLConnection) conn).setInstanceFollowRedirects(false);
			}

			// The stream is taken before the status is checked. With automatic following turned
			// off, a redirect response comes back as it is, so its code can be inspected.
			inputStream = conn.getInputStream();

			boolean redirect = false;

			if (conn instanceof HttpURLConnection)
			{
				HttpURLConnection http = (HttpURLConnection) conn;
				// Example: 300, 301, 302, 303, 305 and 307 count as redirects, while 304, 306 and
				// 308 do not, so the body of a 308 is returned as the final stream.
				int status = http.getResponseCode();
				// 3xx except 304 (not modified) and 306 (unused)
				if (status >= 300 && status <= 307 && status != 306 && status != 304)
				{
					redirect = true;
				}
			}

			if (redirect)
			{
				String newUrl = conn.getHeaderField("Location");

				URL url = conn.getURL();
				URL nextURL = null;

				// Location is resolved against the current URL, so a relative path such as "/next"
				// keeps the current host.
				if (newUrl != null) nextURL = new URL(url, newUrl);

				((HttpURLConnection) conn).disconnect();
				if (nextURL != null && (nextURL.getProtocol().equals("http") || nextURL.getProtocol().equals("https")) && redirectCount < 5)
				{
					// Each new hop is opened with the default request method, and only the read
					// timeout is reapplied.
					conn = nextURL.openConnection();
					conn.setReadTimeout(timeout);
					if (conn instanceof HttpsURLConnection && privateSslFactory != null)
					{
						((HttpsURLConnection) conn).setSSLSocketFactory(privateSslFactory);
					}
					redirectCount++;
				}
				else
				{
					throw new SecurityException("illegal URL redirect");
				}
			}
			else
			{
				break;
			}
		}

		return inputStream;
	}

	private String readResponse(HttpURLConnection conn) throws IOException
	{
		StringBuffer responseBuffer = new StringBuffer();
		// Lines are appended without their terminators, so a multi-line reply comes back as a
		// single line.
		BufferedReader reader = new BufferedReader(new InputStreamReader(followRedirects(conn), "UTF-8"));
		String line;
		while ((line = reader.readLine()) != null)
			responseBuffer.append(line);

		reader.close();

		return responseBuffer.toString();
	}

	private void trustAllCertificates() {

		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) {
			}

		} };

		// Build the all-trusting socket factory for private-SSL connections

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAllCerts, new SecureRandom());
			privateSslFactory = sc.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the response text, or an empty string when the scheme is neither http nor https. A
	 * malformed endpoint becomes IllegalArgumentException, and a failure while reading the reply
	 * becomes an IOException carrying the status code.
	 */
	@SuppressLint("NewApi")
	public String post(String endpoint, Map<String, String> parameters, Context context) throws IOException
	{
        AppLog.verboseFile("VERSION ", "[ 5.1.1.49 | 2020.10.06 | " + Build.MODEL + " | LEVEL = " + String.valueOf(Build.VERSION.SDK_INT) + " ]");


        HttpURLConnection conn = null;
		HttpsURLConnection httpsConn = null;
		URL url;
		try
		{
			url = new URL(endpoint);
			StringBuilder bodyBuilder = new StringBuilder();
			// Example: parameters {a=1, b=2} give "a=1&b=2". Pair order follows the map's
			// iteration order, and keys and values are written as given.
			Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();

			// constructs the POST body using the parameters
			while (iterator.hasNext())
			{
				Map.Entry<String, String> param = iterator.next();
				bodyBuilder.append(param.getKey()).append('=').append(param.getValue());
				if (iterator.hasNext())
				{
					bodyBuilder.append('&');
				}
			}

			String body = bodyBuilder.toString();

			try
			{
				System.out.print("\n");
				AppLog.info("REQ", "\n---------------------------------------------REQUEST START-----------------------------------------------------");
				PushLog.info(true, new JSONObject(parameters).toString(2) + "' to " + url + " timeout " + timeout);
				AppLog.info("REQ", "\n---------------------------------------------REQUEST END ------------------------------------------------------");
			}
			catch (JSONException e)
			{
				PushLog.info(body + "to " + url + " timeout " + timeout);

			}

			// getBytes uses the platform default charset, and the byte count fixes the request
			// length through setFixedLengthStreamingMode.
			byte[] bytes = body.getBytes();

			if (url.getProtocol().equals("http"))
			{
				try
				{
					conn = (HttpURLConnection) url.openConnection();
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setConnectTimeout(timeout);
					conn.setReadTimeout(timeout);
					conn.setFixedLengthStreamingMode(bytes.length);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
					if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) { conn.setRequestProperty("Connection", "close"); }
					// post the request
					OutputStream out = conn.getOutputStream();
					out.write(bytes);
					out.close();

					// The status is read before the body so that it can be reported if reading
					// fails.
					int status = conn.getResponseCode();

					String result = "";

					try
					{
						result = readResponse(conn);
						System.out.print("\n");
						AppLog.debugFile("RES", "\n---------------------------------------------RESPONSE START------------------------------------------------------");
						PushLog.verbose(true, endpoint);
						// A reply that is not JSON only triggers the JSONException branch, which
						// logs it; result is still returned.
						PushLog.verbose(true, new JSONObject(result).toString(1));
						AppLog.debugFile("RES", "\n---------------------------------------------RESPONSE END  ------------------------------------------------------");
					}
					catch (IOException e2)
					{
						throw new IOException("[PushNetworkManager] Post failed with error code " + status);
					}
					catch (JSONException e)
					{
						AppLog.info(TAG, "[PushNetworkManager] Receive DATA: " + result);
					}
					return result;
				}
				catch (Throwable e)
				{
					if (conn != null)
					{
						conn.disconnect();
					}
					throw e;
				}
				finally
				{
					// request completed
					if (conn != null)
					{
						conn.disconnect();
					}
				}
			}
			else
			{
				if (url.getProtocol().equalsIgnoreCase("https"))
				{
					try
					{
						// Without a context this is false and the default socket factory is used.
						boolean privateSsl = context != null && PushUtils.getBooleanStorage("KEY_IS_PRIVATE_SSL", context, false);
						if (privateSsl)
						{
                            trustAllCertificates();
						}
						httpsConn = (HttpsURLConnection) url.openConnection();
						if (privateSsl && privateSslFactory != null)
						{
							httpsConn.setSSLSocketFactory(privateSslFactory);
						}

						// Accept only hosts matching one of the comma-separated stored names or their subdomains
						String openSSLHost = PushUtils.getStoredString("KEY_OPENSSL_HOSTNAME", context , "");
						if (!TextUtils.isEmpty(openSSLHost))
						{
							httpsConn.setHostnameVerifier(new HostnameVerifier()
							{
								@Override public boolean verify(String arg0, SSLSession arg1)
								{
									// Example: stored "example.com, api.test" accepts
									// "push.example.com" and "EXAMPLE.com" but rejects
									// "badexample.com". After trimming and lowercasing, a host
									// matches a name only if it equals the name or ends with a dot
									// followed by it.
									String[] hosts = openSSLHost.trim().split(",");
									for (int idx = 0; idx < hosts.length; idx++)
									{
										try
										{
											PushLog.info("check host : " + arg0 + "vs " + hosts[idx] + " = " + arg0.contains(hosts[idx]));
											String name = hosts[idx].trim().toLowerCase();
											String host = arg0.toLowerCase();
											if (!name.isEmpty() && (host.equals(name) || host.endsWith("." + name)))
											{
												return true;
											}
										}
										catch (Exception ignore)
										{
										}
									}
									return false;
								}
							});
						}

						httpsConn.setDoOutput(true);
						httpsConn.setUseCaches(false);
						httpsConn.setConnectTimeout(timeout);
						httpsConn.setReadTimeout(timeout);
						httpsConn.setFixedLengthStreamingMode(bytes.length);
						httpsConn.setRequestMethod("POST");
						httpsConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
						if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) { httpsConn.setRequestProperty("Connection", "close"); }

						// post the request
						OutputStream out = httpsConn.getOutputStream();
						out.write(bytes);
						out.close();

						int status = httpsConn.getResponseCode();

						String result = "";

						try
						{
							result = readResponse(httpsConn);
							// Unlike the http branch, a reply that is not JSON is caught by a
							// general catch and logged as plain text.
							try
							{
								JSONObject object = new JSONObject(result);
								AppLog.info(TAG, "[PushNetworkManager] Receive DATA: " + object.toString(1));
							}
							catch (Exception ignore)
							{
								PushLog.info("Receive DATA: " + result);
							}
						}
						catch (IOException e2)
						{
							throw new IOException("[PushNetworkManager] Post failed with error code " + status);

						}
						return result;
					}
					finally
					{
						// request completed
						if (httpsConn != null)
						{
							httpsConn.disconnect();
						}

					}
				}
				else
				{
					// For any other scheme nothing is sent.
					return "";
				}

			}
		}
		catch (MalformedURLException e1)
		{
			throw new IllegalArgumentException("[PushNetworkManager] INVALID URL:: " + endpoint);
		}
	}

	/**
	 * Affects only connections opened after this call.
	 */
	public void setTimeout(int time)
	{
		timeout = time;
	}

}
