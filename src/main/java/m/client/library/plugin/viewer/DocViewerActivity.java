package m.client.library.plugin.viewer;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.client.android.library.core.utils.CoreUtils;

/**
 * Shows a document through an online viewer page: a WebView that loads the extra "url", in the
 * orientation and with the page animation that the extras "orientation" and "animation" name.
 */
public class DocViewerActivity extends Activity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String orientation = getIntent().getStringExtra("orientation");
		String animation = getIntent().getStringExtra("animation");
		if (orientation != null) {
			CoreUtils.setOrientation(this, orientation);
		}
		if (animation != null) {
			CoreUtils.overridePageTransition(animation, this);
		}

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}
