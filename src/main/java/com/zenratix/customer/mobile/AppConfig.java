package com.zenratix.customer.mobile;

/**
 * The app's web server root and version. The server root is a setting: the system property
 * "zenratix.baseUrl", by default a page server on this machine.
 */
public class AppConfig {
    public static String baseUrl = System.getProperty("zenratix.baseUrl", "http://localhost:8080");
    public static String serverUrl = baseUrl;
    public static String appVersion = "1.0";
}
