package com.solrelia.smartmedic;

// Scans of the engine: a root check (scan(boolean)) and one file (scan(String)).
public interface SmartMedicScanner {
    String scan(boolean realtime);

    String scan(String path);
}
