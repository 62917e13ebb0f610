/*
 * Checks the license through the imported image library, first logging the SDK revision whenever a
 * non-null context is given.
 */
package com.rallelix.documentcapture.util;

import android.content.Context;
import android.util.Log;

import com.cylazo.dioimage.DioImage;

public class LicenseChecker {

	public static boolean isValidLicense(Context context) {

		if ( context != null ) {
			Log.i("SELVAS AI", "DocumentCaptureSDK "+ BuildInfo.SDK_VERSION);
		}
        return DioImage.isValidLicense( context );
	}
}
