/*
 * Exposes document-viewing calls to the page in a WebView and opens files, remote or bundled, in a
 * matching viewer. Remote URLs either go to a DocViewerActivity wrapped in the docs.google.com
 * gview address, or are downloaded on a worker thread into a fixed file under external storage and
 * then handed to ExDocumentViewer. The older entry points report back by loading a
 * javascript:CBExWNViewer('...') call into the WebView, and the wn2Plugin methods return a JSON
 * string with "status" and "message" instead. The download path shares the inherited
 * progressDialog: docLocalViewer shows it and progressDialogClear must run on every exit of the
 * worker thread.
 */
package m.client.library.plugin.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import app.client.android.library.core.control.PluginInterface;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.FileUriUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin bound to one caller activity and one WebView, both passed up to PluginInterface and used
 * as callerObject and webView for toasts, intents and result callbacks.
 */
public class WNInterfaceViewer extends PluginInterface {
    /**
     * These three banner strings are only printed together by onPluginCreate.
     */
    String version = "version  \t\t[ 2.1.1.7 ]";
    String date = "release_date \t[ 2020.04.14 ]";
    String name = "name\t\t\t[ Plug-In DocViewer ]";
    /**
     * Size in bytes of the copy buffer used when writing a downloaded file; each read moves at
     * most this many bytes.
     */
    final static int BUFF_SIZE = 8192;

    public WNInterfaceViewer(AbstractActivity callerObject, WebView webView) {
        super(callerObject, webView);
    }

    @Override
    public void onPluginActivityResult(int requestCode, int resultCode, String result) {
        // do nothing
    }

    @Override
    public void onPluginCreate(Activity callerObject) {
        // Logs the plugin banner once per create as a single warning entry, one string per line.
        LogUtil.logWarn("==================================\n" + name + "\n" + version + "\n" + date);
    }

    /**
     * params must parse as a JSON object; otherwise a short toast is shown and no viewer starts.
     * The url itself is not checked here.
     */
    public void docActViewer(final String url, final String params) {
        try {
            JSONObject j = new JSONObject(params);
        } catch (Exception e) {
            Toast.makeText(this.callerObject, "입력값이 옳바르지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        final String finalUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);
        Log.e("TEST", finalUrl);

        // Started from the WebView's context rather than callerObject; DocViewerActivity reads the
        // wrapped address from the "url" extra.
        Intent intent = new Intent(this.webView.getContext(), DocViewerActivity.class);
        intent.putExtra("url", finalUrl);
        this.webView.getContext().startActivity(intent);
    }

    /**
     * Safe to call repeatedly: after the first call the field is null and later calls do nothing.
     */
    public void progressDialogClear() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog.cancel();
            progressDialog = null;
        }
    }


