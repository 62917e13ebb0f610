package client.android.library.core.common;

import android.content.Intent;
import android.net.Uri;

/**
 * 전화 걸기.
 */
public class CallUtils {

	public static void callPhone(String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		MorpheusConfig.getInstance().getContext().startActivity(intent);
	}
}
