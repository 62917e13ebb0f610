package com.solrelia.smartmedic;

// Events of a running scan.
public interface OnScanListener {
    void onScanBegin(String target, int count);

    void onFileScanned(String path);

    void onScanScored(String path, float progress);

    void onAppFound(String packageName, String result);

    void onScanDone(boolean cancelled);
}
