package kr.co.sellefen.wiseportal.library;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;

/*
 * Downloads one file of the site server (site info, version xml) off the UI thread.
 * startDownload(url, type[, folder]): type "0" is the version xml, kept as
 * basePath/wisemobile/version.xml; any other type is kept in folder (else basePath/wisemobile)
 * under the last segment of the url. The listener hears onOffsetChanged(10, type) on success and
 * onRangeChanged(0, type) on failure; get() gives the same answer.
 */
public class FileDownloadTask extends AsyncTask<String, Void, Boolean> {

	private static final String TAG = FileDownloadTask.class.getSimpleName();
	static final int SUCCESS = 10;

	private final RangeListener listener;
	private int type;

	public FileDownloadTask(RangeListener listener) {
		this.listener = listener;
	}

	public AsyncTask<String, Void, Boolean> startDownload(String... params) {
		return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		type = params.length > 1 ? Integer.parseInt(params[1]) : 0;
		File target = targetFile(url, type, params.length > 2 ? params[2] : null);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(7000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				WiseLog.logError(TAG, "download " + url + " : " + connection.getResponseCode());
				return false;
			}
			target.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			WiseLog.logError(TAG, "download " + url + " : " + e.getMessage());
			return false;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	static File targetFile(String url, int type, String folder) {
		String root = WMConst.basePath + "/wisemobile";
		if (type == 0) {
			return new File(root, "version.xml");
		}
		String name = url.substring(url.lastIndexOf('/') + 1);
		return new File(folder != null ? folder : root, name);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (listener == null) {
			return;
		}
		if (ok) {
			listener.onOffsetChanged(SUCCESS, type);
		} else {
			listener.onRangeChanged(0, type);
		}
	}
}
