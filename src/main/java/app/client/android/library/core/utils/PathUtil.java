/*
 * Turns page paths and resource paths into URLs the app loads, using base URLs and flags from the
 * MorpheusConfig singleton. A path counts as a page if it contains a known page extension. Page
 * paths are joined to a host, stripped of the configured HTML base URLs, and re-rooted on the HTML
 * URL when still relative. Resource paths point at the local web server by default, or are
 * rewritten between file schemes otherwise. Several steps use String.replaceAll, so the configured
 * URLs act as regular expressions, where for example '.' matches any character.
 */
package app.client.android.library.core.utils;

import android.text.TextUtils;

import java.io.File;

import app.webserver.LocalWebServer;
import client.android.library.core.common.MorpheusConfig;

public class PathUtil {

    public static final String[] pageExtensions = {".html", ".do", ".js", ".jsp", ".php", ".htm", ".php5"};

    public static String resolveUrl(String host, String pagePath) {

        // Absolute http and https URLs pass through untouched.
        if ((pagePath.startsWith("http://") || pagePath.startsWith("https://"))) {
            return pagePath;
        }

        boolean bPage = isPageUrl(pagePath);
        String url = "";

        // Non-page paths skip this block, and the method returns an empty string.
        if (bPage) {
            if (!pagePath.startsWith("/")) {

                url = host + pagePath;

                //asset manifest에서 가져오는 path와 target에 포함된 html url이 중복될경우 중복으로 추가되는 경우가 있다.
                url = url.replaceAll(MorpheusConfig.getInstance().assetHtmlUrl, "");
                url = url.replaceAll(MorpheusConfig.getInstance().htmlUrl, "");

            } else {
                // Only the first slash is removed, e.g. "/www/main.html" becomes "www/main.html".
                url = pagePath.replaceFirst("/", "");

                //asset manifest에서 가져오는 path와 target에 포함된 html url이 중복될경우 중복으로 추가되는 경우가 있다.
                url = url.replaceAll(MorpheusConfig.getInstance().assetHtmlUrl, "");
                url = url.replaceAll(MorpheusConfig.getInstance().htmlUrl, "");

            }

            // Only paths still relative after the base URLs are removed get htmlUrl put in front.
            if (CoreUtils.isRelativeUrl(url)) {
                url = MorpheusConfig.getInstance().htmlUrl + url;
            }
        }

        return url;
    }

    public static String normalizePath(String pagePath) {
        if (pagePath == null) return "";

        String path = CommonUtils.normalizePath(pagePath);
        if (isPageUrl(path)) {
            path = path.replaceAll(MorpheusConfig.getInstance().assetHtmlUrl, "");
            path = path.replaceAll(MorpheusConfig.getInstance().htmlUrl, "");
            // With multipath resources on, the result gets a leading slash after the base URLs are
            // removed.
            if (MorpheusConfig.getInstance().multipathResource) {
                path = "/" + path;
            }
        }

        return path;
    }

    /**
     * Uses a case-insensitive substring match, not a suffix check, so "page.HTML?x=1" counts, and
     * so does "config.json" because it contains ".js".
     */
    public static boolean isPageUrl(String path) {
        boolean bPage = false;

        for (String ext : pageExtensions) {
            if (path.toLowerCase().contains(ext)) {
                bPage = true;
                break;
            }
        }

        return bPage;
    }

    public static String resolveResourcePath(String resourcePath) {

        StringBuffer sb = new StringBuffer();

        String useLocalServer = CoreUtils.getAppPref("KEY_USE_LOCAL_SERVER", MorpheusConfig.getInstance().getContext());
        boolean bUseLocalServer = true;

        // The local server is used unless the preference is exactly "false" ignoring case; a
        // missing or any other value keeps it on.
        if (!TextUtils.isEmpty(useLocalServer) && useLocalServer.equalsIgnoreCase("false")) {
            bUseLocalServer = false;
        }

        if (bUseLocalServer) {
            // A relative path becomes "<server url>/<path>" with its file and asset prefixes
            // removed; absolute paths, or a disabled server, go to the rewriting branch instead.
            if (CoreUtils.isRelativeUrl(resourcePath) && !MorpheusConfig.getInstance().isLocalServerDisabled()) {
                sb.append(LocalWebServer.getServerUrl());
                sb.append(File.separator);
                resourcePath = stripFilePrefix(resourcePath);
            } else {
                try {

                    // map file:///res/ paths onto the html root
                    if (resourcePath.startsWith("file:///res/")) {
                        String htmlUrl = MorpheusConfig.getInstance().htmlUrl;
                        resourcePath = htmlUrl + resourcePath.replace("file:///res/", "");
                    } else if (MorpheusConfig.getInstance().isLocalServerDisabled() &&
                            resourcePath.startsWith("file:///android_asset/") &&
                            MorpheusConfig.getInstance().target.toLowerCase().contains("doc")) {
                        // Applied only when the local server is disabled and the target name
                        // contains "doc"; asset URLs are then redirected to the internal storage
                        // directory.
                        resourcePath = resourcePath.replace("file:///android_asset/", "file://" + MorpheusConfig.getInstance().getInternalDir() + "/");
                    }
                } catch (Exception e) {
                }
            }
        }

        sb.append(resourcePath);

        return sb.toString();
    }

    public static String stripFilePrefix(String path) {
        String[] prefix = {"file://", "/android_asset", File.separator};
        for (String p : prefix) {
            try {
                if (!TextUtils.isEmpty(path) && path.startsWith(p)) {
                    path = path.substring(p.length());
                }
            } catch (Exception e) {
            }
        }
        return path;
    }

}
