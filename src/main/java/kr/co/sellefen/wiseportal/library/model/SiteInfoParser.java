/*
 * Reads a site list XML file into SiteInfo objects and records the logic version it declares.
 * parseFile opens the file and passes a namespace-aware pull parser to parseSites. parseSites
 * walks the events once and copies the first attribute of each recognised element into the site
 * currently open. The sites list is never cleared, so a second parse with the same instance
 * appends its sites after the earlier ones.
 */
package kr.co.sellefen.wiseportal.library.model;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.sellefen.wiseportal.library.common.WiseLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SiteInfoParser {
    private ArrayList<SiteInfo> sites = new ArrayList<>();
    /**
     * parseSites sets this to null before reading, so this initial instance is never filled.
     */
    private SiteInfo currentSite = new SiteInfo();
    private String logicVersion;
    private static final String TAG = "e";

    /**
     * Any exception, such as a recognised element with no attributes, is logged and ends the walk
     * early. Sites already closed stay in the list, and a site still open is dropped.
     */
    void parseSites(XmlPullParser xpp) {
        try {
            int eventType = xpp.getEventType();
            String name = null;

            this.currentSite = null;
            boolean siteStarted = false;

            // 1 = END_DOCUMENT, 2 = START_TAG, 3 = END_TAG
            while (eventType != 1) {
                if (eventType != 2) {
                    // Only a closing site_code tag completes a site. It is appended and then
                    // cleared, so the next site_code starts a fresh object. Elements met before
                    // the next site_code are ignored because siteStarted is false.
                    if (eventType == 3 && xpp.getName().equals("site_code")) {
                        siteStarted =  false;
                        if (this.currentSite != null) {
                            this.sites.add(this.currentSite);
                            this.currentSite = null;
                        }
                    }
                } else {
                    name = xpp.getName();

                    if (name.equals("logic_version")) {
                        // Read whether or not a site is open; if several logic_version elements
                        // appear, the last one wins.
                        logicVersion = xpp.getAttributeValue(0);
                    }

                    // Site fields come only from elements that start while a site_code element is
                    // open. Example: <site_code value="A"><site_name value="Main"/></site_code>
                    // yields one SiteInfo with code A and name Main, while a site_name placed
                    // after </site_code> is skipped.
                    if (name.equals("site_code")) {
                        siteStarted = true;

                        // If site_code tags nest, the open object is reused, so the inner closing
                        // tag adds it and the outer one adds nothing.
                        if (this.currentSite == null) {
                            this.currentSite = new SiteInfo();
                        }
                    }

                    if (siteStarted) {
                        // Each setter takes attribute index 0, so the value must be the element's
                        // first attribute, whatever it is called; unknown element names are
                        // ignored.
                        if (name.equals("site_code")) {
                            this.currentSite.setSiteCode(xpp.getAttributeValue(0));
                        } else if (name.equals("site_title")) {
                            this.currentSite.setSiteTitle(xpp.getAttributeValue(0));
                        } else if (name.equals("site_name")) {
                            this.currentSite.setSiteName(xpp.getAttributeValue(0));
                        } else if (name.equals("site_ip")) {
                            this.currentSite.setSiteIp(xpp.getAttributeValue(0));
                        } else if (name.equals("site_port")) {
                            this.currentSite.setSitePort(xpp.getAttributeValue(0));
                        } else if (name.equals("site_update_port")) {
                            this.currentSite.setSiteUpdatePort(xpp.getAttributeValue(0));
                        } else if (name.equals("site_number")) {
                            this.currentSite.setSiteNumber(xpp.getAttributeValue(0));
                        } else if (name.equals("site_address_state")) {
                            this.currentSite.setAddressState(xpp.getAttributeValue(0));
                        } else if (name.equals("site_test_mode")) {
                            this.currentSite.setTestMode(xpp.getAttributeValue(0));
                        } else if (name.equals("site_ssl_port")) {
                            this.currentSite.setSiteSslPort(xpp.getAttributeValue(0));
                        }
                    }
                }

                eventType = xpp.next();
            }
        } catch (Exception e) {
            WiseLog.logError(TAG, "Parser Exception : " + e.toString());
        }
    }

    public String getLogicVersion() {
        return this.logicVersion;
    }

    public ArrayList<SiteInfo> getSites() {
        return this.sites;
    }

    /**
     * A missing file throws FileNotFoundException before parsing starts, while errors inside
     * parseSites are only logged.
     */
    public void parseFile(String filePath) throws FileNotFoundException, XmlPullParserException {
        WiseLog.logInfo(TAG, "SiteInfo XML PATH : " + filePath);
        FileInputStream fileInputStream = new FileInputStream(filePath);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(fileInputStream, "UTF-8");
            parseSites(xpp);
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                WiseLog.logError(TAG, "Close Exception : " + e.toString());
            }
        }
    }
}
