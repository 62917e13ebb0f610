/*
 * Reads an XML file from a filesystem path with a namespace-aware pull parser and hands the
 * parsing to CommonUtil2.parseCells, which fills the public ParsedData held here. That object is
 * created once and not reassigned in this class, so every parseXml call on one instance passes the
 * same ParsedData.
 */
package kr.co.sellefen.wiseportal.library.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DataXmlParser {
    public ParsedData data = new ParsedData();
    private WiseSingleton singleton;

    public DataXmlParser(Context context) {
         this.singleton = WiseSingleton.getInstance(context);
    }

    public ParsedData getData() {
        return this.data;
    }

    public void parseXml(Context context, String path) throws FileNotFoundException, XmlPullParserException {
        WiseLog.logInfo("wisemobile [ DataXmlParsing ] class", "Data XML PATH : " + path);
        // Opening the stream outside the try lets a missing file throw FileNotFoundException to
        // the caller with nothing left to close.
        FileInputStream fileInputStream = new FileInputStream(path);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(fileInputStream, "UTF-8");
            CommonUtil2.parseCells(xpp, data);
        } finally {
            // The close runs whether or not parsing throws, and a close failure is swallowed so it
            // cannot hide the parse result.
            try {
                fileInputStream.close();
            } catch (IOException e) {
            }
        }
    }
}
