/*
 * Plain holder for one site's settings, each kept as a String, including the ports. SiteInfoParser
 * creates instances and fills them through these setters while it reads site XML, taking each
 * value from the first attribute of the matching element.
 */
package kr.co.sellefen.wiseportal.library.model;

public class SiteInfo {
    private String addressState;
    private String siteCode;
    /**
     * The IP and the ports are stored exactly as given; nothing here checks their format or
     * numeric range.
     */
    private String siteIp;
    private String siteName;
    private String siteNumber;
    private String sitePort;
    private String siteSslPort;
    private String siteTitle;
    private String siteUpdatePort;
    /**
     * Starts as the string "false"; every other field stays null until its setter is called.
     */
    private String testMode = "false";

    public String getAddressState() {
        return this.addressState;
    }

    public String getSiteCode() {
        return this.siteCode;
    }

    public String getSiteIp() {
        return this.siteIp;
    }

    public String getSiteName() {
        return this.siteName;
    }

    public String getSiteNumber() {
        return this.siteNumber;
    }

    public String getSitePort() {
        return this.sitePort;
    }

    public String getSiteSslPort() {
        return this.siteSslPort;
    }

    public String getSiteUpdatePort() {
        return this.siteUpdatePort;
    }

    public void setAddressState(String addressState) {
        this.addressState = addressState;
    }

    public void setSiteCode(String siteCode) {
        this.siteCode = siteCode;
    }

    public void setSiteIp(String siteIp) {
        this.siteIp = siteIp;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public void setSiteNumber(String siteNumber) {
        this.siteNumber = siteNumber;
    }

    public void setSitePort(String sitePort) {
        this.sitePort = sitePort;
    }

    public void setSiteSslPort(String sslPort) {
        this.siteSslPort = sslPort;
    }

    /**
     * Called for a site_test_mode element and replaces the "false" default with that element's
     * first attribute value.
     */
    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    public void setSiteTitle(String siteTitle) {
        this.siteTitle = siteTitle;
    }

    public void setSiteUpdatePort(String siteUpdatePort) {
        this.siteUpdatePort = siteUpdatePort;
    }
}
