/*
 * Asks the system media scanner to scan a file path. create() builds an instance for a context.
 * The first scanFile call creates one MediaScannerConnection, which every later call reuses; each
 * call stores the path and connects, and the connection callback scans whatever path is stored at
 * that moment. Completion is received but produces no result for the caller.
 */
package m.client.library.addon.media;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaFileScanner {
	private MediaScannerConnection scanner;
	private Context context;
	private String filePath;
	private MediaScannerConnection.MediaScannerConnectionClient scanClient;
	
	private MediaFileScanner(Context context) {
		this.context = context;
	}
	
	public static MediaFileScanner create(Context context) {
		return new MediaFileScanner(context);
	}
	
	public void scanFile(String path) {
		if (scanner == null) {
			scanClient = new MediaScannerConnection.MediaScannerConnectionClient() {
				
				@Override
				public void onMediaScannerConnected() {
					scanner.scanFile(filePath, null);
				}
				
				@Override
				public void onScanCompleted(String path, Uri uri) {
					final String log1 = "onScanCompleted path:: " + path;
					final String log2 = "onScanCompleted uri:: " + uri;
				}
			};
			scanner = new MediaScannerConnection(context, scanClient);
		}
		
		// The path is read only when the connection callback fires, so a second call made before
		// then replaces the path to be scanned.
		filePath = path;
		scanner.connect();
	}
}
