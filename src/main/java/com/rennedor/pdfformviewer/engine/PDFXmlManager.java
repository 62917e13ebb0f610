/*
 * Saves freehand pen annotations of PDF pages to an XML file and rebuilds them from it. loadXML
 * parses the file through getDocument and clears each PDFPager's marrAnnotItem list. It then turns
 * every element child of the first AnnotItems element into a PDFAnnotInfo holding colour, brush
 * size, points and touch types, and replays the touch types into an Android Path through the three
 * annot_touch helpers. saveXml writes the lists back: it updates the AnnotItems element of an
 * existing file, or builds a new SmartEForm document when no file exists, then writes the result
 * over the same path. After use, both methods detach the parsed nodes with setDocRestore.
 */
package com.rennedor.pdfformviewer.engine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import lombok.SneakyThrows;

public class PDFXmlManager {
    
    private static final String TAG = "PDFXmlManager";

    public PDFXmlManager(Context context) {
    }

    /**
     * Starts a new sub-path at the stroke's first point; loadXML uses it for touch type 0.
     */
    private void annot_touch_start(float x, float g, Path mPath) {
        mPath.moveTo(x, g);
    }

    /**
     * Smooths a stroke: (e, f) is the previous point and becomes the quadratic control point, and
     * the curve ends halfway between it and the current point (x, g). For previous (10, 20) and
     * current (30, 40), the curve bends toward (10, 20) and ends at (20, 30), so the next segment
     * continues from that midpoint.
     */
    private void annot_touch_move(float x, float g, float e, float f, Path mPath) {
        mPath.quadTo(e, f, (x + e) / 2, (g + f) / 2);
    }

    /**
     * Ends a stroke with a straight line. loadXML passes the last start or move point, which
     * completes the curve that the previous midpoint left short.
     */
    private void annot_touch_up(float x, float g, Path mPath) {
        mPath.lineTo(x, g);
    }
    
    /**
     * SneakyThrows lets the rethrown checked parser exceptions leave without a throws clause.
     * Returns null when no file exists at the path, and callers treat that as having no saved
     * annotations.
     */
    @SneakyThrows
    private static Document getDocument(String xml) {

        Document doc = null;
        File fXmlFile = null;
        DocumentBuilderFactory dbFactory;
        DocumentBuilder dBuilder;

        try {

            dbFactory = DocumentBuilderFactory.newInstance();
            dbFactory.setNamespaceAware(true);
            dBuilder = dbFactory.newDocumentBuilder();
            // DefaultHandler ignores warnings and recoverable errors and throws on fatal ones, so
            // malformed XML surfaces as SAXParseException.
            dBuilder.setErrorHandler(new DefaultHandler());
            // never resolve external entities
            dBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));

