/*
 * Downloads a file over HTTP or HTTPS on a worker thread that the constructor starts, saves it
 * under a directory resolved from the given address, and reports back through a callback. The
 * worker builds an Apache HttpClient with the given timeout, adds headers parsed from a JSON
 * string plus stored cookies, and sends a GET or POST. On status 200 it takes the file name from
 * Content-Disposition or the URL path, checks that the target stays inside the base directory, and
 * streams the body to disk with progress calls. The cancelled flag and the lock-guarded request
 * fields are shared with cancel(), which may run on another thread. After a run that is not
 * cancelled, cookies the client received are copied into the WebView cookie store and saved
 * encrypted.
 */
package client.library.addon.netext;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import lib.addon.net.http.client.request.header.RequestHeaders;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import client.android.library.core.common.MorpheusConfig;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDownloadTask {
    /**
     * Kept so that cancel() acts only when it is given the same URL this task was started with.
     */
    private String url = null;
    private Context context;
    /**
     * When true, an existing file with the same name is reused and truncated; when false, a unique
     * name is chosen instead.
     */
    private boolean encodeFileName = false;
    /**
     * Milliseconds; one value serves as the connection-manager wait, the connect timeout and the
     * socket read timeout.
     */
    private int timeout = 5000;
    private DownloadCallback callback;

    private final int bufferSize = 1024 * 4;
    private final String userAgent = "M Addon NetExt Agent";

    /**
     * Volatile so the worker sees cancel()'s write without locking; the worker checks it between
     * steps and during the read loop.
     */
    protected volatile boolean cancelled = false;
    /**
     * Guards getRequest and postRequest, which the worker sets, cancel() reads to abort, and the
     * finally block clears.
     */
    private Object lock = new Object();
    private HttpGet getRequest = null;
    private HttpPost postRequest = null;

    /**
     * onResult gets -1 on failures, or the real status when a 200 body was empty; onProgress is
     * called once per chunk read; onSuccess is called after any status once the run ends without
     * cancelling or an IOException.
     */
    public static interface DownloadCallback {
        void onResult(int status, JSONObject headers);
        void onProgress(long contentLen, long recvLen);
        void onSuccess(int status, JSONObject headers, JSONObject keyValuePairs);
    }

    /**
     * Runs the download as soon as it is constructed. timeout is parsed here on the caller's
     * thread, so a non-numeric value throws before any thread starts; isEncodeFileName must be
     * non-null and only an exact "Y" enables it.
     */
    public HttpDownloadTask(Context context,
                            DownloadCallback callback,
                            String url, String address, String method, String headers, String params, String charSet, String timeout, String isEncodeFileName) {
        this.context = context;
        this.callback = callback;
        encodeFileName = isEncodeFileName.equals("Y") ? true : false;
        this.timeout = Integer.parseInt(timeout);
        this.url = url;

        // 스레드 생성
        Thread thread = new Thread() {
            public void run() {
                // format address
                String path = IOUtils.resolvePath(context, address);
                String basePath = path;

                URI uri;
                try {
                    uri = new URI(url);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                    try {
                        callback.onResult(-1, headers != null && headers.length() > 0 ? new JSONObject(headers) : new JSONObject());
                    } catch (JSONException jsonE) {
                        jsonE.printStackTrace();
                    }
                    return;
                }

                if (cancelled) {
                    // A cancelled task returns without calling any callback.
                    this.interrupt();
                    return;
                }

                // A URL with no scheme is treated as plain http.
                String scheme = uri.getScheme() == null ? "http" : uri.getScheme();
                boolean isSSL = "https".equalsIgnoreCase(scheme);

                HttpParams p;

                SchemeRegistry scheReg = new SchemeRegistry();
                // Only https gets an explicit scheme registry, using the socket factory from
                // CoreUtils; plain http relies on DefaultHttpClient's default registry.
                if (isSSL) {
                    SocketFactory factory = CoreUtils.getSocketFactory(scheme, true);
                    scheReg.register(new Scheme("https", factory, 443));
                }
                p = new BasicHttpParams();

                ConnManagerParams.setTimeout(p, HttpDownloadTask.this.timeout);
                HttpConnectionParams.setConnectionTimeout(p, HttpDownloadTask.this.timeout);
                HttpConnectionParams.setSoTimeout(p, HttpDownloadTask.this.timeout);
                HttpConnectionParams.setTcpNoDelay(p, true);
                HttpProtocolParams.setVersion(p, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setUseExpectContinue(p, false);
                // charSet is also used to encode the request body and to decode file names taken
                // from the response.
                HttpProtocolParams.setContentCharset(p, charSet);

                SingleClientConnManager conMgr = null;
                DefaultHttpClient client;

                if (isSSL) {
                    conMgr = new SingleClientConnManager(p, scheReg);
                    client = new DefaultHttpClient(conMgr, p);

                } else {
                    client = new DefaultHttpClient(p);
                }

                JSONObject dataJson = null;

                BufferedInputStream is = null;
                BufferedOutputStream os = null;
                HttpResponse response;
                try {

                    // Custom headers are gathered here first and then copied onto whichever
                    // request is built, so both GET and POST receive the same set.
                    RequestHeaders headerArrs = new RequestHeaders(charSet);
                    long totalByte = 0L;

                    JSONObject customHeader = null;
                    boolean isJsonContent = false;
                    // headers must be a JSON object of name to value. A key equal to
                    // "Content-type" in any case whose value contains application/json switches
                    // the POST body to JSON. If parsing fails partway, the headers already copied
                    // stay and the body falls back to form encoding.
                    if (headers != null && headers.length() > 0) {
                        try {
                            customHeader = new JSONObject(headers);
                            Iterator<String> keys = customHeader.keys();
                            while(keys.hasNext()) {
                                String key = keys.next();
                                String value = customHeader.getString(key);
                                headerArrs.put(key, value);
                                if (key.equalsIgnoreCase("Content-type")) {
                                    String lowerCase = customHeader.getString(key).toLowerCase();
                                    if (lowerCase.contains("application/json")) {
                                        isJsonContent = true;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            isJsonContent = false;
                            e.printStackTrace();
                        }


                    }

                    if (cancelled) {
                        this.interrupt();
                        return;
                    }

                    // Any method other than POST, in any case, is sent as GET.
                    if (method.equalsIgnoreCase("POST")) {
                        HttpPost post = new HttpPost(url);
                        // Published under the lock before execute so cancel() can abort it while
                        // it is in flight.
                        synchronized (lock) {
                            postRequest = post;
                        }
                        Enumeration<String> headerKeys = headerArrs.keys();

                        while (headerKeys.hasMoreElements()) {
                            String key = headerKeys.nextElement();
                            post.addHeader(key, (String) headerArrs.get(key));
                        }

                        if (params != null && params.length() > 0) {
                            // params is re-serialized as a JSON string body. Content-type and
                            // User-Agent are looked up in the custom headers under the exact keys
                            // shown, and the defaults apply otherwise.
                            if (isJsonContent) {
                                try {
                                    final JSONObject json = new JSONObject(params);
                                    String msg = "StringEntity:: " + json.toString();
                                    post.setEntity(new StringEntity(json.toString(), charSet));
                                    post.setHeader("Accept", "application/json");
                                    post.setHeader("Content-type", customHeader.optString("Content-type", "application/json; charset="+charSet));
                                    post.setHeader("User-Agent", customHeader.optString("User-Agent", userAgent));
                                } catch (Exception ac) {
                                    ac.printStackTrace();
                                    // Parse failures are wrapped as IOException so the outer
                                    // handler reports them as -1.
                                    throw new IOException(ac);
                                }
                            } else {
                                // Each top-level key of params becomes one form field; for example
                                // {"a":"1","b":"x y"} is sent as a=1&b=x+y, encoded with charSet.
                                try {
                                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                                    JSONObject json = new JSONObject(params);
                                    Iterator keys = json.keys();
                                    while (keys.hasNext()) {
                                        String key = (String) keys.next();
                                        String value = json.getString(key);
                                        list.add(new BasicNameValuePair(key, value));
                                    }
                                    post.setEntity(new UrlEncodedFormEntity(list, charSet));
                                    post.setHeader("User-Agent", customHeader != null ? customHeader.optString("User-Agent", userAgent) : userAgent);
                                } catch (Exception ac) {
                                    ac.printStackTrace();
                                    throw new IOException(ac);
                                }
                            }
                        }

                        // Cookies are added after the custom headers, so the setHeader inside
                        // addCookieHeader replaces any Cookie header given in headers.
                        addCookieHeader(uri, post);

                        for(Header header : post.getAllHeaders()) {
                            LogUtil.logDebug(header.getName() + ":" + header.getValue());
                        }

                        response = client.execute(post);
                    } else {
                        HttpGet get = new HttpGet(url);
                        synchronized (lock) {
                            getRequest = get;
                        }
                        Enumeration<String> headerKeys = headerArrs.keys();
                        while (headerKeys.hasMoreElements()) {
                            String key = headerKeys.nextElement();
                            get.addHeader(key, (String) headerArrs.get(key));
                        }

                        // GET always carries a User-Agent, either the caller's or the fixed
                        // default.
                        if (customHeader == null) {
                            get.setHeader("User-Agent", userAgent);
                        } else {
                            get.setHeader("User-Agent", customHeader.optString("User-Agent", userAgent));
                        }

                        addCookieHeader(uri, get);

                        get.getAllHeaders();
                        response = client.execute(get);
                    }

                    int responseCode = response.getStatusLine().getStatusCode();
                    dataJson = new JSONObject();

                    // Checked after execute returns, so a cancel that arrives during the request
                    // still stops the task before anything is written.
                    if (cancelled) {
                        this.interrupt();
                        return;
                    }
                    // The request header object is reused to collect response headers, so the
                    // callback sees both, and response values overwrite request entries that share
                    // a name.
                    if (customHeader == null) customHeader = new JSONObject();
                    if (responseCode == HttpStatus.SC_OK) {

                        Header[] headers = response.getAllHeaders();

                        // A header that fails to be stored is skipped and does not stop the
                        // download.
                        for (Header header : headers) try {
                            customHeader.put(header.getName(), header.getValue());
                            String message = "key ["+header.getName()+"] value ["+header.getValue()+"]";
                            LogUtil.logInfo(message);
                        } catch(Exception ex) {

                        }

                        // For example, attachment; filename="docs/a%20b.txt" splits to
                        // "docs/a%20b.txt", which after quote removal and decoding becomes docs/a
                        // b.txt. Semicolons are then dropped, path gains /docs and the file name
                        // becomes a b.txt.
                        Header hd = response.getFirstHeader("Content-Disposition");

                        // getting file name
                        String filename = null;
                        if (hd != null) {
                            String[] tmpArr = hd.getValue().split("filename=");
                            if (tmpArr != null && tmpArr.length > 1) {
                                filename = tmpArr[1].replace("filename=", "").replace(
                                        "\"", "").trim();
                                String jsessFileName = decodeUrl(filename, charSet);

                                filename = jsessFileName.replace(";", "");
                                String[] fileArr = filename.split("/");
                                if (fileArr != null && fileArr.length > 1) {
                                    path = path + File.separator + filename.replace(File.separator + fileArr[fileArr.length-1], "");
                                    filename = fileArr[fileArr.length-1];
                                }
                            }
                        }

                        // Without a usable Content-Disposition, the last URL path segment is used;
                        // for example /files/report%202.pdf gives report 2.pdf.
                        if (filename == null) {
                            filename = new URL(url).getPath();
                            String[] fileArr = filename.split(File.separator);
                            if (fileArr != null)
                                filename = fileArr[fileArr.length-1];
                            filename = decodeUrl(filename, charSet);

                        }

                        HttpEntity entity = response.getEntity();
                        is = new BufferedInputStream(entity.getContent());

                        File dirPath = new File(path);
                        File file = new File(path + File.separator + filename);
                        File baseDir = new File(basePath);
                        // Canonical paths catch names such as ../x that would leave the base
                        // directory. This is checked before any directory or file is created, and
                        // a failure is reported as -1.
                        if (!isWithin(baseDir, dirPath) || !isWithin(baseDir, file)) {
                            throw new IOException("Invalid file name: " + filename);
                        }

                        if (!dirPath.exists()) {
                            dirPath.mkdirs();
                        }

                        // The name is updated to the one actually created so that the reported
                        // paths match the file on disk.
                        if (!encodeFileName) {
                            UniqueFileCreator creator = new UniqueFileCreator();
                            file = creator.createUniqueFile(file);
                            filename = file.getName();
                        } else {
                            // Reusing an existing file is fine here because FileOutputStream
                            // truncates it.
                            if (!file.exists()) file.createNewFile();
                        }

                        os = new BufferedOutputStream(new FileOutputStream(file));

                        // contentLength is -1 when the server sends none; the loop then runs to
                        // end of stream. A known length stops it once that many bytes have
                        // arrived; for example 10000 bytes arrive in reads of at most 4096.
                        long contentLen = entity.getContentLength();
                        long sentLen = 0L;
                        int readLen = 0;
                        byte[] buf = new byte[bufferSize];
                        while ((readLen = is.read(buf)) > 0) {
                            // A cancel during streaming leaves the partly written file in place;
                            // the streams are closed in finally.
                            if (cancelled) {
                                this.interrupt();
                                return;
                            }

                            sentLen += readLen;
                            totalByte = sentLen;
                            // Progress is reported before each chunk is written.
                            callback.onProgress(contentLen, sentLen);
                            os.write(buf, 0, readLen);

                            if (contentLen > sentLen || contentLen <= 0) continue;
                            break;
                        }
                        os.flush();

                        try {
                            // source is the plain file path; path and alias are its forms from
                            // IOUtils.
                            String value = path + File.separator + filename;
                            dataJson.put("source", value);
                            dataJson.put("path", IOUtils.toPathString(value));
                            dataJson.put("alias", IOUtils.toUriString(value));
                            // An empty 200 body also triggers onResult with the real status, and
                            // onSuccess still follows.
                            if (totalByte <= 0L) callback.onResult(responseCode, customHeader);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Non-200 statuses reach onSuccess with an empty data object and only the
                    // request headers.
                    if (cancelled) {
                        this.interrupt();
                    } else {
                        syncCookies(client);
                        callback.onSuccess(responseCode, customHeader, dataJson);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    JSONObject errorHeaders = new JSONObject();
                    if (headers != null && headers.length() > 0) {
                        try {
                            errorHeaders = new JSONObject(headers);
                        } catch (JSONException jsonE) {
                            String msg = "HttpDownloadManager: " + jsonE.getLocalizedMessage();
                        }
                    }
                    callback.onResult(-1, errorHeaders);
                } finally {
                    try {
                        if (os != null) os.close();
                    } catch (IOException ex) {
                        String msg = "HttpDownloadManager: " + ex.getLocalizedMessage();
                    }
                    try {
                        if (is != null) is.close();
                    } catch (IOException ex) {
                        String msg = "HttpDownloadManager: " + ex.getLocalizedMessage();
                    }

                    // Clearing the fields stops a later cancel() from aborting a request that has
                    // already finished.
                    synchronized (lock) {
                        postRequest = null;
                        getRequest = null;
                    }

                    // Each task owns its client, so its connection manager is shut down whatever
                    // the outcome.
                    client.getConnectionManager().shutdown();
                }
            }
        };

        thread.start();
    }

    /**
     * Canonical paths resolve .. and symbolic links first. The trailing separator on the prefix
     * keeps /data/dl from matching /data/dl2, while target equal to base still counts as inside.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    // escape stray '%' and '+' so they survive URL decoding
    public static String decodeUrl(String decodeURL, String encoding) {
        try {
            decodeURL = decodeURL.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            decodeURL = decodeURL.replaceAll("\\+", "%2B");
            decodeURL = URLDecoder.decode(decodeURL, encoding);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decodeURL;
    }

    /**
     * Runs only when the shared config's shouldRefresh flag is set. Each received cookie is
     * written to the WebView CookieManager under its domain, with a sync after each one. All
     * name=value pairs are then joined, for example a=1; JSESSIONID=xyz, and stored encrypted
     * under the JSESSIONID key. Errors are printed and swallowed.
     */
    private void syncCookies(DefaultHttpClient httpClient) {
        try {
            if (httpClient != null && MorpheusConfig.getInstance().shouldRefresh == true) {
                List<Cookie> cookieList = httpClient.getCookieStore().getCookies();

                if (cookieList == null || cookieList.isEmpty()) {
                    return;
                }
                CookieManager cookieManager = CookieManager.getInstance();
                StringBuilder sessionCookies = new StringBuilder();
                for (int i = 0; i < cookieList.size(); i++) {
                    Cookie cookie = cookieList.get(i);
                    String cookieString = cookie.getName() + "=" + cookie.getValue() + "; path=" + cookie.getPath() + " ; domain=" + cookie.getDomain();
                    cookieManager.setCookie(cookie.getDomain(), cookieString);
                    CookieSyncManager.getInstance().sync();
                    if (sessionCookies.length() > 0) sessionCookies.append("; ");
                    sessionCookies.append(cookie.getName()).append("=").append(cookie.getValue());
                }
                CoreUtils.putEncryptedValue("JSESSIONID", sessionCookies.toString(), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When the download-session-exception preference is empty or false, the WebView cookies for
     * the host are set as the Cookie header and the stored encrypted cookie string is added as a
     * second Cookie header. Any other value sends only the stored string. With no stored string,
     * nothing more is added.
     */
    public void addCookieHeader(URI uri, HttpRequest request) {
        String potal_useNative = CoreUtils.getAppPref("HYUNDAI_YHR_DOWNLOAD_SESSION_EXCEPTION", context);

        if (TextUtils.isEmpty(potal_useNative) || potal_useNative.equalsIgnoreCase("false")) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookieString = cookieManager.getCookie(uri.getHost());
            if (!TextUtils.isEmpty(cookieString)) {
                request.setHeader("Cookie", cookieString);
            }

            String cookie = CoreUtils.getDecryptedValue("JSESSIONID", true);
            if (TextUtils.isEmpty(cookie)) {
                return;
            }
            request.addHeader("Cookie", cookie);
        } else {
            String cookie = CoreUtils.getDecryptedValue("JSESSIONID", true);
            if (TextUtils.isEmpty(cookie)) {
                return;
            }
            request.addHeader("Cookie", cookie);
        }
    }

    /**
     * Only the first call with a matching URL has any effect. Aborting under the lock means the
     * worker cannot swap requests mid-abort. If no request exists yet, the flag alone stops the
     * worker at its next check.
     */
    public void cancel(String url) {
        if (cancelled == false && this.url.equals(url)) {
            cancelled = true;
            synchronized (lock) {
                if (getRequest != null) getRequest.abort();
                if (postRequest != null) postRequest.abort();
            }
        }
    }
}