    /**
     * Relative names open straight away from local storage; anything else is treated as a URL,
     * downloaded in the background, then opened by ExDocumentViewer.
     */
    public void docLocalViewer(final String url_name, final String params) {
        try {
            JSONObject j = new JSONObject(params);
        } catch (Exception e) {
            Toast.makeText(this.callerObject, "입력값이 옳바르지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        Logger2.info("docLocalViewer", "url_name => " + url_name);

        if (CoreUtils.isRelativeUrl(url_name)) {
            ExDocumentViewer(url_name);
        } else {
            // The dialog is indeterminate and cancelable; every exit path of the thread below
            // calls progressDialogClear so it does not stay on screen.
            progressDialog = ProgressDialog.show(callerObject, null, "Viewer 준비중...", true, true);

            // Network and file I/O run off the UI thread; each message to the page is posted back
            // with runOnUiThread because the WebView is driven from that thread.
            Thread t1 = new Thread() {
                @Override
                public void run() {
                    URL url = null;
                    // A malformed URL ends the download before any connection, reports back
                    // through CBExWNViewer and clears the dialog.
                    try {
                        url = new URL(url_name);
                    } catch (MalformedURLException e1) {
                        e1.printStackTrace();
                        StringBuffer sBuffer = new StringBuffer();
                        sBuffer.append("javascript:CBExWNViewer('다운로드 URL이 옳바르지 않습니다.');");
                        callerObject.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WNInterfaceViewer.this.webView.loadUrl(sBuffer.toString());
                            }
                        });
                        progressDialogClear();
                        return;
                    }
                    int filesize = 0;
                    String localPath = "";
                    String fnamw = "viewFile";
                    String file_name = null;
                    try {
                        // The local file name is picked by substring match on the lowercased URL,
                        // so longer extensions are tested before their prefixes: "Report.DOCX"
                        // hits ".docx" and becomes viewFile.docx instead of viewFile.doc. Unknown
                        // types stop here, before any network access.
                        String tmp_path = url_name.toLowerCase();
                        if (tmp_path.contains(".pdf")) {
                            file_name = fnamw + ".pdf";
                        } else if (tmp_path.contains(".hwp")) {
                            file_name = fnamw + ".hwp";
                        } else if (tmp_path.contains(".txt")) {
                            file_name = fnamw + ".txt";
                        } else if (tmp_path.contains(".docx")) {
                            file_name = fnamw + ".docx";
                        } else if (tmp_path.contains(".doc")) {
                            file_name = fnamw + ".doc";
                        } else if (tmp_path.contains(".xlsx")) {
                            file_name = fnamw + ".xlsx";
                        } else if (tmp_path.contains(".xls")) {
                            file_name = fnamw + ".xls";
                        } else if (tmp_path.contains(".pptx")) {
                            file_name = fnamw + ".pptx";
                        } else if (tmp_path.contains(".ppt")) {
                            file_name = fnamw + ".ppt";
                        } else if (tmp_path.contains(".jpg")) {
                            file_name = fnamw + ".jpg";
                        } else if (tmp_path.contains(".jpeg")) {
                            file_name = fnamw + ".jpeg";
                        } else if (tmp_path.contains(".gif")) {
                            file_name = fnamw + ".gif";
                        } else if (tmp_path.contains(".png")) {
                            file_name = fnamw + ".png";
                        } else if (tmp_path.contains(".tiff")) {
                            file_name = fnamw + ".tiff";
                        } else if (tmp_path.contains(".tif")) {
                            file_name = fnamw + ".tif";
                        } else if (tmp_path.contains(".html")) {
                            file_name = fnamw + ".html";
                        } else if (tmp_path.contains(".htm")) {
                            file_name = fnamw + ".htm";
                        } else {
                            StringBuffer sBuffer = new StringBuffer();
                            sBuffer.append("javascript:CBExWNViewer('지원하지 않는 파일형식입니다.');");
                            callerObject.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WNInterfaceViewer.this.webView.loadUrl(sBuffer.toString());
                                }
                            });
                            progressDialogClear();
                            return;
                        }

                        // The response body is read as-is; the connect timeout is 60 * 1000 ms,
                        // i.e. 60 seconds.
                        HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
                        urlconn.setDoInput(true);
                        urlconn.setConnectTimeout(60 * 1000);
                        urlconn.connect();
                        InputStream is = urlconn.getInputStream();


                        localPath = Environment.getExternalStorageDirectory().getCanonicalPath()
                                +  File.separator + file_name;


                        // This second assignment is the one that counts: the directory is
                        // <external storage>/Android/<package name>/viewFile, and the file name is
                        // appended after the directory exists.
                        localPath = Environment.getExternalStorageDirectory().getCanonicalPath()
                                + "/Android/" + callerObject.getPackageName() + "/" + fnamw;

                        // Creates every missing level of the directory, since File.createNewFile
                        // below fails when the parent is absent.
                        createDir(localPath);

                        localPath = localPath + File.separator +  file_name;

                        File file = new File(localPath);
                        // Each download reuses the same name, so a previous file is removed first;
                        // createNewFile returns false for an existing file and the copy would then
                        // be skipped.
                        if (file.exists()) {
                            file.delete();
                            LogUtil.logInfo(file.getParentFile().getName() + "  deleted");
                        }

                        if (file.createNewFile()) {
                            byte[] buf = new byte[BUFF_SIZE];
                            FileOutputStream fos = new FileOutputStream(localPath);
                            BufferedOutputStream dest = new BufferedOutputStream(fos);
                            BufferedInputStream bis = new BufferedInputStream(is);
                            int len;
                            // Copies in BUFF_SIZE chunks until read returns -1; closing dest
                            // flushes the buffered bytes to the file.
                            while ((len = bis.read(buf)) != -1) {
                                dest.write(buf, 0, len);
                            }
                            dest.close();
                        }
                        filesize = (int) file.length();
                    } catch (IOException e) {
                        Logger2.error("ExtendWNInterface.java", e.toString());
                        StringBuffer sBuffer = new StringBuffer();
                        sBuffer.append("javascript:CBExWNViewer('파일 다운로드중 Error가  발생 하였습니다.\n다시 시도하여 주십시요.');");
                        callerObject.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                WNInterfaceViewer.this.webView.loadUrl(sBuffer.toString());
                            }
                        });
                        progressDialogClear();
                        return;
                    }
                    // ExDocumentViewer runs on this worker thread; it posts its own page messages
                    // to the UI thread.
                    final String finalLocalPath = localPath;
                    progressDialogClear();
                    ExDocumentViewer(finalLocalPath);
                }
            };
            t1.start();
        }
    }

    /**
     * Opens an existing file with ACTION_VIEW, picking the MIME type from the path; a missing
     * file, an unknown type or no handling app each produce a CBExWNViewer message instead.
     */
    public void ExDocumentViewer(String filePath) {
        Logger2.info("ExDocumentViewer", "filePath => " + filePath);

        File file = new File(filePath);
        if (file.exists()) {

            // FileUriUtils supplies the URI handed to the other app, and
            // FLAG_GRANT_READ_URI_PERMISSION lets that app read it.
            Uri uri = FileUriUtils.getFileUri(callerObject, filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String strMimeType = null;

            // Matching is case-sensitive on the path as given; downloaded files always carry a
            // lowercase extension from docLocalViewer. The first matching test wins, e.g. ".docx"
            // is caught by the ".doc" test and gets application/msword.
            if (filePath.contains(".pdf")) {
                strMimeType = "application/pdf";
            } else if (filePath.contains(".hwp")) {
                strMimeType = "application/hwp";
            } else if (filePath.contains(".png") || filePath.contains(".jpeg") || filePath.contains(".jpg") || filePath.contains(".gif") || filePath.contains(".tiff")) {
                strMimeType = "image/jpeg";
            } else if (filePath.contains(".doc") || filePath.contains(".docx")) {
                strMimeType = "application/msword";
            } else if (filePath.contains(".xls") || filePath.contains(".xlsx")) {
                strMimeType = "application/vnd.ms-excel";
            } else if (filePath.contains(".ppt") || filePath.contains(".pptx")) {
                strMimeType = "application/vnd.ms-powerpoint";
            } else if (filePath.contains(".htm") || filePath.contains(".html")) {
                strMimeType = "text/html";
            } else {
                StringBuffer sBuffer = new StringBuffer();
                sBuffer.append("javascript:CBExWNViewer('지원하지 않는 파일형식입니다.');");
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(sBuffer.toString());
                    }
                });
                return;
            }
            intent.setDataAndType(uri, strMimeType);

            // Launch failure surfaces as ActivityNotFoundException when no installed app accepts
            // the URI and type.
            try {
                callerObject.startActivity(intent);
            }
            catch (ActivityNotFoundException e) {
                callerObject.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuffer sBuffer = new StringBuffer();
                        sBuffer.append("javascript:CBExWNViewer('해당파일을 실행할 수 있는 어플리케이션이 없습니다.\n파일을 열 수 없습니다.');");
                        webView.loadUrl(sBuffer.toString());
                    }
                });
            }
        } else {
            // Reached when the path does not exist, including a relative name from docLocalViewer
            // that is not present.
            callerObject.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    StringBuffer sBuffer = new StringBuffer();
                    sBuffer.append("javascript:CBExWNViewer('File 없음');");
                    webView.loadUrl(sBuffer.toString());
                }
            });

        }
    }


    /**
     * Rebuilds the path from the root one segment at a time and calls mkdir on each missing level.
     * For "/storage/x/y" the split gives "", "storage", "x", "y", so the first step is the root
     * and the rest add one level each.
     */
    public void createDir(String path) {
        String[] pathArray = path.split("/");

        String temp = "";
        for (int position = 0; position < pathArray.length; position++) {
            String p = File.separator + pathArray[position];
            temp += p;
            File folder = new File(temp);
            if (!folder.exists()) {
                folder.mkdir();
            }
        }
    }


    /**
     * Dispatcher for the page: params must be JSON with string fields "url" and "local"; missing
     * either one shows the toast and returns.
     */
    public void exWnDocViewer(final String callback_name, final String params) {
        String url_name = null, local_name = null;
        try {
            JSONObject j = new JSONObject(params);
            url_name = j.getString("url");
            local_name = j.getString("local");
        } catch (Exception e) {
            Toast.makeText(this.callerObject, "입력값이 옳바르지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        // "local" is compared case-insensitively via toUpperCase, so "true" and "True" both select
        // the download-and-open path; any other value uses the gview viewer.
        if (local_name.toUpperCase().equals("TRUE")) {
            docLocalViewer(url_name, params);
        } else {
            docActViewer(url_name, params);
        }
    }


    /**
     * Opens a document for the page and returns a JSON string with "status" SUCCESS or FAIL and a
     * "message". PDFs go to MuPDFActivity with the orientation and animation values; other
     * supported types go to an external app by MIME type.
     */
    public String wn2PluginViewerDocOpen(String argsJsonStr) {
        String methodName = "wn2PluginViewerDocOpen";
        String args = "WNInterfaceViewer " + methodName + ":: " + argsJsonStr;

        String resultJsonStr = null;

        JSONObject jsonRtn = new JSONObject();

        JSONObject jsonArgs;
        String path = null, orientation = null, animation = null;
        try {
            jsonArgs = new JSONObject(argsJsonStr);
            path = jsonArgs.getString("path");
            orientation = jsonArgs.getString("orientation");
            animation = jsonArgs.getString("animation");
        } catch (JSONException e1) {
            // If only "path" was read before the exception, the method continues with orientation
            // and animation still null; the FAIL entries put here are replaced by the later
            // result.
            try {
                jsonRtn.put("status", "FAIL");
                jsonRtn.put("message", "파라메터가 올바르지 않습니다.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // without a path there is nothing to open
            if (path == null) {
                return jsonRtn.toString();
            }
        }
        try {

            final File file;
            String sz_Fiile = "";


            if (path.startsWith("file://")) {
                path = path.replace("file://", "");
                sz_Fiile = android.os.Environment.getExternalStorageDirectory() + "/" + path;
                // Both sides are canonicalized, so a path using ".." to leave external storage is
                // refused with "File 없음". An IOException here falls to the generic catch and
                // returns whatever jsonRtn already holds.
                if (!isInsideDir(android.os.Environment.getExternalStorageDirectory(), new File(sz_Fiile))) {
                    jsonRtn.put("status", "FAIL");
                    jsonRtn.put("message", "File 없음");
                    return jsonRtn.toString();
                }
            }else {
                sz_Fiile = IOUtils.resolvePath(callerObject, path);
            }

            file = new File(sz_Fiile);
            String sz_Fiile_tmp = "";
            if (sz_Fiile.startsWith("file:///android_asset")) {
                sz_Fiile_tmp = sz_Fiile.substring("file:///android_asset".length());
            }
            sz_Fiile_tmp = removeStartsFileSeparator(sz_Fiile_tmp);
            // The document counts as present if found as a plain file or asset, each either as
            // named or with an ".enc" suffix.
            if (FileUriUtils.fileExists(sz_Fiile) ||
                    FileUriUtils.fileExists(sz_Fiile + ".enc") ||
                    FileUriUtils.assetExists(callerObject.getApplicationContext(), sz_Fiile_tmp) ||
                    FileUriUtils.assetExists(callerObject.getApplicationContext(), sz_Fiile_tmp + ".enc")) {




                Uri uri = FileUriUtils.getFileUri(callerObject, sz_Fiile);
                Intent intent = new Intent(Intent.ACTION_VIEW);

                /* 해당 파일을 실행하기 위해 필요한 권한 부여 */
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                String strMimeType = null;

                String filePath = sz_Fiile.toLowerCase();
                // The type is decided on the lowercased path, so ".PDF" also opens in
                // MuPDFActivity; that branch returns SUCCESS at once without the ACTION_VIEW
                // intent.
                if (filePath.contains(".pdf")) {
                    Intent muPDFIntent = new Intent(callerObject, MuPDFActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is added for the viewer launched from callerObject.
                    muPDFIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    muPDFIntent.putExtra(MuPDFActivity.EXTRA_PDFFILENAME, sz_Fiile);
                    muPDFIntent.putExtra("orientation", orientation);
                    muPDFIntent.putExtra("animation", animation);
                    callerObject.startActivity(muPDFIntent);

                    jsonRtn.put("status", "SUCCESS");
                    jsonRtn.put("message", "");
                    return jsonRtn.toString();
                }
                else if (filePath.contains(".hwp")) {
                    strMimeType = "application/hwp";
                }
                else if (filePath.contains(".png") || filePath.contains(".jpeg") || filePath.contains(".jpg") || filePath.contains(".gif") || filePath.contains(".tiff")) {
                    strMimeType = "image/jpeg";
                }
                else if (filePath.contains(".doc") || filePath.contains(".docx")) {
                    strMimeType = "application/msword";
                }
                else if (filePath.contains(".xls") || filePath.contains(".xlsx")) {
                    strMimeType = "application/vnd.ms-excel";
                }
                else if (filePath.contains(".ppt") || filePath.contains(".pptx")) {
                    strMimeType = "application/vnd.ms-powerpoint";
                }
                else if (filePath.contains(".htm") || filePath.contains(".html")) {
                    strMimeType = "text/html";
                }
                else {
                    jsonRtn.put("status", "FAIL");
                    jsonRtn.put("message", "지원하지 않는 파일형식입니다.");
                    return jsonRtn.toString();
                }
                // Only reached for the non-PDF types above; ".docx", ".xlsx" and ".pptx" share the
                // MIME type of their shorter prefixes because those tests match first.
                intent.setDataAndType(uri, strMimeType);

                // SUCCESS means the activity was started, not that the file was displayed.
                try {
                    callerObject.startActivity(intent);

                    jsonRtn.put("status", "SUCCESS");
                    jsonRtn.put("message", "SUCCESS");
                } catch (ActivityNotFoundException e) {
                    jsonRtn.put("status", "FAIL");
                    jsonRtn.put("message", "해당파일을 실행할 수 있는 어플리케이션이 없습니다.\n파일을 열 수 없습니다.");
                }
            } else {
                jsonRtn.put("status", "FAIL");
                jsonRtn.put("message", "File 없음");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultJsonStr = jsonRtn.toString();

        return resultJsonStr;
    }

    /**
     * True when target is base itself or lies below it after both are canonicalized. Adding the
     * separator to the prefix keeps "/sdcard2" from counting as inside "/sdcard".
     */
    private boolean isInsideDir(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }

    /**
     * Strips a leading "/": "/www/a.pdf" gives "www/a.pdf". Input that does not start with "/", or
     * is null, gives "".
     */
    private String removeStartsFileSeparator(String ret1) {
        String ret = "";
        if (ret1 != null && ret1.startsWith("/")) {
            ret = ret1.substring(1);
            removeStartsFileSeparator(ret);
        }
        return ret;
    }

    /**
     * Takes a bare URL and returns a status JSON string. Building the URL object only checks that
     * the string is a well-formed URL; a malformed one returns FAIL without starting anything.
     */
    public String wn2PluginViewerDocGview(String url) {
        String resultJsonStr = null;

        JSONObject jsonRtn = new JSONObject();
        try {
            URL urlConnect = new URL(url);

            // The target URL is percent-encoded into the gview address the same way as in
            // docActViewer.
            final String finalUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);

            Intent intent = new Intent(this.webView.getContext(), DocViewerActivity.class);
            intent.putExtra("url", finalUrl);
            this.webView.getContext().startActivity(intent);

            jsonRtn.put("status", "SUCCESS");
            jsonRtn.put("message", "");
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (MalformedURLException e) {
            try {
                jsonRtn.put("status", "FAIL");
                jsonRtn.put("message", "지원하지 않는 URL 형식입니다.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonRtn.toString();
        }
        resultJsonStr = jsonRtn.toString();

        return resultJsonStr;
    }

    /**
     * Like wn2PluginViewerDocGview, but the arguments come as JSON with "url", "orientation" and
     * "animation", and all three must be present or FAIL is returned at once.
     */
    public String wn2PluginViewerDocOpenWithGoogleDocsViewer(String argsJsonStr) {
        String methodName = "wn2PluginViewerDocOpenWithGoogleDocsViewer";
        String args = "WNInterfaceViewer " + methodName + ":: " + argsJsonStr;

        String resultJsonStr = null;

        JSONObject jsonRtn = new JSONObject();

        JSONObject jsonArgs;
        String url = null, orientation = null, animation = null;
        try {
            jsonArgs = new JSONObject(argsJsonStr);
            url = jsonArgs.getString("url");
            orientation = jsonArgs.getString("orientation");
            animation = jsonArgs.getString("animation");
        } catch (JSONException e1) {
            try {
                jsonRtn.put("status", "FAIL");
                jsonRtn.put("message", "파라메터가 올바르지 않습니다.");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonRtn.toString();
        }
        try {
            // Construction alone validates the URL; no connection is opened here.
            URL urlConnect = new URL(url);

            final String finalUrl = "https://docs.google.com/gview?embedded=true&url=" + Uri.encode(url);

            Intent intent = new Intent(this.webView.getContext(), DocViewerActivity.class);
            intent.putExtra("url", finalUrl);
            // orientation and animation are passed to DocViewerActivity as string extras, the same
            // names used for MuPDFActivity.
            intent.putExtra("orientation", orientation);
            intent.putExtra("animation", animation);
            this.webView.getContext().startActivity(intent);

            jsonRtn.put("status", "SUCCESS");
            jsonRtn.put("message", "SUCCESS");
        } catch (JSONException e) {
            try {
                jsonRtn.put("status", "FAIL");
                jsonRtn.put("message", "파라메터가 올바르지 않습니다.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonRtn.toString();
        } catch (MalformedURLException e) {
            try {
                jsonRtn.put("status", "FAIL");
                jsonRtn.put("message", "지원하지 않는 URL 형식입니다.");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return jsonRtn.toString();
        }
        resultJsonStr = jsonRtn.toString();

        return resultJsonStr;
    }
}
