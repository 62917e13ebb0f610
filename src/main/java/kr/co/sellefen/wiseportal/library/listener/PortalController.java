/*
 * Declares what a portal controller offers callers. This covers binding listeners, connecting with
 * a template, app code, version, address and socket, and building image buttons, buttons, menus,
 * web layouts and web views into a given LinearLayout. It also forwards activity results and key
 * events and has lifecycle calls such as start, pause, stop, reset and release. As an interface it
 * holds no state and enforces no call order. Content arrives through TemplateData and ParsedData
 * arguments, and listeners are handed in through bindListeners, setPageListener and setupWebView.
 */
package kr.co.sellefen.wiseportal.library.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.net.Socket;
import java.util.ArrayList;

import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;

public interface PortalController {
    /**
     * Takes page-load, enabled and site listeners in one call with an app code; setPageListener
     * and removePageListener handle a PageLoadListener on its own.
     */
    void bindListeners(PageLoadListener pageLoadListener, EnabledListener enabledListener, SiteListener siteListener, String appCode);
    void connect(Activity context, TemplateData data, boolean isSms, String appCode, String version, String address, Socket socket);
    ImageView createImageButton(Context context, LinearLayout parent, String title, View.OnClickListener listener, TemplateData controller, ParsedData data, boolean isLandscape);
    void createWebLayout(Context context, LinearLayout linearLayout, String url, View.OnClickListener onClickListener, boolean openUrl, boolean useContent, ArrayList<String> cookies, ParsedData data);
    void createButton(Context context, LinearLayout linearLayout, String title, String menuName, View.OnClickListener listener, TemplateData data);
    void createMenu(Context context, LinearLayout linearLayout, String titleText, View.OnClickListener onClickListener, boolean isWebLayout, ArrayList<String> cookies, ParsedData data);
    WebView createWebView(Context activity, LinearLayout linearLayout, String defaultUrl, TemplateData controller, ParsedData data, View.OnClickListener clickListener, View.OnTouchListener touchListener, boolean useContent);
    void finishView();
    String getUserAgent();
    String getVersion();
    void handleActivityResult(int requestCode, int resultCode, Intent intent);
    /**
     * Takes the same request code, result code and Intent as handleActivityResult, plus a Uri.
     */
    void handleResult(int requestCode, int resultCode, Intent intent, Uri uri);
    void initLayout(Activity activity, EnabledListener listener, TemplateData data, boolean fullScreen);
    boolean onKeyDown(int keyCode, KeyEvent event);
    void openActivity(Context context, Intent intent);
    void release();
    void removePageListener(PageLoadListener listener);
    void reset();
    void setDataListener(ParsedData parsedData);
    void setLoadingVisible(boolean loadingVisible);
    void setPageListener(PageLoadListener pageLoadListener);
    /**
     * Receives a RangeListener, whose callbacks carry a scroll offset and a range as int pairs,
     * along with the URL, data string, version and cookie list.
     */
    void setupWebView(Context context, RangeListener listener, String appCode, String url, String data, String version, ArrayList<String> cookies);
    void showHistory(ArrayList<String> history);
    void startService(Context context, Intent intent);
    void pause();
    void start();
    void stop();
}
