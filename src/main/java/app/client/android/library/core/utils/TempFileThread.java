/*
 * Background thread that removes the mcore_temp_file directory under the app's internal files
 * directory. It does nothing until start() is called, and the deletion is done by
 * MorpheusConfig.deleteRecursively.
 */
package app.client.android.library.core.utils;

import android.content.Context;

import java.io.File;

import client.android.library.core.common.MorpheusConfig;

public class TempFileThread extends Thread {

    Context appContext;

    public TempFileThread(Context context) {
        appContext = context;
    }

    @Override
    public void run() {
        String basePath = String.valueOf(appContext.getFilesDir());
        // The path ends with a separator, e.g. "<files dir>/mcore_temp_file/".
        String tempPath = basePath + File.separator + "mcore_temp_file" + File.separator;
        MorpheusConfig.getInstance().deleteRecursively(appContext, tempPath);
    }
}
