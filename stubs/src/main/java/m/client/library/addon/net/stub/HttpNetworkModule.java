/*
 * Stand-in for the vendor's network module, the class that the app manifest names for a server
 * (network/<server>/class) and that MorpheusConfig.requestNetwork calls. It sends the request's
 * payload to <URL>/<service id> of that server (setting "url") with the request's method, and hands
 * the answer to the page through WNInterfaceNet.wnResponseDataToWeb, as the network layer does.
 */
package m.client.library.addon.net.stub;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import app.client.android.library.core.view.AbstractActivity;
import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.PayloadBuffer;
import external.library.bridge.web.shared.model.ErrorDetail;
import m.client.library.addon.net.WNInterfaceNet;

import org.json.JSONObject;

public class HttpNetworkModule {

	public void requestData(final String serviceId, final String actionId, final PayloadBuffer payload,
			final AbstractActivity activity, final ErrorDetail detail, final HashMap<String, Object> netInfo) {
		new Thread() {
			@Override
			public void run() {
				String answer;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(netInfo.get("URL") + "/" + serviceId).openConnection();
					if (detail.timeout > 0) {
						connection.setConnectTimeout(detail.timeout);
						connection.setReadTimeout(detail.timeout);
					}
					String method = detail.method == null || detail.method.length() == 0 ? "POST" : detail.method.toUpperCase();
					connection.setRequestMethod(method);
					connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
					if (payload != null && !"GET".equals(method)) {
						connection.setDoOutput(true);
						OutputStream out = connection.getOutputStream();
						out.write(payload.toByteArray());
						out.close();
					}
					int code = connection.getResponseCode();
					InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[8192];
					int n;
					while (in != null && (n = in.read(buf)) > 0) {
						body.write(buf, 0, n);
					}
					answer = code < 400 ? body.toString("UTF-8")
							: new JSONObject().put("status", "FAIL").put("statusCode", code).toString();
				} catch (Exception e) {
					answer = "{\"status\":\"FAIL\",\"error\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
				}
				final String response = answer;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						WebView webView = activity instanceof MainActivity ? ((MainActivity) activity).getWebView() : null;
						new WNInterfaceNet(activity, webView).wnResponseDataToWeb(serviceId, actionId, response, detail);
					}
				});
			}
		}.start();
	}
}
