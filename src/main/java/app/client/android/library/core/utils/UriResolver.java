package app.client.android.library.core.utils;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 문서(document) Uri 를 MediaStore 의 미디어 Uri 로 바꾼다.
 */
public class UriResolver {

	public static String resolveUri(Context context, Uri uri) {
		if (!DocumentsContract.isDocumentUri(context, uri)) {
			return uri.toString();
		}
		// 예: image:1234
		String[] split = DocumentsContract.getDocumentId(uri).split(":");
		if (split.length < 2) {
			return uri.toString();
		}
		Uri base;
		if ("image".equals(split[0])) {
			base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else if ("video".equals(split[0])) {
			base = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		} else if ("audio".equals(split[0])) {
			base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else {
			return uri.toString();
		}
		return ContentUris.withAppendedId(base, Long.parseLong(split[1])).toString();
	}
}
