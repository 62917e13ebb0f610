package com.zenratix.customer.mobile.service.webscanner;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * Holds the page's pending file-input callback until the picker (request 40401) answers.
 */
public class FileChooserHelper {
    private static FileChooserHelper instance;

    public ValueCallback<Uri[]> callback;

    public static synchronized FileChooserHelper getInstance() {
        if (instance == null) {
            instance = new FileChooserHelper();
        }
        return instance;
    }
}
