/*
 * Hosts a chat web page and bridges it to native callbacks. initChat stores the settings and the
 * listener, installs the page and browser clients, then loads the page, either directly or after a
 * token request succeeds. Navigation to whitelisted URLs stays inside the view, and every other
 * URL is handed to an external activity. The page calls back through the postMessage JavaScript
 * interface, and the host talks to the page through sendMessage. Camera, microphone, location and
 * file-picker requests from the page are turned into Android permission or chooser calls on the
 * listener.
 */
package com.norredor.chatbot.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Keep;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import chatbot.ChatAuthTask;
import chatbot.ChatStrings;
import chatbot.FileChooserConfig;
import chatbot.bridge.ChatBridgeListener;
import chatbot.bridge.DismissListener;
import chatbot.model.UploadRequest;

public class ChatView extends WebView {
    private ChatBridgeListener chatListener;
    private ChatSetting chatSetting;
    /**
     * Gates the VOICE_ENABLE reply to CHAT_INIT, which is sent only when both this flag and the
     * page's own voice value are true.
     */
    private boolean voiceEnabled = false;
    /**
     * URLs allowed to load inside the view, matched on host, port, path and query in
     * isWhiteListed. setWhiteList keeps this non-null.
     */
    private List<String> whiteList = new ArrayList<>();

    /**
     * Maps each WebView resource id to the Android runtime permissions needed before it can be
     * granted. Audio capture needs two permissions and video capture needs one.
     */
    private static Map<String, String[]> webPermissions = new HashMap<>();

    static {
        // PermissionRequest exists only from Lollipop, so on older releases the map stays empty
        // and no resource maps to a permission.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webPermissions.put(PermissionRequest.RESOURCE_AUDIO_CAPTURE, new String[]{android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.MODIFY_AUDIO_SETTINGS});
            webPermissions.put(PermissionRequest.RESOURCE_VIDEO_CAPTURE, new String[]{android.Manifest.permission.CAMERA});
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Keep
    public ChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyle) {
        super(context, attrs, defStyleAttr, defStyle);
        configureSettings(context);
    }

