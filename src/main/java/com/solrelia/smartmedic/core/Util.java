/*
 * Static helpers that download files and license data over HTTP, decode a hex license string into
 * text, pick install and data directories, and read and write Properties files under the app's
 * files directory. The two download methods store the server's Date header and the HTTP status in
 * static fields, so getServerDate and getStatusCode report whatever the most recent setter call
 * left there. fetchUpdate saves the license value through writePropertyFile. loadLicenseProperty
 * later reads and decodes that value, falling back to Constants.dual_license when the file or key
 * is missing, and createBdavsdk hands the result to a new SDK object.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.os.Build;

import com.bitdefender.antimalware.BDAVSDK;
import com.bitdefender.antimalware.a_2;
import com.dalleria.mvaccine.crypto.e_2;
import com.dalleria.mvaccine.crypto.j;
import com.solrelia.smartmedic.CheckIntegrity;
import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Contains common code used across packages.
 * 
 */
public final class Util {
	/**
	 * Key bytes that loadLicenseProperty XORs with the decoded hex license.
	 */
	private static String xorKey = "";
	/**
	 * Formatted server time, filled from the Date header of the latest fetchFile or downloadFile
	 * call that received one; null until then.
	 */
	private static String serverDate;
	/**
	 * HTTP status code as text, set by fetchFile and downloadFile after each response.
	 */
	private static String statusCode;

	/**
	 * 현재의 날짜와 시간을 리턴.
	 * 
	 * @return 현재의 날짜와 시간
	 */
	public static String currentDateString() {
		// The pattern string is passed straight to SimpleDateFormat, so the output uses the
		// default locale and time zone.
		String pattern = e_2.a("");
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		return f.format(new Date());
	}

	public static String removeSeparators(String version) {
		// replaceAll treats both search strings as regular expressions, not literal text.
		return version.replaceAll(e_2.a(""), "")
				.replaceAll(j.a(""), "");
	}

	public static void setServerDate(String date) {
		serverDate = date;
	}

	/**
	 * Returns the native SmartMedicJni result unchanged.
	 */
	public static byte[] getMasterKey() {
		return SmartMedicJni.getMasterKey();
	}

	public static String getServerDate() {
		return serverDate;
	}

	/**
	 * DNS 조회 후 true/false 리턴
	 * 
	 * @param hostName
	 * @return true/false
	 */
	public static boolean isHostReachable(String hostName) {
		boolean result = false;
		try {
			// Thread를 통해 DNS 조회를 수행
			DNSResolver dr = new DNSResolver(hostName);
			Thread t = new Thread(dr);
			t.start();
			// A value below 1 means no time limit: join() blocks until the lookup thread finishes.
			int waitTime = Constants.testDNS_join_time;
			if(waitTime<1){
				t.join();
			}else{
				// After a timeout the resolver thread may still be running; its address is then
				// still null and the method reports false.
				t.join(waitTime);
			}

			// DNSResolver's synchronized accessors make the address written on the lookup thread
			// visible here.
			InetAddress addr = dr.getAddress();
			if (addr != null) {
				result = true;
			}
			
		} catch (Exception e) {
		} catch (OutOfMemoryError oome) {
		}
		// Any exception, including an interrupt during join, and an OutOfMemoryError while
		// starting the thread, yields false.
		return result;
	}

	public static String loadLicenseProperty(String dataDir) {
		// The property file path is dataDir plus a fixed suffix; writePropertyFile builds its file
		// path the same way.
		String propertyFilePath = dataDir + e_2.a("");
		
		File propertyFile = new File(propertyFilePath);
		
		VLog.d(j.a(""), e_2.a("") + propertyFile.exists());
		// 파일 존재하면 파일 업데이트 데이터 가져옴
		if(propertyFile.exists()){
			try {
				Properties props = new Properties();
				props.load(new FileInputStream(propertyFilePath));
				String value = props.getProperty(j.a(""));
				VLog.d(e_2.a(""), j.a("") + value);
				// A file that lacks the key falls back to the built-in license value, the same one
				// used when no file exists.
				String license = value == null ? Constants.dual_license : value;
				// Decoding parses the hex as an unsigned big number, converts it to bytes, XORs
				// them with xorKey and trims characters up to space from both ends. Example: "41"
				// gives byte 0x41. A value whose leading hex digit is 8 or higher gains an extra
				// leading zero byte from toByteArray, and that byte passes through the XOR. A
				// non-hex value throws NumberFormatException, which is not caught here.
				return new String(xor(new BigInteger(license, 16).toByteArray(), xorKey.getBytes())).trim();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// Read failures yield an empty string, not the built-in license.
				return "";
			} catch (IOException e) {
				e.printStackTrace();
				return "";
			}
		}
		// 업데이트 파일 존재 하지 않으면 빌드 데이터 사용
		return new String(xor(new BigInteger(Constants.dual_license, 16).toByteArray(), xorKey.getBytes())).trim();
	}

