/*
 * Resolves a URL's host to an IP address and rebuilds the URL from protocol, IP, optional port and
 * path, so query and fragment are dropped. The result is saved under IP in CodeGuardPref, where
 * doInBackground looks first, and returned; call lets it run through an executor. On any failure
 * the original URL is returned and nothing is saved.
 */
package dorlato.codeguard.agent;

import android.content.Context;
import android.content.SharedPreferences;

import dorlato.codeguard.util.BtwLog;

import java.net.InetAddress;
import java.net.URL;
import java.util.concurrent.Callable;

final class UrlArrangeTask implements Callable {
	final String url;
	final Context context;
	
	UrlArrangeTask(String url, Context context) {
		this.url = url;
		this.context = context;
	}
	
	/*
	 * url 의 호스트를 ip 주소로 바꾸고, 결과를 쉐어드에 저장한다.
	 */
	public String arrangeUrl() {
		String changedUrl = this.url;
		try {
			URL url = new URL(this.url);
			// Blocking DNS lookup.
			InetAddress inetAddress = InetAddress.getByName(url.getHost());
			String ipAddress = inetAddress.getHostAddress();
			String protocol = url.getProtocol();
			int port = url.getPort();
			String strPort = "";
			if (port != -1) {
				strPort = ":" + port;
			}
			String path = url.getPath();
			// A dot marks IPv4; an IPv6 literal has colons and needs brackets in a URL.
			if (ipAddress.contains(".")) {
				changedUrl = protocol + "://" + ipAddress + strPort + path;
			}
			else {
				changedUrl = protocol + "://" + "[" + ipAddress + "]" + strPort + path; // ipv6
			}

			SharedPreferences pref = context.getSharedPreferences("CodeGuardPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("IP", changedUrl);
			editor.apply();
			BtwLog.d("arrangeUrl: "+changedUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return changedUrl;
	}

	@Override
	public Object call() {
		return arrangeUrl();
	}
}
