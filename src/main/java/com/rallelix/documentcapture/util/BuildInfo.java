/*
 * Holds the SDK revision label and the switch for debug logging.
 */
package com.rallelix.documentcapture.util;

public class BuildInfo {
    public static final String SDK_VERSION = "Rev.8277";
    public static final boolean ENABLE_LOG = false;
}
