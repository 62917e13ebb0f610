/*
 * Downloads batches of resource archives described by JSON objects, checks each against an MD5
 * digest and extracts it beside the download location. The constructor sums the declared sizes and
 * starts a ResourceBatchThread for the first batch. That thread deletes the listed files and
 * launches one FileDownloadThread per file, one second apart. Each download thread either hands
 * off to a network module found by reflection or fetches over HTTP(S) itself, then marks its entry
 * done and calls onFileDownloaded, which starts the next batch or reports completion after the
 * last. Progress counters, the error flag and the callback are static, so all instances share them
 * and each constructor resets them.
 */
package mobile.client.android.library.core.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import client.android.library.core.common.MorpheusConfig;
import app.client.android.library.core.utils.CommonUtils;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.FileUtils;
import app.client.android.library.core.utils.HashUtil;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResourceUpdater {
    /**
     * One JSON object per batch; each needs "files" and "remove_files" arrays and may carry
     * total_file_size, role_id and version.
     */
    private JSONObject[] resources;
    /**
     * Joined directly to the temporary file name with no separator added, so it must end in one
     * for downloads to land inside it.
     */
    private String baseDir;
    /**
     * Key into the network configuration that tryExtendDownload uses to find a download module.
     */
    private String moduleName;

    /**
     * Static, so the callback of the most recently constructed updater receives every report.
     */
    private static UpdateCallback callback;

    /**
     * Denominator for progress percentages: the declared size sum, or a download's Content-Length
     * when nothing was declared.
     */
    private static int totalSize = 0;
    private static int totalFileSize = 0;
    private static int receivedSize = 0;
    /**
     * Points one past the running batch, so resources[fileIndex - 1] is always the active one.
     */
    private static int fileIndex = 0;
    /**
     * Set when the declared sizes sum to zero; download threads then take totalSize from their own
     * Content-Length.
     */
    private static boolean isEmpty = false;
    /**
     * Latched by reportError; read loops and unzip check it to stop early.
     */
    private static boolean hasError = false;
    private AbstractActivity activity;
    public static abstract class UpdateCallback {
        public abstract void onError(String errorCode, Exception e);
        public abstract void onUpdateFinished(String version, String roleId);
        public void onProgress(int total, int received, int remain, int percentage) {
            throw null;
        }

        public abstract void onAllDone();
    }

    public ResourceUpdater(JSONObject[] resources, String baseDir, String moduleName, UpdateCallback callback, AbstractActivity _activity) {
        this.resources = resources;
        this.baseDir = baseDir;
        this.moduleName = moduleName;
        ResourceUpdater.callback = callback;
        this.activity = _activity;

        fileIndex = 0;
        hasError = false;
        totalFileSize = 0;
        receivedSize = 0;
        isEmpty = false;

        // An empty array starts no thread, so the callback is never called.
        if (resources.length > 0) {
            try {
                for (int loop = 0; loop < this.resources.length; loop++) {
                    // Entries without a size add nothing; batches declaring 300 and 700 give
                    // totalSize 1000.
                    if (this.resources[loop].isNull("total_file_size") == false) {
                        totalFileSize += this.resources[loop].getInt("total_file_size");
                    }
                }

                totalSize = totalFileSize;

                if (totalSize == 0) {
                    isEmpty = true;
                }
            } catch (Exception e) {
            }

            // The post-increment leaves fileIndex at 1, so onFileDownloaded finds this batch at
            // index 0.
            ResourceBatchThread thread = new ResourceBatchThread(this.resources[fileIndex++]);
            thread.start();
        }
    }

    private class ResourceBatchThread extends Thread {
        JSONObject json = null;
        private JSONArray files;
        private JSONArray removeFiles;

        /**
         * The files array is read first, so if either key is missing removeFiles stays null and
         * run fails at its first loop, reporting an error.
         */
        public ResourceBatchThread(JSONObject resourceJson) {
            try {
                this.json = resourceJson;
                this.files = resourceJson.getJSONArray("files");
                this.removeFiles = resourceJson.getJSONArray("remove_files");

            } catch (Exception e) {
            }
        }

        @Override
        public void run() {

            boolean threadSuc = true;

            try {
                for(int loop = 0; loop < removeFiles.length(); loop++) {
                    // Each path is removed together with its ".enc" variant, the same pairing
                    // unzip keeps.
                    FileUtils.deleteFile(removeFiles.getString(loop).trim());
                    FileUtils.deleteFile(removeFiles.getString(loop).trim()+".enc");
                }
                for (int loop = 0; loop < files.length(); loop++) {
                    // Name is the current milliseconds followed by the loop index; 5000 ms and
                    // index 12 give "500012.zip". The sleep below also moves the clock between
                    // names.
                    String tmp = Long.toString((Calendar.getInstance().getTimeInMillis())) + loop + ".zip";

                    FileDownloadThread downThread = new FileDownloadThread(files.getJSONObject(loop), tmp);
                    downThread.start();

                    // Downloads run concurrently; this thread does not wait for them.
                    Thread.sleep(1000);
                }

                // A batch with no files marks itself done and calls onFileDownloaded directly,
                // whose all-done check passes on an empty array, so the chain moves to the next
                // batch.
                if (files.length() <= 0) {
                    json.put("done", true);
                    onFileDownloaded(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
                threadSuc = false;
            }

            // reportError notifies only once per run, so this adds nothing if a download already
            // failed.
            if (callback != null && !threadSuc) {
                reportError();
                Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #1");
            }
        }
    }

    /**
     * Synchronized so concurrent download threads run the all-done check one at a time. With three
     * files, the first two callers return early and only the third goes on. The json argument only
     * signals a finish and is replaced below.
     */
    private synchronized void onFileDownloaded(JSONObject json) {
        try {
            JSONArray array = resources[fileIndex - 1].getJSONArray("files");

            for (int loop = 0; loop < array.length(); loop++) {
                if (array.getJSONObject(loop).isNull("done") == true || array.getJSONObject(loop).getBoolean("done") == false) {
                    Logger2.debug("UpdateResource RES", "Resource download is not finished.");
                    return;
                }
            }

            String version;

            json = resources[fileIndex - 1];

            Logger2.debug("UpdateResource RES", "Resource download is successed!!");

            String roleId = null;
            if (json.has("role_id")) {
                roleId = json.getString("role_id");
            }

            // Continue with the next resource set before reporting completion
            if (fileIndex < resources.length) {
                ResourceBatchThread batch = new ResourceBatchThread(resources[fileIndex++]);
                batch.start();
                return;
            }

            // Only the last batch's version is reported; a missing key throws into the catch and
            // reports an error.
            version = json.getString("version");
            callback.onUpdateFinished(version, roleId);

            if (callback != null) {
                // Forces a final 100% report whatever the byte counts reached.
                callback.onProgress(100, 100, 0, 100);
                callback.onAllDone();

                // A preference of "true" in any letter case clears the app cache directory and,
                // for MainActivity, the web view's cache and form data; the web view is touched
                // via runOnUiThread because Android WebView calls belong on the UI thread.
                String value = CoreUtils.getAppPref("KEY_RESOURCE_UPDATE_CACHE_CLEAR", activity);
                if(!TextUtils.isEmpty(value) && Boolean.valueOf(value.toLowerCase())){
                    deleteDir(activity, null);
                    if(activity instanceof MainActivity){
                        final MainActivity mainActivity = (MainActivity)activity;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mainActivity.obtainWebView().clearCache(true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    mainActivity.obtainWebView().clearFormData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            }

        } catch (Exception e) {
            reportError();
            Logger2.debug("UpdateResource RES", "httpUpdateCallBack.onFail #4");
        }
    }

    /**
     * Recurses into subdirectories and deletes only files, so the directory tree itself remains. A
     * null listFiles result throws into the catch and ends the pass quietly.
     */
    private void deleteDir(Context context, File cacheDir){
        if(cacheDir == null){
            cacheDir = context.getCacheDir();
        }
        if(cacheDir == null)
            return;
        File[] flist = cacheDir.listFiles();
        try{
            for(int i=0;i<flist.length;i++){
                if(flist[i].isDirectory()){
                    deleteDir(context, flist[i]);
                }else{
                    flist[i].delete();
                }
                try{
                    LogUtil.logVerbose(flist[i].getAbsolutePath());
                }catch(Exception e){
                }
            }
        }catch(Exception e){
        }
    }

    /**
     * Holds the last digit of the last reported percentage; static and shared like the counters.
     */
    static int lastPercent = -1;

    // Reports progress only when the last digit of the percentage changes, or once it reaches 100
    public static synchronized void updateProgress(int received) {
        // With totalSize 1000 and 230 bytes in, percent is 23 and rem 3; reaching 239 stays at 23
        // and is silent, while 240 gives rem 4 and reports. A jump from 23 to 33 keeps digit 3 and
        // is not reported.
        receivedSize += received;

        int remain = totalSize - receivedSize;
        int percent = (int) (((double) receivedSize / (double) totalSize) * 100);

        int rem = percent % 10;

        String method = "deliveryProgressInfo";

        if (percent >= 100) {
            callback.onProgress(totalSize, receivedSize, remain, percent);
            Logger2.debug("UpdateResource RES", method + " total[" + totalSize + "], received[" + receivedSize + "], remain[" + remain + "], percentage[" + percent + "]");
        }
        else if (lastPercent != rem) {
            lastPercent = rem;

            callback.onProgress(totalSize, receivedSize, remain, percent);
            Logger2.debug("UpdateResource RES", method + " total[" + totalSize + "], received[" + receivedSize + "], remain[" + remain + "], percentage[" + percent + "]");
        }
    }

    /**
     * Downloads one archive entry to localFile, verifies and extracts it, and marks the entry done
     * for onFileDownloaded.
     */
    public class FileDownloadThread extends Thread {

        private JSONObject json;
        private String url;
        private String md5;
        private File localFile;
        /**
         * Cleared on MD5 or unzip failure; run then reports an error instead of marking the entry
         * done.
         */
        boolean finished = true;
        long contentLength = 0;

        public FileDownloadThread(JSONObject json, String tmp) {
            try {
                this.md5 = json.getString("md5").trim();
                this.url = json.getString("url").trim();
                this.json = json;
                // The file lives directly in baseDir, so extraction below also targets baseDir.
                this.localFile = new File(baseDir + tmp);

                Logger2.debug("DownloadResourcesThread", url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Lets the configured network module take over the download when it provides extendResourceFileDownload
        private boolean tryExtendDownload(String url, File localFile, FileDownloadThread downloadThread) {
            try {
                // Returns true when the method exists and returns normally, whatever its result;
                // run then stops, leaving any done marking to the module, which receives this
                // thread. Only the four listed exceptions yield false; any other one propagates
                // out of run.
                HashMap<String, Object> networkConfig = MorpheusConfig.getInstance().networkInfo.get(moduleName);
                Object networkModule = MorpheusConfig.getInstance().getNetworkManager(networkConfig);
                Method apiCall = networkModule.getClass().getMethod("extendResourceFileDownload", new Class[] { String.class, File.class, FileDownloadThread.class });
                Object result = apiCall.invoke(networkModule, url, localFile, downloadThread);
                Logger2.debug("HttpAppUpdatingManager", "extendResourceFileDownload " + (result != null ? result.getClass().getName() : null) + " : " + result);
            }
            catch (IllegalAccessException e) {
                return false;
            }
            catch (NoSuchMethodException e) {
                return false;
            }
            catch (IllegalArgumentException e) {
                return false;
            }
            catch (InvocationTargetException e) {
                return false;
            }
            return true;
        }

        @Override
        public void run() {

            if(tryExtendDownload(url, localFile, this)) {
                return;
            }

            try {
                Logger2.debug("onProgress", "내부 모듈을 이용하여 다운로드 합니다.");
                Logger2.debug("onProgress", "Will download res file[" + localFile.getPath() + "]");

                HttpURLConnection conn = null;

                // HttpURLConnection does not follow redirects that switch between http and https,
                // so each 301, 302 or 307 is followed here by reopening the Location URL until a
                // response carries no redirect.
                while (true) {
                    conn = openConnection(url);

                    url = getRedirectLocation(conn);

                    if (url == null)
                        break;

                    conn.disconnect();
                }

                // -1 when the server sends no length.
                contentLength = conn.getContentLength();

                int bufferSize = BUFFER_SIZE;

                // Shrinks the buffer for small bodies: a 4000-byte response gets a 4000-byte
                // buffer instead of 10 KB.
                if (conn.getContentLength() > 0 && bufferSize > conn.getContentLength()) {
                    bufferSize = conn.getContentLength();
                }

                byte[] buffer = new byte[bufferSize];

                BufferedOutputStream output = null;
                BufferedInputStream input = null;
                try {
                    output = new BufferedOutputStream(new FileOutputStream(localFile));
                    input = new BufferedInputStream(conn.getInputStream());

                    // Locks on the class, as the static synchronized updateProgress does, so the
                    // reset is not interleaved with progress updates. With several files in one
                    // empty-declared batch, each overwrites totalSize with its own length.
                    synchronized (ResourceUpdater.class) {
                        if (isEmpty) {
                            totalSize = conn.getContentLength();
                            receivedSize = 0;
                        }
                    }

                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        // Another thread reported an error; the finally block still closes both
                        // streams and the entry is never marked done.
                        if (hasError)
                            return;

                        output.write(buffer, 0, len);

                        updateProgress(len);
                    }
                    output.flush();
                } finally {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                    conn.disconnect();
                }

                Logger2.info("UpdateResource RES", "server md5: " + md5 + " client md5 : " + HashUtil.md5File(localFile.getPath()));
                Logger2.info("UpdateResource RES", "downFile.getPath(): " + localFile.getPath() + "file size [" + localFile.length() + "]");

                // Hex digests are compared ignoring case.
                if (!md5.equalsIgnoreCase(HashUtil.md5File(localFile.getPath()))) {
                    finished = false;
                    LogUtil.logError("MD5 CHECK ERROR");
                }
                else {
                    String name = localFile.getPath();
                    // Keeps the path up to and including the last '/', i.e. the directory holding
                    // the archive.
                    String outputPath = name.substring(0, name.lastIndexOf('/')+1);
                    if(!unzip(new FileInputStream(localFile), new File(outputPath))) {
                        finished = false;
                        LogUtil.logError("UNZIP ERROR");
                    }
                }

                FileUtils.deleteFile(CommonUtils.getFileName(localFile.getPath()));

                // A failed file stops the chain: the batch never finishes, so no further batch
                // starts.
                if (!finished) {
                    reportError();
                    Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #2");
                    return;
                }

                // The JSON object is the same entry held in resources, so this flag is what
                // onFileDownloaded's check reads.
                json.put("done", true);
                onFileDownloaded(json);

            } catch (Exception e) {
                e.printStackTrace();

                reportError();
                Log.i("UpdateResource RES", "httpUpdateCallBack.onFail #3");

                // Logs the downloaded body as text, such as an error page returned instead of an
                // archive.
                try {
                    LogUtil.logError(FileUtils.readFileText(localFile.getAbsolutePath(), "utf-8"));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Opens and connects a GET with 180-second connect and read timeouts, so getRedirectLocation
     * can read the response code. For https hosts matched by isOpensslHost, while an openssl
     * hostname is configured, it installs the custom socket factory and a verifier requiring both
     * a configured host and a pass by the default verifier.
     */
    private HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection.setFollowRedirects(true);
        HttpsURLConnection.setFollowRedirects(true);

        HttpURLConnection conn = null;

        URL urlv = new URL(url);

        if (urlv.getProtocol().toLowerCase().equals("https")) {
            HttpsURLConnection https = (HttpsURLConnection) urlv.openConnection();

            if(!TextUtils.isEmpty(MorpheusConfig.getInstance().getOpensslHostname()) && MorpheusConfig.getInstance().isOpensslHost(urlv.getHost())) {
                SSLSocketFactory opensslFactory = opensslSocketFactory();
                if (opensslFactory != null) {
                    https.setSSLSocketFactory(opensslFactory);
                }
                https.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return MorpheusConfig.getInstance().isOpensslHost(hostname) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            }

            conn = (HttpURLConnection) https;

        } else {
            conn = (HttpURLConnection) urlv.openConnection();
        }

        conn.setRequestMethod("GET");

        conn.setConnectTimeout(180000);
        conn.setReadTimeout(180000);

        conn.setDoInput(true);
        conn.setDoOutput(false);

        conn.connect();

        return conn;
    }

    /**
     * Returns the Location header for 301, 302 or 307; any other code, a null connection or an
     * error while reading gives null and ends the redirect loop.
     */
    private String getRedirectLocation(HttpURLConnection conn) {
        String redirect = null;
        if (conn == null) {
            return null;
        }

        try {
            if (conn.getResponseCode() == 301 || conn.getResponseCode() == 307 || conn.getResponseCode() == 302) {
                LogUtil.logError("" + conn.getResponseCode());
                redirect = conn.getHeaderField("Location");
            }
        }
        catch(Exception e) {

        }
        return redirect;
    }
    /**
     * The first call sets the flag and notifies the callback; later calls do nothing until a
     * constructor resets the flag.
     */
    public static void reportError() {
        if (hasError == false) {
            hasError = true;
            callback.onError("UPDATE_RESOURCE_ERROR", null);
        }
    }
    /**
     * Builds a TLS factory whose server check first tests each certificate's validity window, then
     * defers to the platform default trust manager. Expiry and not-yet-valid errors become
     * CertificateException. Returns null if setup fails, and openConnection then keeps the default
     * factory.
     */
    private static SSLSocketFactory opensslSocketFactory() {
        final X509TrustManager platformTrust;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            platformTrust = (X509TrustManager) tmf.getTrustManagers()[0];
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        TrustManager[] trustManagers = new TrustManager[] { new X509TrustManager() {
            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws java.security.cert.CertificateException {
                try {
                    if (MorpheusConfig.getInstance().isPaused) {
                        return;
                    }

                    for (X509Certificate cert : certs) {
                        cert.checkValidity();
                    }
                }
                catch (CertificateExpiredException e) {
                    throw new java.security.cert.CertificateException("Certificate not valid or trusted.");
                }
                catch (CertificateNotYetValidException e) {
                    throw new java.security.cert.CertificateException(e.getMessage());
                }
            }
            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws java.security.cert.CertificateException {
                try {
                    for (X509Certificate cert : certs) {
                        cert.checkValidity();
                    }
                    platformTrust.checkServerTrusted(certs, authType);
                }
                catch (CertificateExpiredException e) {
                    throw new java.security.cert.CertificateException("Certificate not valid or trusted.");
                }
                catch (CertificateNotYetValidException e) {
                    throw new java.security.cert.CertificateException(e.getMessage());
                }
            }
        } };

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, trustManagers, new java.security.SecureRandom());
            return sc.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Cap for the download buffer and the per-entry copy buffer: 10 KB.
     */
    static private final int BUFFER_SIZE = 10*1024;
    /**
     * Reads entries in order and stops on the error flag, on an entry resolving outside the target
     * directory, or on a write failure, returning false; files already written stay in place.
     */
    private boolean unzip(InputStream is, File extractToDirectory) throws IOException {

        boolean success = true;
        ZipArchiveInputStream zipfile = new ZipArchiveInputStream(is);
        ZipArchiveEntry entry;
        while ((entry=zipfile.getNextZipEntry()) != null) {
            if (hasError == true) {
                zipfile.close();
                return false;
            }

            String fileNameToUnzip = entry.getName();
            Logger2.debug("UpdateResource RES", "fileNameToUnzip => [ "+ fileNameToUnzip +" ]");

            // Canonical paths resolve "..": with base /data/res, "a/b.js" gives /data/res/a/b.js
            // and passes, while "../c" gives /data/c and ends extraction with false.
            File file = new File(extractToDirectory, fileNameToUnzip);
            String basePath = extractToDirectory.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
                success = false;
                LogUtil.logError("INVALID ENTRY PATH");
                break;
            }
            if (entry.isDirectory()) {
                file.mkdir();
            } else {
                File directory = new File(file.getParent());
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                try {
                    writeEntry(zipfile, file);
                    // An extracted file replaces its encrypted or plain counterpart
                    if(fileNameToUnzip.contains(".enc")) {
                        // Removes every ".enc" in the name, so "img/logo.png.enc" deletes
                        // "img/logo.png" if present.
                        File originalFile = new File(extractToDirectory, fileNameToUnzip.replace(".enc", ""));
                        if(originalFile.exists()) {
                            originalFile.delete();
                            LogUtil.logInfo(originalFile.getName() + "  deleted");
                        }
                    }
                    else {
                        File originalFile = new File(extractToDirectory,  fileNameToUnzip+".enc");
                        if(originalFile.exists()) {
                            originalFile.delete();
                            LogUtil.logInfo(originalFile.getName() + "  deleted");
                        }
                    }
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                    break;
                }
            }
        }
        zipfile.close();
        return success;
    }

    /**
     * ZipArchiveInputStream's read returns -1 at the end of the current entry, so the loop copies
     * exactly one entry; the caller ignores the returned file.
     */
    private File writeEntry(ZipArchiveInputStream zipfile, File entryFile) throws IOException {
        BufferedOutputStream entryOutputStream = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(entryFile);
            entryOutputStream = new BufferedOutputStream(fos);

            byte[] buffer = new byte[BUFFER_SIZE];
            int len;

            while ((len=zipfile.read(buffer)) != -1) {
                entryOutputStream.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            entryOutputStream.flush();
            if(fos != null) {
                fos.close();
            }
            entryOutputStream.close();
        }
        return entryFile;
    }
}
