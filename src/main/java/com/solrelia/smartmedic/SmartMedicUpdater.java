package com.solrelia.smartmedic;

import android.os.Handler;

// Engine and pattern updates and their versions.
public interface SmartMedicUpdater {
    void updateEngine() throws NetworkNotAvailableException;

    void downloadEngine() throws NetworkNotAvailableException;

    void updateDualEngine();

    void updateDatabase() throws NetworkNotAvailableException;

    boolean checkNetwork();

    boolean loadDatabase();

    boolean isVirusDbUpToDate();

    boolean isRootDbUpToDate();

    void setScanPath(String path);

    void setScanPath(int mode);

    void setPath(String path);

    void setUpdatePath(String path);

    void setHandler(Handler handler);

    String getVersion();

    String getSubVersion();

    String getDate();

    String getEngineVersion();

    String getPatternVersion();

    String getEngineInfo();

    String getDefinitionInfo();

    String getDualEngineInfo();
}
