package m.client.android.library.core.managers.download;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

import client.android.library.core.common.MorpheusConfig;

/**
 * 시스템 DownloadManager 로 파일을 내려받는다.
 */
public class DownloadHelper {

	private final ContentResolver resolver;
	private final String packageName;
	private final DownloadManager manager;

	public DownloadHelper(ContentResolver resolver, String packageName) {
		this.resolver = resolver;
		this.packageName = packageName;
		this.manager = (DownloadManager) MorpheusConfig.getInstance().getContext().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public static class DownloadRequest {
		final DownloadManager.Request request;

		public DownloadRequest(Uri uri) {
			request = new DownloadManager.Request(uri);
		}

		public DownloadRequest setDestinationUri(Uri uri) {
			request.setDestinationUri(uri);
			return this;
		}
	}

	public static class DownloadQuery {
		final DownloadManager.Query query = new DownloadManager.Query();

		public DownloadQuery setFilterById(long... ids) {
			query.setFilterById(ids);
			return this;
		}
	}

	public long enqueue(DownloadRequest request) {
		return manager.enqueue(request.request);
	}

	public Cursor query(DownloadQuery query) {
		return manager.query(query.query);
	}

	/**
	 * 끝난 내려받기의 파일을 확인한다. 내려받은 파일은 설치에 쓰이므로 지우지 않는다.
	 * 파일을 열 수 없으면 FileNotFoundException 을 던진다.
	 */
	public void remove(long id) throws FileNotFoundException {
		Uri uri = manager.getUriForDownloadedFile(id);
		if (uri == null) {
			throw new FileNotFoundException("download " + id + " of " + packageName);
		}
		ParcelFileDescriptor fd = resolver.openFileDescriptor(uri, "r");
		try {
			fd.close();
		} catch (IOException e) {
		}
	}
}
