/*
 * Reads a version XML with an XmlPullParser into a VersionFileRegistry. Each file element inside a
 * template or resource element lands in that section's version map, and its name is also listed
 * for deletion when its delete attribute is absent, empty or "0". When a name repeats, its version
 * is kept only if it is numerically higher than the stored one. Every exception during the walk is
 * rethrown as an XmlPullParserException that wraps the cause.
 */
package kr.co.sellefen.wisemobile.common;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import kr.co.sellefen.wiseportal.library.common.WiseLog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VersionXmlParser {

    /**
     * Created in the constructor and filled by parseVersionFile; getVersionModel returns this same
     * object.
     */
    public VersionFileRegistry versionModel;
    
    public VersionXmlParser() {
        versionModel = new VersionFileRegistry();
    }
    
    public VersionFileRegistry getVersionModel() {
        return versionModel;
    }
    
    /**
     * Walks the events until END_DOCUMENT; the two flags mark which section is open, and file
     * elements outside both sections are ignored.
     */
    public void parseVersionXml(XmlPullParser parser, VersionFileRegistry model) throws XmlPullParserException {
        boolean isTemplateFolder = false;
        boolean isResourceFolder = false;
        boolean skipDuplication = false;
        try {

            String tag = null;
            
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        tag = parser.getName();
                        // Advances here and continues, so the next() at the bottom of the loop is
                        // skipped and no event is read twice.
                        if (tag.equals("template")) {
                            isTemplateFolder = true;
                        	event = parser.next();
                        	continue;
                        }
                        else if (tag.equals("resource")) {
                            isResourceFolder = true;
                        	event = parser.next();
                        	continue;
                        }
                        
                        else if (isTemplateFolder) {
                            // When a template element sits inside a resource element both flags
                            // are true, and this template branch wins.
                            if (tag.equals("file")) {
                                // Reset for every file so a previous file's decision does not
                                // carry over.
                                skipDuplication = false;
                                String delete = parser.getAttributeValue(null, "delete");
                                // A missing or empty attribute or "0" adds the name; any other
                                // value, such as "1", leaves it out; a repeated name is added
                                // again each time.
                                if (CommonUtil2.isNullOrEmpty(delete) || delete.equals("0")) {
                                    model.addTemplateDelete(parser.getAttributeValue(null, "name"));
                                }
                                
                                String fileName = parser.getAttributeValue(null, "name");
                                String fileVersion = parser.getAttributeValue(null, "version");
                                
                                // 이미 등록된 파일은 버전이 더 높을 때만 갱신
                            	if(model.getTemplateVersions().containsKey(fileName)) {
                                	
                                	// Versions compare as doubles, so "1.2" followed by "1.10"
                                	// keeps 1.2 because 1.10 is smaller; equal versions keep the
                                	// first, and a non-numeric version fails the whole parse.
                                	String oldVersion = model.getTemplateVersions().get(fileName);
                                	double compareVersion = Double.parseDouble(fileVersion);
                                	double oldVersion2 = Double.parseDouble(oldVersion);
                                	
                                	if(compareVersion > oldVersion2) {
                                		skipDuplication = false;
                                		WiseLog.logDebug("VersionXMLParsing", "file duplicated  name:" + fileName + ", version: " + fileVersion);
                                	}
                                	else {
                                		skipDuplication = true;
                                	}
                                }
                            
                                // A first occurrence is stored without parsing its version, so a
                                // non-numeric version only fails once the name repeats.
                                if(!skipDuplication)
                                	model.putTemplateVersion(fileName, fileVersion);
                            
                            }
                        }
                        else if (isResourceFolder) {
                            // Resource files follow the same delete and version rules as template
                            // files.
                            if (tag.equals("file")) {
                                skipDuplication = false;
                                String delete = parser.getAttributeValue(null, "delete");
                                if (CommonUtil2.isNullOrEmpty(delete) || delete.equals("0")) {
                                    model.addResourceDelete(parser.getAttributeValue(null, "name"));
                                }
                                
                                String fileName = parser.getAttributeValue(null, "name");
                                String fileVersion = parser.getAttributeValue(null, "version");
                                
                                // 이미 등록된 파일은 버전이 더 높을 때만 갱신
                            	if(model.getResourceVersions().containsKey(fileName)) {
                                	String oldVersion = model.getResourceVersions().get(fileName);
                                	double compareVersion = Double.parseDouble(fileVersion);
                                	double oldVersion2 = Double.parseDouble(oldVersion);
                                	
                                	if(compareVersion > oldVersion2) {
                                		skipDuplication = false;
                                		WiseLog.logDebug("VersionXMLParsing", "file duplicated  name:" + fileName + ", version: " + fileVersion);
                                	}
                                	else
                                		skipDuplication = true;
                                }
                                
                                if(!skipDuplication)
                                	model.putResourceVersion(fileName, fileVersion);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tag = parser.getName();
                        // A closing section tag clears only its own flag.
                        if (tag.equals("template")) {
                            isTemplateFolder = false;
                        }
                        else if (tag.equals("resource")) {
                            isResourceFolder = false;
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                    default:
                        break;
                }
                event = parser.next();
            } // end while
        }
        catch (Exception e) {/* 파일 에러는 호출한 쪽에 알린다. */
            // Also wraps a NumberFormatException from the version compare, keeping the parser
            // position and the original exception as cause.
            throw new XmlPullParserException(e.getMessage(), parser, e);
        }
    }
    
    public void parseVersionFile(String filePath) throws FileNotFoundException, XmlPullParserException {
        // Opened before the try, so a missing file throws FileNotFoundException with no stream to
        // close.
        FileInputStream in = new FileInputStream(filePath);
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // getName then returns local names, and attributes are looked up with a null
            // namespace.
            factory.setNamespaceAware(true);
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(in, "UTF-8");
            parseVersionXml(parser, versionModel);
        }
        finally {
            // An error while closing is swallowed so any parse exception still reaches the caller.
            try {
                in.close();
            }
            catch (IOException e) {
            }
        }
    }
}
