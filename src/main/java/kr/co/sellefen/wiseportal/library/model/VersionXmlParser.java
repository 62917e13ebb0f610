/*
 * Keeps a per-site version list in app_version.xml. saveVersions creates the file if it is absent
 * and reads it into the shared versionData through parseVersionXml. It then rewrites the whole
 * file: stored sites are written back, the given site's version is updated or kept, and a site not
 * yet listed is appended. versionData is public, created once and not cleared between calls here.
 */
package kr.co.sellefen.wiseportal.library.model;

import android.content.Context;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class VersionXmlParser {
    public VersionData versionData = new VersionData();
    private WiseSingleton singleton;

    public VersionXmlParser(Context context) {
        this.singleton = WiseSingleton.getInstance(context);
    }

    public VersionData getVersionData() {
        return this.versionData;
    }

    public void saveVersions(String siteCode, String version) throws FileNotFoundException, XmlPullParserException {
        WiseLog.logInfo("wisemobile [ VersionXMLParsing ] class", "input siteCode = " + siteCode + " || version = " + version);
        // Formatting gives basePath + "/wisemobile/", so a basePath of "/sdcard" puts the file at
        // "/sdcard/wisemobile/app_version.xml".
        File file = new File(String.format("%s%s/", new Object[]{WMConst.basePath, "/wisemobile"}), "app_version.xml");
        // A failed createNewFile, for example when the folder is absent, is only printed; the read
        // below then throws FileNotFoundException to the caller.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The read must come before FileOutputStream is opened, because opening it truncates the
        // file and the stored entries would be lost.
        parseVersionXml(file.getAbsolutePath());
        WiseLog.logError("wisemobile [ VersionXMLParsing ] class", "SiteList = " + this.versionData.getSiteCodes());
        try {
            // From here the file is rebuilt from scratch; each catch below prints the error and
            // returns without rethrowing.
            FileOutputStream fos = new FileOutputStream(file);
            XmlSerializer serializer = Xml.newSerializer();
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument(null, Boolean.valueOf(true));
            serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
            serializer.startTag(null, "version");
            // b records whether siteCode was already stored, which decides below whether a new
            // element must be appended.
            boolean b = false;
            for (String _site : this.versionData.getSiteCodes()) {
                // A matching site is written with library "0" in both branches, dropping any
                // stored library value. Example: stored "1.0#1.0#1.0" with new "0.0#0.0#0.0" keeps
                // 1.0#1.0#1.0, and with new "2.0#2.0#2.0" the file gets 2.0#2.0#2.0.
                if (_site.equals(siteCode)) {
                    // The stored version is kept only when the new one is the empty placeholder and the stored one is not
                    if (!version.equals("0.0#0.0#0.0") && !this.versionData.getVersion(_site).equals("0.0#0.0#0.0") || this.versionData.getVersion(_site).equals("0.0#0.0#0.0")) {
                        serializer.startTag(null, "site");
                        serializer.attribute(null, "value", siteCode);
                        serializer.attribute(null, "version", version);
                        serializer.attribute(null, "library", "0");
                    } else {
                        serializer.startTag(null, "site");
                        serializer.attribute(null, "value", siteCode);
                        serializer.attribute(null, "version", this.versionData.getVersion(_site));
                        serializer.attribute(null, "library", "0");
                    }
                    serializer.endTag(null, "site");
                    b = true;
                } else {
                    // Other sites are copied with their stored version, and their library
                    // attribute is written only when WMPCommon.isNotEmpty accepts it.
                    String library = this.versionData.getLibrary(_site);
                    serializer.startTag(null, "site");
                    serializer.attribute(null, "value", _site);
                    serializer.attribute(null, "version", this.versionData.getVersion(_site));
                    if (WMPCommon.isNotEmpty(library)) {
                        serializer.attribute(null, "library", library);
                    }
                    serializer.endTag(null, "site");
                }
            }
            // An unlisted siteCode is added last with the given version, even when that version is
            // the placeholder, and with no library attribute.
            if (!b) {
                serializer.startTag(null, "site");
                serializer.attribute(null, "value", siteCode);
                serializer.attribute(null, "version", version);
                serializer.endTag(null, "site");
            }
            serializer.endTag(null, "version");
            serializer.endDocument();
            serializer.flush();
            fos.close();
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * Fills versionData without clearing it first; a missing file throws FileNotFoundException
     * before any parsing.
     */
    public void parseVersionXml(String path) throws FileNotFoundException, XmlPullParserException {
        WiseLog.logInfo("wisemobile [ VersionXMLParsing ] class", "Version XML PATH : " + path);
        FileInputStream fileInputStream = new FileInputStream(path);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(fileInputStream, "UTF-8");
            CommonUtil2.parseSiteXml(xpp, versionData);
        } finally {
            try {
                fileInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