    @Keep
    public ChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        configureSettings(context);
    }

    @Keep
    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureSettings(context);
    }

    @Keep
    public ChatView(Context context) {
        super(context);
        configureSettings(context);
    }

    /**
     * Shared by every constructor, so every instance gets the same settings before any page loads.
     * The geolocation database is kept in the app's files directory.
     */
    private void configureSettings(Context context) {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(context.getFilesDir().getPath());
        webSettings.setDomStorageEnabled(true);
        // Appends an SDK tag to the device's default user agent, so every request from this view
        // carries it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " CogSDK/2.2.0");
        // Exposes this object's @JavascriptInterface methods, here only postMessage, to page
        // scripts as window.android.
        this.addJavascriptInterface(this,"android");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the web contents is on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /**
     * Returns true when both URIs have the same number of distinct query names and each name in
     * the first URI has an equal first value in the second, or the wildcard value there. For
     * example, ?a=1&b=2 matches the whitelisted ?a=__QUERY_VALUE__&b=2, but ?a=1 alone fails the
     * size check.
     */
    private boolean hasSameQuery(Uri uri1, Uri uri2) {
        Set<String> query1 = uri1.getQueryParameterNames();
        Set<String> query2 = uri2.getQueryParameterNames();

        if(query1.size() != query2.size()) return false;

        for (String q1 : query1) {
            String value1 = uri1.getQueryParameter(q1);
            String value2 = uri2.getQueryParameter(q1);

            // A whitelisted value of __QUERY_VALUE__ matches any value
            if(!"__QUERY_VALUE__".equals(value2)) {
                // A name that is absent from the whitelisted URI reads as null here, which is a
                // mismatch.
                if(!(value2 != null && value2.equals(value1))) return false;
            }
        }

        return true;
    }

    /**
     * A null URL is rejected. Any URL containing auth-expired on the same host as the chat page is
     * accepted before the whitelist is checked, whatever its path or query.
     */
    private boolean isWhiteListed(String url) {
        if(url == null) return false;

        if(url.contains("auth-expired") && chatSetting != null
                && TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(chatSetting.getUrl()).getHost()))
            return true;

        Uri thisUrl = Uri.parse(url);

        for(String uri : whiteList) {
            Uri allowed = Uri.parse(uri);

            String thisHost = thisUrl.getHost();
            int thisPort = thisUrl.getPort();
            String thisPath = thisUrl.getPath();

            String allowedHost = allowed.getHost();
            int allowedPort = allowed.getPort();
            String allowedPath = allowed.getPath();

            boolean sameHost = thisHost != null && thisHost.equals(allowedHost);
            boolean samePort = thisPort == allowedPort;
            boolean samePath = TextUtils.equals(thisPath, allowedPath);
            // The query walk runs only once the host and path already match.
            boolean sameQuery = sameHost && samePath && hasSameQuery(thisUrl,allowed);

            if(sameHost && samePort && samePath && sameQuery)
                return true;
        }

        return false;
    }

    /**
     * Needs chatSetting to be set, which initChat does before calling this. If the user id or
     * language is missing, the page loads as is. Otherwise ChatAuthTask is given the channel id,
     * token and session id and runs asynchronously, and the page loads only from its success
     * callback.
     */
    private void loadChatUrl() {
        String userId = chatSetting.getUserId();
        String language = chatSetting.getLanguage();

        if(ChatStrings.isNullOrEmpty(userId) || ChatStrings.isNullOrEmpty(language)) {
            loadPage(chatSetting.getUrl());
        }
        else {
            ChatAuthTask atz = new ChatAuthTask(language, userId);
            atz.setServiceUrl(chatSetting.getChannelId());
            atz.setApiKey(chatSetting.getToken());
            atz.setSecureData(chatSetting.getSessionId());
            atz.setListener(new ChatAuthTask.AuthCallback() {
                @Override
                public void onFailure() {
                    if (chatListener != null)
                        chatListener.onRequestReceived(new UploadRequest("auth-token-error", 500, ""));
                }

                @Override
                public void onSuccess(String token) {
                    String url = chatSetting.getUrl();
                    // The token goes at the very end of the URL string. A URL with no ? gets
                    // ?token=T, and one that already has a query gets &token=T.
                    String queryParam = url.contains("?") ? "&" : "?";
                    loadPage(url + queryParam + "token=" + token);
                }
            });

            atz.execute();
        }
    }

    /**
     * Goes through super.loadUrl because this class's own loadUrl overrides do nothing.
     */
    private void loadPage(String url) { super.loadUrl(url); }

    /**
     * Relies on chatListener having been stored by initChat, since both handler methods call it
     * directly.
     */
    private void setupChromeClient() {
        setWebChromeClient(new ChatChromeClient(getContext(), new ChatChromeClient.PermissionHandler() {
            @Override
            public void requestPermissions(List<String> permissions, DismissListener onPermissionGranted) {
                chatListener.requestFilePick(permissions,onPermissionGranted);
            }

            @Override
            public void showFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserConfig fileChooser) {
                chatListener.startFileChooser(filePathCallback,fileChooser);
            }
        }));
    }

    /**
     * Builds a javascript: URL that passes script unquoted as the argument to the page's bridge
     * postMessage, so script must be a valid JavaScript expression. Posting puts the load on the
     * UI thread whatever thread calls this.
     */
    private void evaluateScript(final String script) {
        post(new Runnable() {
            @Override
            public void run() {
                ChatView.super.loadUrl("javascript:window.com_mindwareworks_chatbot.postMessage(" + script + ");");
            }
        });
    }

    /**
     * Load errors reach the listener with their description, error code and request URL. HTTP
     * errors reach it with an empty description and the status code.
     */
    private void setupWebViewClient() {
        setWebViewClient(new WebViewClient() {
            @SuppressLint("newApi")
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (chatListener != null)
                    chatListener.onRequestReceived(new UploadRequest(error.getDescription().toString(), error.getErrorCode(), request.getUrl().toString()));
            }

            @SuppressLint("newApi")
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);

                if (chatListener != null)
                    chatListener.onRequestReceived(new UploadRequest("", errorResponse.getStatusCode(), request.getUrl().toString()));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // This overload is used from Nougat on, and the String overload below serves older
                // releases. Both apply the same whitelist decision.
                return openExternalUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return openExternalUrl(url);
            }
        });
    }

    /**
     * Returning false lets the WebView load a whitelisted URL itself. For any other URL it returns
     * true, which cancels the in-view load, and the URL is opened externally on the next UI pass.
     */
    private boolean openExternalUrl(String url) {
        if (isWhiteListed(url))
            return false;

        post(new UrlOpener(getContext(), url));

        return true;
    }

    // Pages are only loaded internally through loadPage; outside calls are ignored
    @Override
    public void loadUrl(String url) { }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) { }

    /**
     * A bare URL has no user id or language, so loadChatUrl loads it directly without a token
     * request.
     */
    @Keep
    public void initialize(String url, ChatBridgeListener chatListener) {
        initChat(new ChatSetting(url),chatListener);
    }

    /**
     * The page calls this on a WebView background thread, so the work is posted to the UI thread.
     * Actions that match no case are ignored. A JSON parse error, a missing key or a failed
     * activity start is caught and reported to the listener with code -1 and the exception
     * message.
     */
    @JavascriptInterface
    public void postMessage(final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    String action = jsonObject.getString("action");

                    switch (action) {
                        case "CHAT_INIT":
                            String voiceString = jsonObject.getString("voice");
                            // A one-character voice value counts as true only when it is 1. Any
                            // longer value, such as true or false, is read by getBoolean, which
                            // throws on text it cannot parse.
                            boolean isVoiceEnabled = voiceString.length() == 1 ? voiceString.equals("1") : jsonObject.getBoolean("voice");

                            if(chatListener != null) chatListener.reload();

                            if (voiceEnabled && isVoiceEnabled) {
                                evaluateScript("{action:'VOICE_ENABLE'}");
                            }
                            break;

                        case "CHAT_ACTION":
                            String data = jsonObject.getString("data");
                            if(chatListener != null && data != null) chatListener.sendMessage(data);
                            break;

                        case "CHAT_MESSAGE_SENT":
                            if(chatListener != null) chatListener.clearHistory();
                            break;

                        case "CHAT_SESSION_TIMEOUT":
                            if(chatListener != null) chatListener.onRequestReceived(new UploadRequest("Session timeout",
                                    401, ""));
                            break;

                        case "CHAT_LINK":
                            String url = jsonObject.getString("url");
                            // Unlike UrlOpener, this does not guard against a missing handler.
                            // ActivityNotFoundException falls to the outer catch and is reported
                            // with code -1.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            getContext().startActivity(intent);
                            break;
                    }
                } catch (Exception ex) {
                    if(chatListener != null) chatListener.onRequestReceived(new UploadRequest(ex.getMessage(), -1, ""));
                }
            }
        });
    }

    /**
     * The listener and settings are stored first because the clients and loadChatUrl read them.
     * Calling this again replaces both clients and starts a new load.
     */
    public void initChat(ChatSetting chatSetting, ChatBridgeListener chatListener) {
        this.chatListener = chatListener;
        this.chatSetting = chatSetting;

        setupWebViewClient();
        setupChromeClient();
        loadChatUrl();
    }

    @Keep
    public void sendMessage(String action, String data) {
        // The action is quoted as a JSON string, but data is inserted raw. For example, action
        // MSG_INPUT with data {"reset": true} produces
        // postMessage({action:"MSG_INPUT",data:{"reset": true}}).
        evaluateScript("{action:" + JSONObject.quote(action) + ",data:" + data + "}");
    }

    public void setWhiteList(List<String> whiteList) {
        // The caller's list is stored, not copied, so later changes to it affect matching.
        this.whiteList = whiteList;

        if(whiteList == null)
            this.whiteList = new ArrayList<>();
    }

    /**
     * Opens a URL through ACTION_VIEW and does nothing when no installed app can handle it.
     */
    private static class UrlOpener implements Runnable {
        private String url;
        private Context context;

        public UrlOpener(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void run() {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Turns the page's location, media and file-chooser requests into calls on PermissionHandler,
     * and answers each request once the required Android permissions are known.
     */
    static class ChatChromeClient extends WebChromeClient {
        public interface PermissionHandler {
            void requestPermissions(List<String> permissions, DismissListener onPermissionGranted);
            void showFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserConfig fileChooser);
        }

        private Context context;
        private PermissionHandler permissionHandler;

        public ChatChromeClient(Context c, PermissionHandler ph) {
            context = c;
            permissionHandler = ph;
        }

        /**
         * Below Marshmallow, permissions are granted at install time, so nothing is pending. From
         * Marshmallow on, only the permissions not yet granted are returned.
         */
        private List<String> ungrantedPermissions(String[] permissions) {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> pending = new ArrayList<>();

                for (String p : permissions) {
                    if(ContextCompat.checkSelfPermission(context, p) != PackageManager.PERMISSION_GRANTED)
                        pending.add(p);
                }

                return pending;
            }

            return new ArrayList<>();
        }

        /**
         * Concatenates the permissions of each requested resource, then keeps only the ungranted
         * ones. Resources missing from webPermissions add nothing. For example, audio plus video
         * capture gives RECORD_AUDIO, MODIFY_AUDIO_SETTINGS and CAMERA before filtering.
         */
        private List<String> resourceToPermissions(String[] resources) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String[] joinedPermissions = new String[0];

                for (String resource : resources) {
                    String[] permissions = webPermissions.get(resource);

                    if (permissions != null && permissions.length > 0) {
                        String[] tmp = new String[joinedPermissions.length + permissions.length];

                        System.arraycopy(joinedPermissions, 0, tmp, 0, joinedPermissions.length);
                        System.arraycopy(permissions, 0, tmp, joinedPermissions.length, permissions.length);

                        joinedPermissions = tmp;
                    }
                }

                return ungrantedPermissions(joinedPermissions);
            }

            return new ArrayList<>();
        }

        /**
         * When fine location is already granted, the origin is allowed at once. Otherwise the
         * handler asks the user, and on dismiss the permission is checked again and the result is
         * passed on. The retain flag is false, so the decision is not remembered for later
         * prompts.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            List<String> permissions = ungrantedPermissions(new String[] {
                    android.Manifest.permission.ACCESS_FINE_LOCATION
            });

            if(permissions.size() > 0) {
                permissionHandler.requestPermissions(permissions, new DismissListener() {
                    @Override
                    public void onDismiss() {
                        callback.invoke(origin, ungrantedPermissions(new String[] {
                                android.Manifest.permission.ACCESS_FINE_LOCATION
                        }).isEmpty(), false);
                    }
                });
            }
            else
                callback.invoke(origin,true,false);
        }

        /**
         * Grants every requested resource only when all mapped permissions are held, checked again
         * after the handler's dismiss. Otherwise the whole request is denied. Below Lollipop the
         * request is left unanswered.
         */
        @Override
        public void onPermissionRequest(final PermissionRequest permissionRequest) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final List<String> permissions = resourceToPermissions(permissionRequest.getResources());

                if(permissions.size() > 0) {
                    permissionHandler.requestPermissions(permissions, new DismissListener() {
                        @Override
                        public void onDismiss() {
                            if(resourceToPermissions(permissionRequest.getResources()).isEmpty())
                                permissionRequest.grant(permissionRequest.getResources());
                            else
                                permissionRequest.deny();
                        }
                    });
                }
                else {
                    permissionRequest.grant(permissionRequest.getResources());
                }
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the host now owns filePathCallback and must
            // eventually deliver a result to it.
            permissionHandler.showFileChooser(filePathCallback, FileChooserConfig.fromParams(fileChooserParams));
            return true;
        }
    }
}
