/*
 * Holds one constant: a hidden directory path under the external storage root, ending with a
 * separator.
 */
package com.zenratix.customer.mobile.service.camerascanner;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public final static String captureDir = Environment
            .getExternalStorageDirectory()
            + File.separator
            + ".DocumentCaptureZenraTix"
            + File.separator;
}
