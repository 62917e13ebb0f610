/*
 * Serves each local HTTP request by mapping the URI to a file path and streaming that file's bytes
 * back. handle decodes the URI, strips the query, rejects paths with a .. segment, passes the
 * target through FileUtils.copyToTempFile, and asks canServe whether the result may be served. A
 * refused path gets a redirect to the configured error page or a generated 404 page. An accepted
 * path gets an entity that, when written, takes its bytes from the settings bridge script, cached
 * font bytes, a disk file or an asset. The shared MorpheusConfig singleton chooses disk or asset
 * lookups and holds the font cache.
 */
package app.webserver;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLConnection;
import java.net.URLDecoder;

import client.android.library.core.common.MorpheusConfig;
import mobile.client.android.library.core.managers.ActivityStack;
import app.client.android.library.core.utils.FileUriUtils;
import app.client.android.library.core.utils.FileUtils;
import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.MainActivity;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class FileRequestHandler implements HttpRequestHandler {

    private Context context = null;
    /**
     * Shared configuration singleton. Its inAppTarget, useAssets and usingExtStorage flags choose
     * between disk and asset lookups.
     */
    MorpheusConfig settings = null;

    public FileRequestHandler(Context context) {
        settings = MorpheusConfig.getInstance();
        this.context = context;
    }

    /**
     * Existence is checked only when the top activity is a MainActivity whose screenName's last
     * slash-separated segment occurs in the path. Other requests are allowed without a check.
     * Example: screenName main/home.html gives home.html, so res/main/home.html is checked but
     * res/img/a.png is not.
     */
    private boolean canServe(String path) {
        if(!(ActivityStack.getInstance().getTopActivity() instanceof MainActivity))
            return true;
        AbstractActivity activity = (MainActivity) ActivityStack.getInstance().getTopActivity();
        if(activity == null)
            return false;
        if(activity.screenName == null)
            return true;
        String[] str = activity.screenName.split("/");
        if(str != null && str.length > 0 ) {
            // only requests for the current screen's file are checked
            if(!path.contains(str[str.length-1]))
                return true;
        } else {
            return true;
        }

        // Disk mode applies when the app is neither an in-app target nor using assets, or when it
        // is an in-app target on external storage. In every other case the path must exist as an
        // asset.
        if((!settings.inAppTarget && !settings.useAssets) || (MorpheusConfig.getInstance().inAppTarget && MorpheusConfig.getInstance().usingExtStorage)) {
            if(!TextUtils.isEmpty(path) && !path.startsWith("/")) {
                path = "" + path;
            }
            if(path.startsWith("/res/")) {
                path = MorpheusConfig.getInstance().htmlUrl.replace("/res/","").replace("file:///","") + path;
            }

            if(new File(path + "").exists()) {
                return true;
            } else if(new File(path).exists()) {
                return true;
            } else {
                return false;
            }
        } else if(!FileUriUtils.assetExists(context,path+"")){
            if(!FileUriUtils.assetExists(context,path))
                return false;
        }
        return true;
    }

    /**
     * Looks only at the part before any ?, treats backslashes as slashes and trims each segment.
     * So a/../b, a\..\b and a/ .. /b all match, while a/..b does not.
     */
    private static boolean hasParentSegment(String target) {
        if (target == null) {
            return false;
        }
        int query = target.indexOf('?');
        String pathPart = query >= 0 ? target.substring(0, query) : target;
        for (String segment : pathPart.replace('\\', '/').split("/")) {
            if ("..".equals(segment.trim())) {
                return true;
            }
        }
        return false;
    }

    public void handle(HttpRequest request, HttpResponse response, HttpContext httpContext) throws IOException {
        String target = request.getRequestLine().getUri();

        // Decoding happens before the .. check, so a percent-encoded %2e%2e segment is seen as ..
        // and rejected.
        target = URLDecoder.decode(target, "UTF-8");
        // The query is stripped only when the target begins with a slash. The .. check ignores the
        // query either way.
        if (target.startsWith("/")){
            target = target.substring(1);
            if(!TextUtils.isEmpty(target) && target.contains("?")){
                target = target.substring(0,target.indexOf("?")).trim();
                LogUtil.logError(target);
            }
        }

        if (hasParentSegment(target)) {
            response.setStatusCode(HttpStatus.SC_NOT_FOUND);
            return;
        }

        // Every later check, read and content-type guess uses the returned path rather than the
        // request target.
        String path =  FileUtils.copyToTempFile(context, target,true);

        Logger2.verbose("HTML Handler", "-----> Handle URI["+ path +"]");
        if(!canServe(path)) {
            String errorPage = MorpheusConfig.getInstance().errorPageName;
            if(errorPage != null && errorPage.length() > 0) {
                // A plain name is placed under /res: error.html becomes /res/error.html and
                // /err.html becomes /res/err.html. Values containing http or res are used as
                // given.
                if(!errorPage.contains("http") && !errorPage.contains("https") && !errorPage.contains("res"))  {
                    if (!errorPage.startsWith("/")) {
                        errorPage = "/" + errorPage;
                    }
                    errorPage = "/res" + errorPage;
                }
                response.setStatusCode(HttpStatus.SC_MOVED_TEMPORARILY);
                response.setHeader("Location", errorPage);
            } else {
                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                EntityTemplate body = new EntityTemplate(new ContentProducer() {
                    public void writeTo(final OutputStream outstream) throws IOException {
                        OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                        writer.write("<!DOCTYPE html> <html lang=\"en\"> <head> <style> * { margin:0; padding:0; }; html, body { width:100%; height: 100%; color:#646464; font-family:Helvetica, Arial, sans-serif; }; section { position: absolute; top: 0; left: 0; right: 0; width: 100%; min-height: 100%; }; .container { position: absolute; top: 50%; margin-top: -100px; width: 100%; text-align: center; }; .row { position: relative; width: 100%; float: left; clear: both; font-size: 24px; text-align: center; margin:16px 0; }; .row button { margin:0; padding: 8px; background-color: #646464; color: #e4e4e4; border:none; }; </style> </head> <body> <section> <div class=\"container\"> <div class=\"row\"> <p>");
                        writer.write("File ");
                        // Escaped so that characters such as < and & in the path show as text in
                        // the page.
                        writer.write(TextUtils.htmlEncode(path));
                        writer.write(" not found");
                        writer.write("</p> </div> <div class=\"row\"> </div> </div> </section> </body> </html>");
                        writer.flush();
                    }
                });
                body.setContentType("text/html; charset=UTF-8");
                response.setEntity(body);
            }
            return;
        }
        String finalPath = path;


        // The producer runs when the server writes the response entity, after handle has returned.
        // Lookups and reads happen at that point, and a failure can no longer change the status
        // code.
        EntityTemplate body = new EntityTemplate(new ContentProducer() {
            // Collects the served bytes so they can be stored as a cached font once the write
            // completes. It is null when no caching is wanted.
            private ByteArrayOutputStream cache;
            public void writeTo(final OutputStream outstream) {
                String filePath = finalPath;
                // filePath gets a leading slash for disk reads. finalPath stays unchanged as the
                // key for the font cache and for the asset lookup.
                if(!TextUtils.isEmpty(filePath) && !finalPath.startsWith("/")) {
                    filePath = "/" + finalPath;
                }

                byte[] binData = null;
                InputStream inputStream = null;
                try {
                    cache = null;

                    if(finalPath != null && (finalPath.toLowerCase().contains("") || finalPath.toLowerCase().contains("") ||  finalPath.toLowerCase().contains(".woff"))) {
                        // Cached bytes are reused. Otherwise a buffer is started so the bytes
                        // written below are cached under finalPath.
                        if(MorpheusConfig.getInstance().getCachedFont(finalPath) != null) {
                            binData = MorpheusConfig.getInstance().getCachedFont(finalPath);
                        } else {
                            cache = new ByteArrayOutputStream();
                        }
                    }

                    if(finalPath.contains("")) {
                        Logger2.info("", "--> import wnInterface.js");
                        binData = settings.getJsBridgeScript().getBytes();
                    } else  if (binData == null) {
                        // Disk is read first only when the app is neither an in-app target nor
                        // using assets.
                        if(!settings.inAppTarget && !settings.useAssets) {
                            if(filePath.startsWith("/res/")) {
                                filePath = MorpheusConfig.getInstance().htmlUrl.replace("/res/","").replace("file:///","") + filePath;
                            }
                            binData = IOUtils.readFileBytes(filePath);
                        }
                        if(binData == null) {
                            inputStream = IOUtils.openAssetStream(context, finalPath);
                        }
                        // Last resort: read filePath if it exists on disk, otherwise the path from
                        // IOUtils.resolvePath if that exists. If neither exists, nothing is
                        // written.
                        if(inputStream == null && binData == null) {
                            if (!new File(filePath).exists()) {
                                String resolvedPath = IOUtils.resolvePath(context,filePath);
                                if(new File(resolvedPath).exists())
                                    binData = IOUtils.readFileBytes(resolvedPath);
                            } else {
                                binData = IOUtils.readFileBytes(filePath);
                            }
                        }
                    }
                    // A byte array from any source takes precedence over the asset stream.
                    if (binData != null) {
                        outstream.write(binData);
                        if(cache != null) {
                            cache.write(binData);
                        }
                    } else if(inputStream != null) {
                        // Copies the stream in chunks of up to 8192 bytes and mirrors each chunk
                        // into the cache buffer.
                        byte[] tmp = new byte[8192];
                        BufferedInputStream bis = new BufferedInputStream(inputStream);
                        int l = -1;

                        while ((l = bis.read(tmp)) != -1) {
                            outstream.write(tmp, 0, l);
                            if(cache != null) {
                                cache.write(tmp, 0, l);
                            }
                        }
                    }
                    // Reached only after every byte is written. An earlier exception skips this
                    // step, so no partial font is cached.
                    if(cache != null) {
                        MorpheusConfig.getInstance().cacheFont(finalPath, cache.toByteArray());
                        cache.flush();
                        cache.close();
                        cache = null;
                    }
                    if(outstream != null) {
                        outstream.flush();
                        outstream.close();
                    }
                    if(inputStream != null){
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // guessContentTypeFromName returns null for extensions it does not know, which leaves the
        // entity without a content type.
        body.setContentType(URLConnection.guessContentTypeFromName(path));
        response.setHeader("Access-Control-Allow-Origin","*");
        response.setEntity(body);
        if (path.endsWith(".html") || path.endsWith("")) {
            try {
                ((AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE)).isEnabled();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