	public static void setStatusCode(String code) {
		statusCode = code;
	}

	/**
	 * BDAVSDK 객체를 생성하고 설정에 이용되는 값들을 세팅
	 * 
	 * @param dataDir
	 * @param siteId
	 */
	public static BDAVSDK createBdavsdk(String dataDir, String siteId) throws a_2 {
		BDAVSDK bdavsdk = new BDAVSDK();
		// The license is read from a location built from dataDir plus an extra suffix, not from
		// dataDir itself.
		bdavsdk.e(dataDir, siteId, loadLicenseProperty(dataDir + j.a("")));
		return bdavsdk;
	}

	@SuppressWarnings("deprecation")
	public static File fetchFile(Context ctx, String baseUrl, String comName, String filePath) {
		FileOutputStream outputStream = null;
		BufferedInputStream inputStream = null;

		try {
			// filePath is appended to this directory without a separator, so it must start with
			// one to land inside the files directory.
			String dirPath = ctx.getFilesDir().getAbsolutePath() + "";
			// debug messages are only built, never printed
			if (Constants.debug) {
				j.a("");
				new StringBuilder(e_2.a("")).append(dirPath).toString();
			}
			File dir = new File(dirPath);
			dir.mkdirs();
			if (Constants.debug) {
				j.a("");
				new StringBuilder(e_2.a("")).append(dir.getAbsolutePath()).toString();
			}

			File file = new File(dirPath + filePath);
			
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// The connection must open within 3 seconds, and any wait for data may last at most 7
			// seconds.
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 7000);

			final String requestUrl = baseUrl + comName;

			HttpResponse res = httpClient.execute(new HttpGet(requestUrl));
			
			if (Constants.debug) {
				j.a("");
				new StringBuilder(e_2.a("")).append(res).toString();
			}
			
			Header[] headers = res.getHeaders(j.a(""));
			if (headers.length > 0) {
				// Only the first matching header is used. It is parsed with the deprecated
				// Date(String) constructor, which is why the method suppresses deprecation
				// warnings.
				setServerDate(new SimpleDateFormat(e_2.a("")).format(new Date(headers[0].getValue())));
			}
			
			final HttpEntity entity = res.getEntity();

			if (Constants.debug) {
				j.a("");
				new StringBuilder(e_2.a("")).append(res.getStatusLine().getStatusCode()).toString();
			}
			// The status is stored before the body check, so callers can read it even when the
			// method returns early or later returns null.
			setStatusCode(Integer.toString(res.getStatusLine().getStatusCode()));

			if (entity == null) {
				// With no body, the File object is returned even though nothing was written, so
				// the file may not exist on disk.
				return file;
			}

			final byte[] buffer = new byte[1024];
			inputStream = new BufferedInputStream(entity.getContent());
			outputStream = new FileOutputStream(file);
			
			int read = 0;
			int totalRead = 0;

			// read returns -1 at end of stream, which ends the loop.
			while ((read = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, read);
				outputStream.flush();
				totalRead += read;
			}
			outputStream.close();
			inputStream.close();

			if (Constants.debug) {
				j.a("");
				new StringBuilder(e_2.a("")).append(entity.getContentLength()).toString();
			}
			if (Constants.debug) {
				j.a("");
				new StringBuilder(e_2.a("")).append(totalRead).toString();
			}
			// Success requires the byte count to equal Content-Length and a status other than 404.
			// For example, 2048 declared bytes read as two 1024-byte blocks pass. An unknown
			// length is reported as a negative number, so such downloads return null.
			if (totalRead == entity.getContentLength() && res.getStatusLine().getStatusCode() != 404) {
				return file;
			}
			// A mismatched download stays on disk; only the null return signals failure.
			return null;
		} catch (UnknownHostException uhe) {
			uhe.printStackTrace();
			return null;
		} catch (ClientProtocolException cpe) {
			cpe.printStackTrace();
			return null;
		} catch (IOException ioe) {
			ioe.printStackTrace();
			return null;
		} catch (IllegalStateException ise) {
			ise.printStackTrace();
			return null;
		} finally {
			// The streams may already be closed on the success path; closing them again here is
			// harmless.
			try {
				if (outputStream != null) {
					outputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	public static String getLicenseKey() {
		return Constants.license_key;
	}

	public static String resolveDataDir(Context ctx) {
		// Up to four candidate directories are tried in order, each tested through a marker path
		// beneath it. The first candidate whose marker exists is kept.
		String path = j.a("") + ctx.getPackageName() + e_2.a("");
		File installDir = new File(path + j.a(""));
		
		VLog.d(e_2.a(""), path + j.a("") + installDir.exists());

		if (!installDir.exists()) {
			// The second candidate is derived from the files directory with one part of its path
			// removed.
			path = ctx.getFilesDir().getAbsolutePath().replace(e_2.a(""), "") + j.a("");
			installDir = new File(path + e_2.a(""));
			VLog.d(j.a(""), path + e_2.a("") + installDir.exists());
		}

		if (!installDir.exists()) {
			// The third candidate is the native library directory, which is null below
			// Gingerbread.
			path = getNativeLibraryDir(ctx);
			installDir = new File(path + j.a(""));
			VLog.d(e_2.a(""), path + j.a("") + installDir.exists());
		}

		if (!installDir.exists()) {
			// The last candidate is used whether or not its marker exists; lastDir only feeds the
			// log line.
			path = e_2.a("");
			File lastDir = new File(path + j.a(""));
			VLog.d(e_2.a(""), path + j.a("") + lastDir.exists());
		}

		VLog.d(e_2.a(""), j.a("") + path); 

		return path;
	}

	public static String readProperty(Context ctx, String filePath, String key) {
		FileInputStream fileInputStream = null;
		Properties props = null;
		try {
			// The files directory is created, but filePath is opened exactly as given, not
			// relative to that directory.
			String dirPath = ctx.getFilesDir().getAbsolutePath() + "";
			new File(dirPath).mkdirs();
			new File(filePath);
			props = new Properties();
			fileInputStream = new FileInputStream(filePath);
			props.load(fileInputStream);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		// A missing or unreadable file leaves props empty, so the result is null rather than an
		// exception.
		return props.getProperty(key);
	}

	/**
	 * keys and values are parallel arrays. The first key equal to key selects the value at the
	 * same index. For example, keys {"a","b"} with values {"1","2"} and key "b" gives "2"; no
	 * match gives "". A null entry in keys throws.
	 */
	public static String lookup(String[] values, String[] keys, String key) {
		int index = -1;
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].equals(key)) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return "";
		}
		return values[index];
	}

	/**
	 * Returns the Properties object, which is a Map. A missing file gives an empty map.
	 */
	public static Map loadProperties(Context ctx, String name) {
		FileInputStream fileInputStream = null;
		Properties props = null;
		try {
			String dirPath = ctx.getFilesDir().getAbsolutePath() + "";
			new File(dirPath).mkdirs();
			String propertyFilePath = dirPath + name + j.a("");
			new File(propertyFilePath);
			props = new Properties();
			fileInputStream = new FileInputStream(propertyFilePath);
			props.load(fileInputStream);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		return props;
	}

	public static void saveProperties(Context ctx, String name, Map map) {
		String dirPath = ctx.getFilesDir().getAbsolutePath() + "";
		new File(dirPath).mkdirs();
		String propertyFilePath = dirPath + name + e_2.a("");
		new File(propertyFilePath);
		Properties props = new Properties();
		FileOutputStream fileOuputStream = null;
		FileInputStream fileInputStream = null;
		try {
			// Existing entries are loaded first, so the map's entries are merged in rather than
			// replacing the file.
			if (new File(propertyFilePath).exists()) {
				fileInputStream = new FileInputStream(propertyFilePath);
				props.load(fileInputStream);
			}
			Object[] keys = map.keySet().toArray();
			for (int i = 0; i < map.size(); i++) {
				// Each value is cast to String, so a non-String value throws ClassCastException,
				// which this method does not catch.
				props.setProperty(keys[i].toString(),
						(String) map.get(keys[i].toString()));
				// The whole file is rewritten after each key, so the last write holds every entry.
				// An empty map leaves the file unwritten.
				fileOuputStream = new FileOutputStream(propertyFilePath);
				try {
					props.store(fileOuputStream, "");
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					CompressionUtil.closeQuietly(fileOuputStream);
				}
			}
			// After saving, a site-specific file named from getSiteId in the files directory is
			// deleted when present.
			File siteFile = new File(dirPath + getSiteId() + j.a(""));
			if (siteFile.exists()) {
				siteFile.delete();
			}
		} catch (FileNotFoundException fn) {
			fn.printStackTrace();
		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			try {
				if (fileInputStream != null) {
					fileInputStream.close();
				}
				if (fileOuputStream != null) {
					fileOuputStream.close();
				}
			} catch (Exception ignored) {
			}
		}
	}

	public static void closeQuietly(FileInputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	public static void closeQuietly(FileOutputStream output) {
		if (output != null) {
			try {
				output.close();
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * 업데이트 서버에서 라이선스 속성을 받아 파일로 저장한다.
	 * 
	 * @param dataDir
	 */
	public static void fetchUpdate(String dataDir) {
		// The update is skipped only when the base URL contains a marker string and the named host
		// cannot be resolved.
		if (Constants.comUpdateBaseUrl2.contains(e_2.a("")) && !isHostReachable(j.a(""))) {
			return;
		}

		String baseUrl = Constants.comUpdateBaseUrl2;
		String url = baseUrl + e_2.a("");

		Properties props = new Properties();
		BufferedInputStream bis = null;

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(j.a(""));
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(3000);
			
			// SSL check
			if (conn instanceof HttpsURLConnection) {
				if (url.contains(e_2.a(""))) {
					try {
						// Passing null managers to init selects the platform's default key and
						// trust managers for this context.
						SSLContext sslcontext = SSLContext.getInstance(j.a(""));
						sslcontext.init(null, null, null);
						((HttpsURLConnection) conn).setSSLSocketFactory(sslcontext.getSocketFactory());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			bis = new BufferedInputStream(conn.getInputStream());
			props.load(bis);

			String resp = props.getProperty(e_2.a(""));
			
			VLog.d(j.a(""), e_2.a("") + resp);
			
			// A response without the key stores the built-in license value instead.
			resp = (resp == null ? Constants.dual_license : resp);
			
			VLog.d(j.a(""), e_2.a("") + resp);
			// The property file is written only after a successful response; any exception prints
			// a trace and leaves the existing file unchanged.
			writePropertyFile(dataDir, resp);
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ioe) {
					if (Constants.debug) {
						ioe.printStackTrace();
					}
				}
			}
		}

	}

	public static void putBoolean(Map map, boolean boolValue) {
		// Stored as the text "true" or "false", the form isTrue compares against.
		map.put(e_2.a(""), String.valueOf(boolValue));
	}

	public static boolean checkIntegrity(Context ctx, boolean enabled) {
		if (!enabled) {
			// With the check disabled, it returns true without calling CheckIntegrity.
			return true;
		}
		boolean verified = CheckIntegrity.check(ctx, enabled);
		VLog.d(j.a(""), e_2.a("") + verified);
		if (!verified) {
			VLog.d(j.a(""), e_2.a(""));
			String dirPath = ctx.getFilesDir().getAbsolutePath() + "";
			File file = new File(dirPath + j.a(""));
			if (file.exists() && !file.canWrite()) {
				// The second argument makes the file writable by the owner only. This runs before
				// the restore, which may need to overwrite the file.
				file.setWritable(true, true);
			}
			// Restore and re-initialise run once, and the second check's result is final; there is
			// no further retry.
			SmartMedic.restoreFile(ctx, e_2.a(""));
			SmartMedic.initialize(ctx);
			verified = CheckIntegrity.check(ctx, enabled);
			VLog.d(j.a(""), e_2.a("") + verified);
		}
		return verified;
	}

	public static boolean isTrue(Map map) {
		return isTrue(map, j.a(""));
	}

	public static boolean isTrue(Map map, String key) {
		String tmp;
		tmp = (String) map.get(key);
		// A missing key counts as false.
		if (tmp == null) {
			return false;
		}
		// The comparison ignores case.
		return e_2.a("").equalsIgnoreCase(tmp);
	}

	/**
	 * Each output byte is the input byte XORed with a key byte picked by an index that wraps
	 * within the key. The output always has the same length as buf, and the key must not be empty
	 * when buf has bytes.
	 */
	public static byte[] xor(byte[] buf, byte[] key) {
		int bufLen = buf.length;
		int keyLen = key.length;
		byte result[] = new byte[bufLen];
		int i, idx = 0;
		for (i = 0; i < bufLen; i++) {
			result[i] = (byte) (buf[i] ^ key[idx]);
			if (idx >= keyLen - 1)
				idx = 0;
			idx++;
		}
		return result;
	}

	/**
	 * 파라미터에 지정된 포맷에 맞추어 현재 날짜와 시간을 얻어온다.
	 * 
	 * @param pattern
	 * @return
	 */
	public static String formatDate(String pattern) {
		// Formats the current time with the caller's pattern, using the default locale and time
		// zone; an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		return f.format(new Date());
	}

	@SuppressWarnings("deprecation")
	public static File downloadFile(Context ctx, String baseUrl, String comName, String filePath) {
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		File outputFile = null;
		boolean complete = false;

		try {
			String tempDownloadFilePath = ctx.getFilesDir().getAbsolutePath() + "";
			(new File(tempDownloadFilePath)).mkdirs();
			String tempFilePath = tempDownloadFilePath + filePath;
				
			HttpURLConnection conn;
			URL hostAddress = new URL(baseUrl + comName);
			conn = (HttpURLConnection) hostAddress.openConnection();
			conn.setRequestMethod(j.a(""));
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setConnectTimeout(3000);

			if (conn instanceof HttpsURLConnection && baseUrl.contains(e_2.a(""))) {
				try {
					SSLContext sslcontext = SSLContext.getInstance(j.a(""));
					sslcontext.init(null, null, null);
					((HttpsURLConnection) conn).setSSLSocketFactory(sslcontext.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			String date = conn.getHeaderField(e_2.a(""));
			SimpleDateFormat format = new SimpleDateFormat(j.a(""));
			
			// The Date header is parsed with the deprecated Date(String) constructor; if parsing
			// throws, the catch below leaves complete false.
			setServerDate(format.format(new Date(date)));

			outputFile = new File(tempFilePath);
			fos = new FileOutputStream(outputFile);
			bis = new BufferedInputStream(conn.getInputStream());
			
			byte[] buffer = new byte[1024];
			int read = 0, totalRead = 0;

			while ((read = bis.read(buffer)) > 0) {
				fos.write(buffer, 0, read);
				fos.flush();
				totalRead += read;
				// 진행률 알림
				if (Constants.progressEnabled && (baseUrl.contains(e_2.a("")) || baseUrl.contains(j.a("")))) {
					SmartMedicUpdaterImpl.onProgress("", totalRead, conn.getContentLength());
				}
			}
			
			// debug message is only built, never printed
			if (Constants.debug) {
				e_2.a("");
				new StringBuilder(j.a("")).append(conn.getResponseCode()).toString();
			}
			setStatusCode(Integer.toString(conn.getResponseCode()));

			fos.close();
			bis.close();

			// Completion needs the byte count to match Content-Length and a status other than 404.
			// For example, 5000 declared bytes read fully pass, while an unknown length of -1
			// fails.
			complete = totalRead == conn.getContentLength() && conn.getResponseCode() != 404;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				// A failed close also marks the download incomplete.
				complete = false;
			}
		}
		// On failure the file may stay on disk partly written; only the null return signals it.
		return complete ? outputFile : null;
	}

	public static Map loadMap(Context ctx, String name) {
		// Same result as loadProperties.
		return loadProperties(ctx, name);
	}

	// a scan runs only with a valid licence and an intact engine
	public static boolean isScanAllowed(Context ctx, boolean enabled) {
		// Returns exactly checkIntegrity's result, including its single restore-and-retry.
		return checkIntegrity(ctx, enabled);
	}

	public static boolean checkDevice(Context ctx, boolean enabled) {
		// Identical to isScanAllowed; both defer to checkIntegrity.
		return checkIntegrity(ctx, enabled);
	}

	public static boolean checkNetworkState(Context ctx, boolean enabled) {
		// When disabled, it returns true without building an updater.
		return !enabled || new SmartMedicUpdaterImpl(ctx).checkNetwork();
	}

	public static String getStatusCode() {
		return statusCode;
	}

	public static String getNativeLibraryDir(Context ctx) {
		// nativeLibraryDir exists only from API level 9, so older devices get null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			return ctx.getApplicationContext().getApplicationInfo().nativeLibraryDir + "";
		} else {
			return null;
		}
	}

	/**
	 * day-by-day 보기 용도의 형태로 날짜를 변환
	 * 
	 * @param date
	 *            YYYYMMDD 형태의 날짜 문자열
	 * @return
	 */
	public static String formatDateString(String date) {
		// Splits 8 digits as 4/2/2 with fixed separators between them. For example, "12345678"
		// becomes "1234", "56" and "78" joined. A non-empty string shorter than 8 characters
		// throws StringIndexOutOfBoundsException.
		if (date != null && !"".equals(date)) {
			return new StringBuffer().append(date.substring(0, 4)).append(j.a(""))
					.append(date.substring(4, 6)).append(e_2.a(""))
					.append(date.substring(6, 8)).toString();
		}
		return "";
	}

	public static void writePropertyFile(String dataDir, String resp) {
		(new File(dataDir)).mkdirs();
		// Same path rule as loadLicenseProperty, which reads this file back.
		String propertyFilePath = dataDir + e_2.a("");
		VLog.d(j.a(""), e_2.a("") + propertyFilePath);
		
		Properties props = new Properties();
		FileOutputStream fileOuputStream = null;
		try {
			// The map holds a single entry, so the loop writes the file once. Unlike
			// saveProperties, earlier contents are not merged; the file is replaced.
			Map<String, String> respBuildMap = new HashMap<String, String>();
			respBuildMap.put(j.a(""), resp);
			Object[] keys = respBuildMap.keySet().toArray();
			
			for (int i = 0; i < respBuildMap.size(); i++) {
				props.setProperty(keys[i].toString(),
						respBuildMap.get(keys[i].toString()));
				FileOutputStream stream = new FileOutputStream(propertyFilePath);
				try {
					props.store(stream, "");
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					CompressionUtil.closeQuietly(stream);
				}
				// The stream was already closed by closeQuietly, so the close in finally has no
				// further effect.
				fileOuputStream = stream;
			}
		} catch (FileNotFoundException fn) {
			fn.printStackTrace();
		} catch (IOException io) {
			io.printStackTrace();
		} finally {
			if (fileOuputStream != null) {
				try {
					fileOuputStream.close();
				} catch (Exception ignored) {
				}
			}
		}
		
		// Logs whether the file now exists, the only sign of success since write errors are only
		// printed.
		VLog.d(e_2.a(""), j.a("") + new File(propertyFilePath).exists());
	}

	public static String getSiteId() {
		return Constants.site_id;
	}

	/**
	 * hour-by-hour 보기 용도의 형태로 날짜를 변환 (12시간제 표기)
	 * 
	 * @param time
	 *            YYYYMMDDHHMM24 형태의 날짜 문자열
	 * @return
	 */
	public static String formatTimeString(String time) {
		// The input needs at least 12 characters: date in 0–7, hour in 8–9, minutes in 10–11.
		// Anything after that is appended unchanged.
		StringBuffer buffer = new StringBuffer().append(time.substring(0, 4))
				.append(e_2.a(""))
				.append(time.substring(4, 6))
				.append(j.a(""))
				.append(time.substring(6, 8))
				.append(e_2.a(""));
		
		int hour = Integer.parseInt(time.substring(8, 10));
		// Hours 12–23 take one marker and 0–11 the other.
		buffer.append(hour > 11 ? j.a("") : e_2.a(""));

		hour = (hour > 11 ? hour - 12 : hour);
		// Converts to a 12-hour clock: 13 becomes 1, 0 and 12 both become 12.
		buffer.append((hour == 0) ? 12 : hour)
				.append(j.a("")).append(time.substring(10, 12))
				.append(e_2.a("")).append(
						time.substring(12));
		return buffer.toString();
	}

	/**
	 * Runs one blocking DNS lookup on its own thread. isHostReachable reads the result after join,
	 * and a failed lookup leaves the address null.
	 */
	public static final class DNSResolver implements Runnable {
		private InetAddress addr = null;
		private String hName;

		public DNSResolver(String hostName) {
			hName = hostName;
		}

		/**
		 * Synchronized so a reader on another thread sees the address the lookup thread wrote.
		 */
		public synchronized InetAddress getAddress() {
			return addr;
		}

		public synchronized void setAddress(InetAddress addr) {
			this.addr = addr;
		}

		@Override
		public void run() {
			try {
				this.setAddress(InetAddress.getByName(hName));
			} catch (UnknownHostException e) {
				// An unknown host only prints a trace; the address stays null, which callers read
				// as unreachable.
				e.printStackTrace();
			}
		}

	}

}
