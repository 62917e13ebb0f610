/*
 * Opens a template XML file and runs it through a namespace-aware pull parser. The parser and this
 * object's single TemplateData go to CommonUtil2.parseTemplateXml, and the result, as text,
 * becomes the app state in WiseSingleton. Every parseTemplate call reuses the same template
 * instance.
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

public class TemplateParser {
	public TemplateData template = new TemplateData();
	private WiseSingleton ws;
	
    public TemplateData getTemplate(){
        return template;
    }
	
	public TemplateParser(Context context){
		
		ws = WiseSingleton.getInstance(context);
		
	}
	
    /**
     * 전달 받은 Template의 XML파일의 정보를 Parsing하는 부분
     * @param path
     * @throws FileNotFoundException
     * @throws XmlPullParserException
     */
	public void parseTemplate(String path) throws FileNotFoundException, XmlPullParserException{
		WiseLog.logInfo("wisemobile [ TemplateXmlParsing ] class", "Template XML PATH : " + path);
		
        // A missing file throws FileNotFoundException here, before the try block, so there is no
        // stream to close.
        FileInputStream fis = new FileInputStream(path);
        try {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        
        xpp.setInput( fis, "UTF-8" );
        
        // String.valueOf turns the returned value into text even when it is null, so setAppState
        // always gets a String.
        String resultString = String.valueOf( CommonUtil2.parseTemplateXml(xpp, template));
        WiseLog.logDebug("wisemobile [ TemplateXmlParsing ] class", "-----> appState = " + resultString);
        ws.setAppState(resultString);
        } finally {
            // A failure to close is logged and not rethrown, so it does not hide an exception from
            // parsing.
            try {
                fis.close();
            } catch (IOException e) {
                WiseLog.logDebug("wisemobile [ TemplateXmlParsing ] class", "close failed : " + e.getMessage());
            }
        }
	}
}
