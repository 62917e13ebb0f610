package com.solrelia.smartmedic.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.solrelia.smartmedic.NetworkNotAvailableException;
import com.solrelia.smartmedic.SmartMedicUpdater;

import java.util.Map;
import java.util.Properties;

// Engine and pattern updates through UpdateDao, versions from the config table.
public class SmartMedicUpdaterImpl implements SmartMedicUpdater {
    private static Handler progressHandler;
    private final Context context;
    private String path;
    private String updatePath;
    private String scanPath;
    private int scanMode;
    private Handler handler;
    private Map updateResult;

    public SmartMedicUpdaterImpl(Context context) {
        this.context = context;
    }

    // progress of a download, posted to the handler as what=0, arg1=read, arg2=total
    public static void onProgress(String name, int read, int total) {
        Handler h = progressHandler;
        if (h != null) {
            h.obtainMessage(0, read, total, name).sendToTarget();
        }
    }

    public boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void updateEngine() throws NetworkNotAvailableException {
        updateDatabase();
    }

    public void downloadEngine() throws NetworkNotAvailableException {
        updateDatabase();
    }

    public void updateDualEngine() {
        try {
            updateDatabase();
        } catch (NetworkNotAvailableException ignore) {
        }
    }

    public void updateDatabase() throws NetworkNotAvailableException {
        if (!checkNetwork()) {
            throw new NetworkNotAvailableException();
        }
        updateResult = new UpdateDao().update(context);
    }

    public boolean loadDatabase() {
        updateResult = new UpdateDao().loadMap(context);
        return updateResult != null;
    }

    public boolean isVirusDbUpToDate() {
        return updateResult != null && Util.isTrue(updateResult);
    }

    public boolean isRootDbUpToDate() {
        return isVirusDbUpToDate();
    }

    public void setScanPath(String path) {
        this.scanPath = path;
    }

    public void setScanPath(int mode) {
        this.scanMode = mode;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUpdatePath(String path) {
        this.updatePath = path;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
        progressHandler = handler;
    }

    private String config(String key) {
        Properties props = new ConfigDao().load(context);
        return props == null ? "" : props.getProperty(key, "");
    }

    public String getVersion() {
        return config("version");
    }

    public String getSubVersion() {
        return config("sub_version");
    }

    public String getDate() {
        return config("date");
    }

    public String getEngineVersion() {
        return config("engine_version");
    }

    public String getPatternVersion() {
        return config("pattern_version");
    }

    public String getEngineInfo() {
        return getEngineVersion();
    }

    public String getDefinitionInfo() {
        return getPatternVersion();
    }

    public String getDualEngineInfo() {
        return getSubVersion();
    }
}