            fXmlFile = new File(xml);
            // A missing file is not an error here: doc stays null and the method returns null.
            if (fXmlFile != null && fXmlFile.exists()) {
                doc = dBuilder.parse(fXmlFile);
            }

        } catch (SAXParseException e) {
            doc = null;
            setDocRestore(doc);

            throw e;
        } catch (Exception e) {
            doc = null;
            setDocRestore(doc);

            throw e;
        }

        return doc;
    }

    /**
     * Empties a node by repeatedly removing its first child. Taking the first child each time
     * avoids stepping through a list that shrinks during removal. A null node is ignored.
     */
    private static void removeChild(Node node) {
        if (node != null) {
            while (node.getFirstChild() != null) {
                node.removeChild(node.getFirstChild());
            }
        }
    }

    // removes the leaf nodes below the given node, descending into nodes that have children
    private static void removeChildNodeSequential(Node node) {
        if (node != null && node.hasChildNodes()) {
            NodeList childNodes = node.getChildNodes();
            int length = childNodes.getLength();
            for (int i = 0; i < length; i++) {
                if (childNodes.item(i) != null) {
                    if (childNodes.item(i).hasChildNodes()) {
                        removeChildNodeSequential(childNodes.item(i));
                    } else {
                        node.removeChild(childNodes.item(i));
                    }
                }
            }
        }
    }

    // detaches the nodes of a document that is no longer needed
    private static void setDocRestore(Document doc) {
        // Null or childless documents are left alone. Top-level leaves are removed from the
        // document directly, and subtrees are handed to removeChildNodeSequential.
        if (doc != null && doc.hasChildNodes()) {
            NodeList childNodes = doc.getChildNodes();
            int length = childNodes.getLength();
            for (int i = 0; i < length; i++) {
                if (childNodes.item(i) != null) {
                    if (childNodes.item(i).hasChildNodes()) {
                        removeChildNodeSequential(childNodes.item(i));
                    } else {
                        doc.removeChild(childNodes.item(i));
                    }
                }
            }
        }
    }

    /**
     * Builds one stroke-point element. The Type attribute holds the touch type, which loadXML
     * reads back as 0 start, 1 move and 2 up. On any DOM error the stack trace is printed and null
     * is returned.
     */
    private Element createAnnotItemXY(Document doc, String xx, String yy, String cnt) {
        Element item = null;

        try {
            item = doc.createElement("AnnotItemXY");
            item.setAttribute("X", xx);
            item.setAttribute("Y", yy);
            item.setAttribute("Type", cnt);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * Builds the element for one pen annotation, storing the colour channels, brush size, page
     * index and per-page index as string attributes. On a DOM error the stack trace is printed and
     * null is returned.
     */
    private Element createPenAnnotItem(Document doc, String elem1, String attr0, String attr1, String attr2, String attr3, String attr4, String attr5, String attr6) {
        Element item = null;

        try {
            item = doc.createElement("AnnotItem");
            item.setAttribute("AnnotType", elem1);
            item.setAttribute("BrushColorR", attr0);
            item.setAttribute("BrushColorG", attr1);
            item.setAttribute("BrushColorB", attr2);
            item.setAttribute("BrushColorA", attr3);
            item.setAttribute("BrushSize", attr4);
            item.setAttribute("AnnotPageNum",attr5);
            item.setAttribute("AnnotIndex", attr6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }


    /**
     * Returns false only when the file does not exist. Parse failures, missing attributes,
     * non-numeric values or a page number outside view_list throw instead.
     */
    protected boolean loadXML(String filePath, ArrayList<PDFPager> view_list) {

        boolean result = true;

        Document doc = null;
        NodeList ann1;
        Node node, anode;
        Node ntype, nx, ny, nBrClrR, nBrClrG, nBrClrB, nBrClrA, nBrClrS, nCnt, nPgNum, nIdx;
        NamedNodeMap atr, at;
        String ttype, tx, ty, tBrClrR, tBrClrG, tBrClrB, tBrClrA, tBrClrS, tCnt, tPgNum, tIdx;

        doc = getDocument(filePath);

        if (doc == null) {
            result = false;
        } else {
            try {

                // Every page's list is cleared before reading. Annotations absent from the file
                // therefore disappear, and repeated loads do not duplicate entries.
                for (int i = 0; i < view_list.size(); i++) {
                    view_list.get(i).marrAnnotItem.clear();
                }

                ann1 = doc.getElementsByTagName("AnnotItems");
                // Only the first AnnotItems element is read. Its non-element children, such as
                // whitespace text, are skipped below.
                if (ann1.getLength() != 0) {
                    node = ann1.item(0).getFirstChild();
                    while (node != null) {

                        if (node.getNodeType() == Node.ELEMENT_NODE) {
                            atr = ((Element) node).getAttributes();

                            ntype = atr.getNamedItem("AnnotType");
                            nBrClrR = atr.getNamedItem("BrushColorR");
                            nBrClrG = atr.getNamedItem("BrushColorG");
                            nBrClrB = atr.getNamedItem("BrushColorB");
                            nBrClrA = atr.getNamedItem("BrushColorA");
                            nBrClrS = atr.getNamedItem("BrushSize");
                            nPgNum = atr.getNamedItem("AnnotPageNum");
                            nIdx = atr.getNamedItem("AnnotIndex");

                            // Each of these attributes must be present; a missing one leaves its
                            // node null and getNodeValue throws.
                            ttype = ntype.getNodeValue();
                            tBrClrR = nBrClrR.getNodeValue();
                            tBrClrG = nBrClrG.getNodeValue();
                            tBrClrB = nBrClrB.getNodeValue();
                            tBrClrA = nBrClrA.getNodeValue();
                            tBrClrS = nBrClrS.getNodeValue();
                            tPgNum = nPgNum.getNodeValue();
                            tIdx = nIdx.getNodeValue();

                            // AnnotPageNum is a zero-based index into view_list, the same position
                            // saveXml writes. Items are appended to that page in file order.
                            ArrayList<PDFAnnotInfo> annotWorkList = view_list.get(Integer.parseInt(tPgNum)).marrAnnotItem;

                            PDFAnnotInfo annotInfo = new PDFAnnotInfo();

                            annotInfo.mAnnotType = Integer.parseInt(ttype);
                            annotInfo.mFormId = "-1";
                            annotInfo.mBrSize = Integer.parseInt(tBrClrS);

                            int temp_r = Integer.parseInt(tBrClrR);
                            int temp_g = Integer.parseInt(tBrClrG);
                            int temp_b = Integer.parseInt(tBrClrB);
                            int temp_a = Integer.parseInt(tBrClrA);

                            // The channels are rebuilt as ARGB: R=255, G=0, B=0, A=128 gives
                            // 0x80FF0000, the same value saveXml split apart.
                            annotInfo.mBrClr = Color.argb(temp_a, temp_r, temp_g, temp_b);

                            ArrayList<Point> annotPoints = new ArrayList<Point>();
                            ArrayList<Integer> annotType = new ArrayList<Integer>();


                            // mX and mY hold the last start or move point. They carry over between
                            // children so that each move can use the previous point as its control
                            // point.
                            int mX = 0, mY = 0;
                            anode = node.getFirstChild();
                            while (anode != null) {

                                // Raw coordinates and touch types go into two parallel lists at
                                // the same index, and the Path is replayed from them while the
                                // stroke is read.
                                if (anode.getNodeType() == Node.ELEMENT_NODE && anode.getNodeName().equals("AnnotItemXY")) {

                                    at = ((Element) anode).getAttributes();

                                    nx = at.getNamedItem("X");
                                    ny = at.getNamedItem("Y");
                                    nCnt = at.getNamedItem("Type");

                                    tx = nx.getNodeValue();
                                    ty = ny.getNodeValue();
                                    tCnt = nCnt.getNodeValue();

                                    Point point = new Point();
                                    point.set(Integer.parseInt(tx), Integer.parseInt(ty));

                                    annotPoints.add(point);

                                    annotType.add(Integer.parseInt(tCnt));

                                    if (tCnt.equals("0")) {
                                        annot_touch_start(point.x, point.y, annotInfo.mAnnotPath);
                                        mX = point.x;
                                        mY = point.y;
                                    } else if (tCnt.equals("1")) {
                                        annot_touch_move(point.x, point.y, mX, mY, annotInfo.mAnnotPath);
                                        mX = point.x;
                                        mY = point.y;
                                    } else if (tCnt.equals("2")) {
                                        // Type 2 draws to the previous point held in mX and mY,
                                        // not to this element's own coordinates, which are kept
                                        // only in the point list.
                                        annot_touch_up(mX, mY, annotInfo.mAnnotPath);
                                    }
                                }

                                anode = anode.getNextSibling();
                            }


                            annotInfo.mArrAnnotPoint = annotPoints;
                            annotInfo.mArrTouchType = annotType;

                            annotWorkList.add(annotInfo);
                        }

                        node = node.getNextSibling();
                    }
                }
            } catch (Exception e) {
                throw e;
            } finally {
                // Runs whether parsing succeeded or threw, and detaches the nodes of the parsed
                // document.
                setDocRestore(doc);
            }
        }

        return result;
    }



    /**
     * Returns true after writing. It either updates an existing document or builds a new one, and
     * in both cases the file at filePath is overwritten.
     */
    @SneakyThrows
    protected boolean saveXml(String filePath,  ArrayList<PDFPager> view_list) {

        boolean result = true;

        Document doc = null;
        NodeList ann1;
        Node node, bnode;

        doc = getDocument(filePath);

        if (doc != null) {
            try {
                // root is used only when the file has no AnnotItems element. In that case a
                // SmartEForm element must exist, otherwise appending to it throws.
                Node root = doc.getElementsByTagName("SmartEForm").item(0);

                ann1 = doc.getElementsByTagName("AnnotItems");
                Element item = null;
                if (ann1.getLength() != 0) {
                    // Existing annotation children are dropped so that the loop below writes the
                    // complete current set instead of adding to stale entries. Other content of
                    // the file is kept.
                    removeChild(ann1.item(0));
                    item = (Element) ann1.item(0);
                } else {
                    item = doc.createElement("AnnotItems");
                    root.appendChild(item);
                }

                int i, j, a;

                for (a = 0; a < view_list.size(); a++) {
                    ArrayList<PDFAnnotInfo> annotWorkList = view_list.get(a).marrAnnotItem;

                    // The per-page counter advances only for pen items, so AnnotIndex restarts at
                    // 0 on each page and skips other types. A page holding types 0, 3, 0 gets
                    // indices 0 and 1.
                    int annotPen = 0;
                    for (j = 0; j < annotWorkList.size(); j++) {

                        PDFAnnotInfo annotInfo = annotWorkList.get(j);

                        int annotType = annotInfo.mAnnotType;

                        // Only annotations of type 0 are written; other types are left out of the
                        // file, so they are absent after the next load.
                        if (annotType == 0) {

                            int annotBrClr = annotInfo.mBrClr;
                            String tAnnotType = String.valueOf(annotType);

                            // The packed colour is split into channels, so 0x80FF0000 is stored as
                            // R 255, G 0, B 0, A 128.
                            String annotBrClrR = String.valueOf(Color.red(annotBrClr));
                            String annotBrClrG = String.valueOf(Color.green(annotBrClr));
                            String annotBrClrB = String.valueOf(Color.blue(annotBrClr));
                            String annotBrClrA = String.valueOf(Color.alpha(annotBrClr));

                            String annotBrSize = String.valueOf(annotInfo.mBrSize);

                            String annotPgNum = String.valueOf(a);
                            String tidx = String.valueOf(annotPen++);

                            node = createPenAnnotItem(doc, tAnnotType, annotBrClrR, annotBrClrG, annotBrClrB, annotBrClrA, annotBrSize, annotPgNum, tidx);
                            item.appendChild(node);

                            // The point list and the touch-type list are read at the same index,
                            // so mArrTouchType must be at least as long as mArrAnnotPoint.
                            for (i = 0; i < annotInfo.mArrAnnotPoint.size(); i++) {
                                String tx = String.valueOf(annotInfo.mArrAnnotPoint.get(i).x);
                                String ty = String.valueOf(annotInfo.mArrAnnotPoint.get(i).y);

                                String cnt = String.valueOf(annotInfo.mArrTouchType.get(i));

                                bnode = createAnnotItemXY(doc, tx, ty, cnt);
                                node.appendChild(bnode);
                            }

                        }
                    }
                }

                // write the content into xml file
                Transformer transformer = TransformerFactory.newInstance().newTransformer();
                transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                transformer.setOutputProperty(OutputKeys.INDENT, "yes");

                //initialize StreamResult with File object to save to file
                File file = new File(filePath);
                // FileOutputStream truncates the file before the indented UTF-8 XML is written,
                // and try-with-resources closes it even when transform throws.
                try (FileOutputStream fos = new FileOutputStream(file)) {
                    StreamResult result2 = new StreamResult(fos);
                    DOMSource source = new DOMSource(doc);
                    transformer.transform(source, result2);
                }

                return true;
            } catch (Exception e) {
                throw e;
            } finally {
                // Runs after writing or on failure; the early return of true above still passes
                // through here.
                setDocRestore(doc);
            }
        }

        // Reached only when no file exists at filePath. A new document with a SmartEForm root and
        // one AnnotItems element is built and filled by the same rules as the branch above.
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();

            Element root = doc.createElement("SmartEForm");
            doc.appendChild(root);

            Element item = doc.createElement("AnnotItems");
            root.appendChild(item);

            int i, j, a;

            // Same per-page walk as above: the page number is the position in view_list, and
            // AnnotIndex counts pen items within one page.
            for (a = 0; a < view_list.size(); a++) {
                ArrayList<PDFAnnotInfo> annotWorkList = view_list.get(a).marrAnnotItem;

                int annotPen = 0;
                for (j = 0; j < annotWorkList.size(); j++) {

                    PDFAnnotInfo annotInfo = annotWorkList.get(j);

                    int annotType = annotInfo.mAnnotType;

                    if (annotType == 0) {

                        int annotBrClr = annotInfo.mBrClr;
                        String tAnnotType = String.valueOf(annotType);

                        String annotBrClrR = String.valueOf(Color.red(annotBrClr));
                        String annotBrClrG = String.valueOf(Color.green(annotBrClr));
                        String annotBrClrB = String.valueOf(Color.blue(annotBrClr));
                        String annotBrClrA = String.valueOf(Color.alpha(annotBrClr));

                        String annotBrSize = String.valueOf(annotInfo.mBrSize);

                        String annotPgNum = String.valueOf(a);
                        String tidx = String.valueOf(annotPen++);

                        node = createPenAnnotItem(doc, tAnnotType, annotBrClrR, annotBrClrG, annotBrClrB, annotBrClrA,annotBrSize,annotPgNum,tidx);
                        item.appendChild(node);

                        for (i = 0; i < annotInfo.mArrAnnotPoint.size(); i++) {
                            String tx = String.valueOf(annotInfo.mArrAnnotPoint.get(i).x);
                            String ty = String.valueOf(annotInfo.mArrAnnotPoint.get(i).y);

                            String cnt = String.valueOf(annotInfo.mArrTouchType.get(i));

                            bnode = createAnnotItemXY(doc, tx, ty, cnt);
                            node.appendChild(bnode);
                        }

                    }
                }
            }

            // write the content into xml file
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");

            //initialize StreamResult with File object to save to file
            File file = new File(filePath);
            // Creates the file and writes the new document to it as indented UTF-8.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                StreamResult result2 = new StreamResult(fos);
                DOMSource source = new DOMSource(doc);
                transformer.transform(source, result2);
            }
        } catch (Exception e) {
            throw e;
        } finally {
            setDocRestore(doc);
        }
        // result is never changed, so the method returns true whenever no exception escapes.
        return result;
    }
}
