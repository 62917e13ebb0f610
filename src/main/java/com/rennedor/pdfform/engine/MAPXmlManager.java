/*
 * Loads and saves an XML form description whose SmartEForm root holds FormItem fields, each
 * possibly holding an AnnotItem of signature strokes, plus an AnnotItems section of page-level pen
 * strokes. The two loaders copy field values into the FormItem map of each MAPPager and rebuild
 * strokes as point lists and Path objects, then work out highlight colors for required, grouped
 * and parent-dependent fields through the shared groupFilled and parentFilled maps.
 * loadFormItemXML also creates missing fields and scales their geometry by a DPI ratio, while
 * loadXML only updates fields the pagers already hold. saveXml writes the pager state back, either
 * into a freshly built document or by patching the parsed file, dividing stroke points by the same
 * per-page ratio used when loading. Every public path ends by calling setDocRestore on the parsed
 * or built document inside a finally block.
 */
package com.rennedor.pdfform.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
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
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import lombok.SneakyThrows;

/**
 * Holds no state besides the log tag; each method works only on the Document, nodes and pager
 * lists passed to it, so one instance can be reused across loads and saves.
 */
public class MAPXmlManager {
	private static final String TAG = "MAPXmlManager";
	
	/**
	 * The Context is neither stored nor used; loadFormItemXML takes its own Context for creating
	 * FormItem objects.
	 */
	public MAPXmlManager(Context c)
	{
	}
	
	/**
	 * Turns the signature strokes of one FormItem node into a MAPAnnotInfo appended to
	 * marrAnnotItem, and returns true only when at least one AnnotItemXY point was read, which
	 * callers use as the field's fill state.
	 */
	private boolean AnnotCreate(Node annotlist, ArrayList<MAPAnnotInfo> marrAnnotItem, double nratio)
	{
		Node child = annotlist.getFirstChild();
		Node annot = null;
		// Scans every element child; when several AnnotItem children exist, the last one wins
		// because annot is overwritten on each match.
		while(child != null)
		{
			if(child.getNodeType() != Node.ELEMENT_NODE)
			{
				child = child.getNextSibling();
				continue;
			}
			
			// getLocalName gives the element name here because getDocument builds a
			// namespace-aware parser; other helpers compare getNodeName instead.
			if(child.getLocalName().equals("AnnotItem"))
			{
				annot = child;
			}
			child = child.getNextSibling();
		}
		
		// Without an AnnotItem child nothing is added to the list and the method returns false.
		if(annot != null)
		{
			NamedNodeMap attributes = annot.getAttributes();
			NodeList annotxylist = annot.getChildNodes();
			
			Node nvtype = attributes.getNamedItem("AnnotType");
			Node nvformid = attributes.getNamedItem("FormID");
			Node nvbrsize = attributes.getNamedItem("BrushSize");
			

			// AnnotType, FormID and BrushSize must all be present on the AnnotItem; the parsed
			// values feed the MAPAnnotInfo below and are written back by AnnotNodeCreate.
			String svformid = nvformid.getNodeValue();
			String svtype = nvtype.getNodeValue();
			String svsize = nvbrsize.getNodeValue();
			
			MAPAnnotInfo annotinfo = new MAPAnnotInfo();
			annotinfo.mAnnotType = Integer.parseInt(svtype);
			annotinfo.mFormId = svformid;
			annotinfo.mBrSize = Integer.parseInt(svsize);
			// Form-bound strokes always draw in opaque black; the stored brush color attributes
			// are read only for page-level pen items.
			annotinfo.mBrClr = Color.argb(255, 0, 0, 0);
			
			// prevx and prevy hold the last start or move sample so that each move segment curves
			// from it; they start at 0 until the first type-0 point arrives.
			int prevx = 0, prevy = 0;
			ArrayList<Point> aftermulti = new ArrayList<Point>();
			ArrayList<Integer> arrtouchtype = new ArrayList<Integer>();
			
			// getChildNodes includes whitespace text nodes, so the name check below filters out
			// everything except AnnotItemXY elements.
			for(int idx=0; idx < annotxylist.getLength(); idx++)
			{
				Node xynode = annotxylist.item(idx);
				if(xynode.getNodeName().equals("AnnotItemXY"))
				{
					NamedNodeMap axyattributes =  xynode.getAttributes();
					Node axvx = axyattributes.getNamedItem("X");
					Node axvy = axyattributes.getNamedItem("Y");
					Node axvtype = axyattributes.getNamedItem("Type");
					
					String svx = axvx.getNodeValue();
					String svy = axvy.getNodeValue();
					String svtouchtype = axvtype.getNodeValue();
					
					Point ptaxy = new Point();
					// Stored coordinates are multiplied by nratio and truncated, for example X=101
					// with ratio 2.5 gives 252 (252.5 truncated).
					ptaxy.set((int)(Integer.parseInt(svx)*nratio), (int)(Integer.parseInt(svy)*nratio));
					aftermulti.add(ptaxy);
					// The touch type list stays parallel to the point list, so index k in both
					// describes the same sample; saving walks them with one index and depends on
					// this.
					arrtouchtype.add(Integer.parseInt(svtouchtype));
					
					// Touch type 0 starts a stroke, 1 continues it and 2 ends it; any other value
					// is kept in both lists but adds nothing to the Path.
					if(svtouchtype.equals("0"))
					{
						annot_touch_start(ptaxy.x, ptaxy.y, annotinfo.mAnnotPath);
						prevx = ptaxy.x;
						prevy = ptaxy.y;
					}
					else if(svtouchtype.equals("1"))
					{
						annot_touch_move(ptaxy.x, ptaxy.y, prevx, prevy, annotinfo.mAnnotPath);
						prevx = ptaxy.x;
						prevy = ptaxy.y;
					}
					else if(svtouchtype.equals("2"))
						annot_touch_up(prevx, prevy, annotinfo.mAnnotPath);
				}
			}
			
			annotinfo.mArrAnnotPoint = aftermulti;
			annotinfo.mArrTouchType = arrtouchtype;
			// The info is appended even when it has no points, so an empty AnnotItem still yields
			// an entry in the page list.
			marrAnnotItem.add(annotinfo);
			
			if(aftermulti.size() != 0)
				return true;
		}
		
		
		return false;
	}
	
	/**
	 * Rewrites the AnnotItem of one existing FormItem node from the in-memory strokes whose
	 * mFormId equals the node's ID attribute, ignoring case; saveXml calls it for signature fields
	 * when patching a file.
	 */
	private void AnnotNodeCreate(Document doc, Node formitem, ArrayList<MAPAnnotInfo> marrAnnotItem, double nratio)
	{
		NamedNodeMap folder_attributes = formitem.getAttributes();
		Node foldvformid = folder_attributes.getNamedItem("ID");
		String svfoldformid = foldvformid.getNodeValue();//form id
		
		Node child = formitem.getFirstChild();
		Node annot = null;
		// Like AnnotCreate, the last AnnotItem child is the one kept.
		while(child != null)
		{
			if(child.getNodeType() != Node.ELEMENT_NODE)
			{
				child = child.getNextSibling();
				continue;
			}
			
			if(child.getNodeName().equals("AnnotItem"))
			{
				annot = child;
			}
			child = child.getNextSibling();
		}
		
		// With no AnnotItem yet, one is created per matching info from that info's type, form ID
		// and brush size, then the children are rescanned so annot points at the last appended
		// AnnotItem.
		if(annot == null)
		{
			for(int i=0;i<marrAnnotItem.size();i++)
			{
				MAPAnnotInfo annotinfo = marrAnnotItem.get(i);
				if(annotinfo.mFormId.equalsIgnoreCase(svfoldformid))
				{
					// If no info matches, nothing is appended, annot stays null, and the point
					// loop below never dereferences it because it also needs a match.
					Element nvannot = createAnnotItem(doc, String.valueOf(annotinfo.mAnnotType), String.valueOf(annotinfo.mFormId), String.valueOf(annotinfo.mBrSize));
					formitem.appendChild(nvannot);
				}
				
			}
			Node parentchild = formitem.getFirstChild();
			while(parentchild != null)
			{
				if(parentchild.getNodeType() != Node.ELEMENT_NODE)
				{
					parentchild = parentchild.getNextSibling();
					continue;
				}
				if(parentchild.getNodeName().equals("AnnotItem"))
				{
					annot = parentchild;
				}
				parentchild = parentchild.getNextSibling();
			}
			
		}else{
			// An existing AnnotItem keeps its own attributes but loses every child, so the point
			// list is rebuilt from scratch rather than merged.
			removeChild(annot);
		}

		for(int i=0;i<marrAnnotItem.size();i++)
		{
			MAPAnnotInfo annotinfo = marrAnnotItem.get(i);
			if(annotinfo.mFormId.equalsIgnoreCase(svfoldformid))
			{
				// Points of every matching info go into the same AnnotItem element, one
				// AnnotItemXY per sample, in list order.
				for(int j=0;j<annotinfo.mArrAnnotPoint.size();j++)
				{
					// Dividing by nratio undoes the load-time scaling, for example 150 with ratio
					// 1.5 is written as 100; truncation on both trips can drift a point, since 101
					// times 0.5 loads as 50 and saves back as 100.
					Element nvannotxy = createAnnotItemXY(doc, 
							String.valueOf((int)(annotinfo.mArrAnnotPoint.get(j).x/nratio)),
							String.valueOf((int)(annotinfo.mArrAnnotPoint.get(j).y/nratio)), 
							String.valueOf(annotinfo.mArrTouchType.get(j)));
					annot.appendChild(nvannotxy);

				}
				// Sets the BrushSize attribute of the chosen AnnotItem to the matching info's
				// size, so with several matches the last info's size remains.
				changeOrder(annot, "BrushSize", String.valueOf(annotinfo.mBrSize));
			}
			
		}
	}
		
	/**
	 * Begins a new subpath at the first sample of a stroke.
	 */
	private void annot_touch_start(float x, float y, Path annotPath) {
		annotPath.moveTo(x, y);
	}

	private void annot_touch_move(float x, float y, float prex, float prey, Path annotPath) {
	    // Draws a quadratic curve with the previous sample as control point, ending halfway to the
	    // current one, for example previous (10,10) and current (20,31) end at (15,20.5), which
	    // smooths the polyline between samples.
	    annotPath.quadTo(prex, prey, (x+prex)/2, (y+prey)/2);
	}

	private void annot_touch_up(float x, float y, Path annotPath) {
		// Called with the previous sample's coordinates, so the final segment ends on the last
		// drawn point.
		annotPath.lineTo(x, y);
	}
	

	
	/**
	 * Builds an AnnotItem element holding a field's stroke header; any exception during creation
	 * is printed and null is returned, and callers append the result without checking.
	 */
	private Element createAnnotItem(Document doc, String szannottype,String szformid,String szbrushsize){

		Element annot = null;
		try{
	
			annot = doc.createElement("AnnotItem");
			annot.setAttribute("AnnotType",szannottype);
			annot.setAttribute("FormID", szformid);
			annot.setAttribute("BrushSize", szbrushsize );

		}catch(Exception e){ 
			e.printStackTrace(); 
		}
		
		return annot;
	}

	/**
	 * Builds one AnnotItemXY sample element with X, Y and touch Type as strings; on exception it
	 * prints the trace and returns null.
	 */
	private Element createAnnotItemXY(Document doc, String szx,String szy,String sztype){
		Element annotxy = null;
		try{
	
			annotxy = doc.createElement("AnnotItemXY");
			annotxy.setAttribute("X", szx);
			annotxy.setAttribute("Y", szy);
			annotxy.setAttribute("Type", sztype);
			
		}catch(Exception e){ 
			e.printStackTrace(); 
		}
		
		return annotxy;
	}
	
	/**
	 * Builds a FormItem element with every attribute the loaders read; the Label attribute carries
	 * the field value, which is "check" or "uncheck", text, or a signature image path depending on
	 * the type.
	 */
	private Element createFormItem(Document doc, String szid,String szpagenum,String szformtype,String szx,String szy,String szw,String szh,String szlabel,
			String szgroup, String szcheck, String szparent, String szreadonly, String szkeypad, String szfontsize, String szalign, String sztag, String sztextlen){

		Element newFormItem = null;
		try{
	
			newFormItem = doc.createElement("FormItem");
			newFormItem.setAttribute("ID", szid);
			newFormItem.setAttribute("PageNum", szpagenum);
			newFormItem.setAttribute("FormType",szformtype);
			newFormItem.setAttribute("X", szx);
			newFormItem.setAttribute("Y", szy );
			newFormItem.setAttribute("Width", szw );
			newFormItem.setAttribute("Height", szh );
			newFormItem.setAttribute("Label", szlabel);
			newFormItem.setAttribute("Group", szgroup );
			newFormItem.setAttribute("Check", szcheck);
			newFormItem.setAttribute("Parent", szparent);
			newFormItem.setAttribute("ReadOnly", szreadonly);
			newFormItem.setAttribute("Keypad", szkeypad );
			newFormItem.setAttribute("FontSize", szfontsize );
			newFormItem.setAttribute("FontAlign", szalign);
			newFormItem.setAttribute("Tag", sztag);
			newFormItem.setAttribute("TextLen", sztextlen);

		}catch(Exception e){ 
			e.printStackTrace(); 
		}
		
		return newFormItem;
	}
	
	/**
	 * Builds a page-level pen stroke header in the same attribute layout that the AnnotItems loops
	 * of both loaders parse back, including the brush color split into R, G, B and A channels.
	 */
	private Element createPenAnnotItem(Document doc, String szannottype,String szbrushcolor_r, String szbrushcolor_g, String szbrushcolor_b, String szbrushcolor_a, String szbrushsize, String szannotpagenum, String szannotidx ){

		Element annotpenitem = null;
		try{
	
			annotpenitem = doc.createElement("AnnotItem");
			annotpenitem.setAttribute("AnnotType",szannottype);
			annotpenitem.setAttribute("BrushColorR", szbrushcolor_r);
			annotpenitem.setAttribute("BrushColorG", szbrushcolor_g);
			annotpenitem.setAttribute("BrushColorB", szbrushcolor_b );
			annotpenitem.setAttribute("BrushColorA", szbrushcolor_a);
			annotpenitem.setAttribute("BrushSize", szbrushsize );
			annotpenitem.setAttribute("AnnotPageNum", szannotpagenum);
			annotpenitem.setAttribute("AnnotIndex", szannotidx );
		
			
		}catch(Exception e){ 
			e.printStackTrace(); 
		}
		
		return annotpenitem;
	}
	
	/**
	 * Overwrites the value of an attribute that must already exist on node; getNamedItem returns
	 * null for an absent attribute, so callers only use it on attributes written by createFormItem
	 * or createAnnotItem or present in the file.
	 */
	private static void changeOrder(Node node, String targetingName, String targetingValue){

        NamedNodeMap syncNode = node.getAttributes();
        Node item = syncNode.getNamedItem(targetingName);
        item.setNodeValue(targetingValue);
 
    }
	
	/**
	 * Recomputes the fill color of every field on every page after loading, using groupFilled keys
	 * of the form page index, underscore, group number such as "0_3", and parentFilled keyed by
	 * field ID.
	 */
	private void check_GroupAndParent(ArrayList<MAPPager> marrPager, HashMap<String, Boolean> groupFilled, HashMap<String, Boolean> parentFilled) {
		for(int i=0; i<marrPager.size(); i++) {
			// Field maps are per page, but parentFilled keys are plain IDs shared across pages, so
			// a key set false on one page stays false for later pages.
			HashMap<String, FormItem> marrFormItem = marrPager.get(i).marrFormItem;
			// mark parents on this page that are not filled
			for(Map.Entry<String, Boolean> item : parentFilled.entrySet()) {
				String key = item.getKey();
				FormItem formItem = marrFormItem.get(key);
				if(formItem != null && !formItem.mIsFill) parentFilled.put(key, false);
			}
			
			for(Map.Entry<String, FormItem> item : marrFormItem.entrySet()) {
				FormItem formItem = item.getValue();
				// reset color
				formItem.setFillColor(true);
				
				// A required, unfilled field is highlighted unless a later rule in this loop turns
				// it back.
				if(formItem.mMustCheck && !formItem.mIsFill) {
					formItem.setFillColor(false);
				}
				
				// A filled field in the same group on the same page clears the highlight, even for
				// a required field that is itself empty.
				if(groupFilled.containsKey(i+"_"+formItem.mFormGroup)) {
					formItem.setFillColor(true);
				}
	
				if(formItem.mParent.length() > 0) {
					String[] token = formItem.mParent.split("\\|");
					for(int j=0; j<token.length; j++) {
						// An unfilled field that names a parent still marked true is highlighted,
						// for example Parent "A|B" with A filled gives A true and flags this
						// field, unless its group is already satisfied.
						if(parentFilled.containsKey(token[j]) && parentFilled.get(token[j]) && !formItem.mIsFill) {
							 if(groupFilled.containsKey(i+"_"+formItem.mFormGroup))	//if group is already filled then color wouldn't be changed.
								 formItem.setFillColor(true);
							 else formItem.setFillColor(false);
						}
					}
				}
			}
		}
	}
	
	// Load FormItem information from XML
	// change X, Y, Width, Height ration on different resolution.
	// return true: success, false: failed.
	@SneakyThrows
	protected boolean loadFormItemXML(Context c, String pathforInfo, ArrayList<MAPPager> marrPager) {
		
		// getDocument returns null when the file is missing, in which case false is returned and
		// the pagers are left untouched.
		Document doc = getDocument(pathforInfo);
		boolean rv = false;
		
		if(doc != null) {
			// clear previous annot items
			for(int i=0;i<marrPager.size();i++)
			{
				// Page stroke lists are cleared before anything else is read, so reloading does
				// not duplicate strokes and a later parse failure leaves them empty.
				marrPager.get(i).marrAnnotItem.clear();
			}
			
		    try {
		    	// DPI is read from the first SmartEForm element; nratio is
		    	// MAPJNI.ghmcurresolution() divided by it, for example 320 over 160 gives 2.0, and
		    	// it scales only new field geometry.
		    	int nresol = Integer.parseInt(((Element)doc.getElementsByTagName("SmartEForm").item(0)).getAttribute("DPI"));
		    	double nratio = (double)MAPJNI.ghmcurresolution() / (double)nresol;
		    	
		    	// getElementsByTagName returns every FormItem descendant in document order.
		    	NodeList formitemlist = doc.getElementsByTagName("FormItem");
		    	
		    	HashMap<String, Boolean> groupFilled = new HashMap<String, Boolean>();
		    	HashMap<String, Boolean> parentFilled = new HashMap<String, Boolean>();
		    	
		    	for (int i = 0; i < formitemlist.getLength(); i++) {
		    		
		    		Node formitem = formitemlist.item(i);
		    		
		    		NamedNodeMap attributes = formitem.getAttributes();
					
					Node nvx = attributes.getNamedItem("X");
					Node nvy = attributes.getNamedItem("Y");
					Node nvw = attributes.getNamedItem("Width");
					Node nvh = attributes.getNamedItem("Height");
					Node nvformid = attributes.getNamedItem("ID");
					Node nvpagenum = attributes.getNamedItem("PageNum");
					Node nvformtype = attributes.getNamedItem("FormType");
					Node nvlabel = attributes.getNamedItem("Label");
					Node nvgroup = attributes.getNamedItem("Group");
					Node nvcheck = attributes.getNamedItem("Check");
					Node nvparent = attributes.getNamedItem("Parent");
					Node nvreadonly = attributes.getNamedItem("ReadOnly");
					Node nvkeypad = attributes.getNamedItem("Keypad");
					Node nvfontsize = attributes.getNamedItem("FontSize");
					Node nvfontalign = attributes.getNamedItem("FontAlign");
					Node nvtag = attributes.getNamedItem("Tag");
					Node nvtextlen = attributes.getNamedItem("TextLen");
					Node nvImage = attributes.getNamedItem("Image");
					
					// A missing attribute is only logged; the value extraction below maps an
					// absent optional attribute to null.
					if(nvformid == null) Log.e(TAG, "ID 속성을 찾을 수 없습니다.");
					if(nvpagenum == null) Log.e(TAG, "PageNum 속성을 찾을 수 없습니다.");
					if(nvformtype == null)  Log.e(TAG, "FormType 속성을 찾을 수 없습니다.");
					if(nvlabel == null)  Log.e(TAG, "Label 속성을 찾을 수 없습니다.");
					if(nvgroup == null) Log.e(TAG, "Group 속성을 찾을 수 없습니다.");
					if(nvcheck == null) Log.e(TAG, "Check 속성을 찾을 수 없습니다.");
					if(nvparent == null) Log.e(TAG, "Parent 속성을 찾을 수 없습니다.");
					if(nvreadonly == null) Log.e(TAG, "ReadOnly 속성을 찾을 수 없습니다.");
					if(nvkeypad == null) Log.e(TAG, "Keypad 속성을 찾을 수 없습니다.");
					if(nvfontsize == null) Log.e(TAG, "FontSize 속성을 찾을 수 없습니다.");
					if(nvfontalign == null) Log.e(TAG, "FontAlign 속성을 찾을 수 없습니다.");
					if(nvtag == null) Log.e(TAG, "Tag 속성을 찾을 수 없습니다.");
					if(nvtextlen == null) Log.e(TAG, "TextLen 속성을 찾을 수 없습니다.");
					if(nvImage == null) Log.e(TAG, "Image 속성을 찾을 수 없습니다.");
					
					// X, Y, Width and Height are read without a null guard.
					String value_x = nvx.getNodeValue();
					String value_y = nvy.getNodeValue();
					String value_w = nvw.getNodeValue();
					String value_h = nvh.getNodeValue();
					String value_formid = nvformid == null? null: nvformid.getNodeValue();
					String value_pagenum = nvpagenum == null? null: nvpagenum.getNodeValue();
					String value_formtype = nvformtype == null? null: nvformtype.getNodeValue();
					String value_label = nvlabel == null? null: nvlabel.getNodeValue();
					String value_group = nvgroup == null? null: nvgroup.getNodeValue();
					String value_check = nvcheck == null? null: nvcheck.getNodeValue();
					String value_parent = nvparent == null? null: nvparent.getNodeValue();
					String value_readonly = nvreadonly == null? null: nvreadonly.getNodeValue();
					String value_keypad = nvkeypad == null? null: nvkeypad.getNodeValue();
					String value_fontsize = nvfontsize == null? null: nvfontsize.getNodeValue();
					String value_fontalign = nvfontalign == null? null: nvfontalign.getNodeValue();
					String value_tag = nvtag == null? null: nvtag.getNodeValue();
					String value_textlen = nvtextlen == null? null: nvtextlen.getNodeValue();
					String value_image = nvImage == null? null: nvImage.getNodeValue();
					
					
					// PageNum is a zero-based index into marrPager and must parse as an integer,
					// while mPageNum is stored one-based.
					HashMap<String, FormItem> marrFormItem = marrPager.get(Integer.parseInt(value_pagenum)).marrFormItem;
					
					FormItem mFormItem = null;
					// A field already in the page map keeps its existing geometry and type; only
					// new fields take position and size from the XML.
					mFormItem = marrFormItem.get(value_formid);
					if(mFormItem == null)
					{
						mFormItem = new FormItem(c);
						// formidx is the map size before insertion, so new fields on a page are
						// numbered 0, 1, 2 in document order.
						mFormItem.formidx = marrFormItem.size(); 
						mFormItem.mPageNum = Integer.parseInt(value_pagenum)+1;
						mFormItem.szformidtxt = value_formid;
						// Example: X="100" with nratio 2.0 becomes 200.0.
						mFormItem.x = Double.parseDouble(value_x) * nratio;
						mFormItem.y = Double.parseDouble(value_y) * nratio;
						mFormItem.wid = Double.parseDouble(value_w) * nratio;
						mFormItem.hgt = Double.parseDouble(value_h) * nratio;
						mFormItem.formtype = Integer.parseInt(value_formtype);
						marrPager.get(Integer.parseInt(value_pagenum)).marrFormItem.put(mFormItem.szformidtxt, mFormItem);
					}
					
					// Stroke points use a separate page ratio, mPdfResoultion divided by 120, so
					// 240 gives 2.0 and 120 leaves points unchanged.
					double mratio = marrPager.get(Integer.parseInt(value_pagenum)).mPdfResoultion / 120.0D;
					
					// For signature fields a non-empty Label is an image location, while an empty
					// Label means the picture is stored as strokes under the field, and only then
					// is mIsFill set from AnnotCreate.
					if(mFormItem.formtype == MAPConfig.FORMTYPE_SIG) {	// image / signature field
						if(value_image != null && !value_image.equals("")) {
							mFormItem.setImageTag(value_image);
							
							// value_label is dereferenced here, so the Label attribute must be
							// present for signature, check and text fields.
							if(!value_label.equals("")) {
								mFormItem.setSignatureImgPath(value_label);
								mFormItem.setSignatureImg(BitmapFactory.decodeFile(value_label));
							} else {
								boolean mFormItemIsFill = AnnotCreate(formitem, marrPager.get(Integer.parseInt(value_pagenum)).marrAnnotItem, mratio);
								mFormItem.mIsFill = mFormItemIsFill;
							}
						} else {
							if(!value_label.equals("")) {
								mFormItem.setSignatureImgPath(value_label);
								
								if(value_label.startsWith("http://")) {	//if signature image is online contents
									mFormItem.setSignatureImg(loadImageFromURL(value_label));
								} else {
									mFormItem.setSignatureImg(BitmapFactory.decodeFile(value_label));
								}
							} else {
								boolean mFormItemIsFill = AnnotCreate(formitem, marrPager.get(Integer.parseInt(value_pagenum)).marrAnnotItem, mratio);
								mFormItem.mIsFill = mFormItemIsFill;
							}
						}
					} else if(mFormItem.formtype == MAPConfig.FORMTYPE_BTN_CHECK) {	// check field
						// Only the exact label "check" sets the box; "uncheck", an empty string or
						// any other text clears it.
						mFormItem.setCheck((value_label.equals("check")?true:false));
					} else if(mFormItem.formtype == MAPConfig.FORMTYPE_TXT) {	// text field
						mFormItem.setText(value_label);
					}
					
					// These attributes are applied after the type-specific setters, and the page
					// number is recomputed from the same PageNum parsed above.
					mFormItem.mPageNum = value_pagenum != null && !value_pagenum.equals("")? Integer.parseInt(value_pagenum)+1: 1;
					mFormItem.mFormGroup = value_group != null && !value_group.equals("")? Integer.parseInt(value_group): 0;
					mFormItem.mMustCheck = value_check != null && value_check.equals("Y")? true: false;
					mFormItem.mParent = value_parent != null? value_parent: "";
					mFormItem.mViewOnly = value_readonly != null && value_readonly.equals("Y")? true: false;
					mFormItem.keypadType = value_keypad != null && !value_keypad.equals("")? Integer.parseInt(value_keypad): 0;
					
					if(value_fontsize != null && !value_fontsize.equals("")) mFormItem.mFontSize = Integer.parseInt(value_fontsize);
					
					// "center" and "right" select those alignments; any other value, or a missing
					// attribute, falls back to LEFT.
					mFormItem.mTextAlign = value_fontalign != null && value_fontalign.equals("center")? Paint.Align.CENTER:
						value_fontalign != null && value_fontalign.equals("right")? Paint.Align.RIGHT: Paint.Align.LEFT;
					
					if(value_tag != null) mFormItem.mFormTag = value_tag;
					
					// "UnLimited" in any letter case maps to 1000, the value saveXml writes back
					// as "UnLimited"; when the attribute is missing the field keeps its current
					// length.
					if(value_textlen != null) {
						if(value_textlen.equalsIgnoreCase("UnLimited")) {
							mFormItem.mTextLength = 1000;
						} else {
							mFormItem.mTextLength = Integer.parseInt(value_textlen);
						}
					}
					
					// Required fields get their initial color from mIsFill as left by the setters
					// or by AnnotCreate; check_GroupAndParent later recomputes every field's
					// color.
					if(mFormItem.mMustCheck) {
						if(mFormItem.mIsFill) {
							mFormItem.setFillColor(true);
						} else {
							mFormItem.setFillColor(false);
						}
					}
					
					// Group 0 means no group and is never recorded, so a key such as "1_2" exists
					// only when some filled field of group 2 is on page 1.
					if(mFormItem.mFormGroup > 0 && mFormItem.mIsFill)
						groupFilled.put(value_pagenum+"_"+mFormItem.mFormGroup, true);
					
					if(mFormItem.mParent.length() > 0) {
						// Parent lists are pipe-separated, so "A|B" marks both A and B true until
						// check_GroupAndParent finds them unfilled.
						String[] token = mFormItem.mParent.split("\\|");
						for(int j=0; j<token.length; j++) {
							parentFilled.put(token[j], true);
						}
					}
					
					// Set for each page that received at least one FormItem from this file.
					marrPager.get(Integer.parseInt(value_pagenum)).mbFormAddEnd = true;
								    							    	
				}// end for formitemlist
				
				// Runs only after every FormItem is read, since a group or parent can be satisfied
				// by a field appearing later in the document.
				check_GroupAndParent(marrPager, groupFilled, parentFilled);
				
				
				// [ANNOT] read annot info
				NodeList annotitemlist = doc.getElementsByTagName("AnnotItems");
				
				Node annotroot = null;
				// With no AnnotItems section the load counts as successful; the finally block
				// below still runs setDocRestore on this early return.
				if(annotitemlist.getLength() != 0)
				{
					annotroot = annotitemlist.item(0);
				}
				else
				{
					rv = true;
					return rv;
				}
				
				// Each element child of the first AnnotItems element is one page-level pen stroke;
				// text nodes between them are skipped.
				Node rchild = annotroot.getFirstChild();
				while(rchild != null)
				{
					if(rchild.getNodeType() != Node.ELEMENT_NODE)
					{
						rchild = rchild.getNextSibling();
						continue;
					}
					
					NamedNodeMap itemattr = rchild.getAttributes();
					
					Node nvtype = itemattr.getNamedItem("AnnotType");
					Node nvcolor_r = itemattr.getNamedItem("BrushColorR");
					Node nvcolor_g = itemattr.getNamedItem("BrushColorG");
					Node nvcolor_b = itemattr.getNamedItem("BrushColorB");
					Node nvcolor_a = itemattr.getNamedItem("BrushColorA");
					Node nvbrsize = itemattr.getNamedItem("BrushSize");
					Node nvpagenum = itemattr.getNamedItem("AnnotPageNum");
					Node nvidx = itemattr.getNamedItem("AnnotIndex");
					
					
					// Every header attribute must be present, because each value is read without a
					// null guard before parsing.
					String svtype = nvtype.getNodeValue();
					String svcolor_r = nvcolor_r.getNodeValue();
					String svcolor_g = nvcolor_g.getNodeValue();
					String svcolor_b = nvcolor_b.getNodeValue();
					String svcolor_a = nvcolor_a.getNodeValue();
					String svbrsize = nvbrsize.getNodeValue();
					String svpagenum = nvpagenum.getNodeValue();
					String svidx = nvidx.getNodeValue();
					
					int nannotpageidx = Integer.parseInt(svpagenum);
					// AnnotPageNum is a zero-based page index, the same numbering as FormItem
					// PageNum.
					ArrayList<MAPAnnotInfo> marrAnnotItem = marrPager.get(nannotpageidx).marrAnnotItem;
					MAPAnnotInfo annotinfo = new MAPAnnotInfo();
					annotinfo.mAnnotType = Integer.parseInt(svtype);
					// "-1" marks the stroke as not bound to any field, so the form-bound search in
					// saveXml, which compares against field IDs, passes over it.
					annotinfo.mFormId = "-1";
					annotinfo.mBrSize = Integer.parseInt(svbrsize);
					
					
					// Channels are parsed from 0 to 255 decimal strings and packed in alpha, red,
					// green, blue order, the reverse of the Color.red/green/blue/alpha split used
					// when saving.
					annotinfo.mBrClr = Color.argb(Integer.parseInt(svcolor_a), Integer.parseInt(svcolor_r), Integer.parseInt(svcolor_g),Integer.parseInt(svcolor_b));

					
					int prevx = 0, prevy = 0;
					ArrayList<Point> aftermulti = new ArrayList<Point>();
					ArrayList<Integer> arrtouchtype = new ArrayList<Integer>();
					
					// Same page ratio as signature strokes, so a page at resolution 180 scales
					// stored X=40 to 60.
					double pen_ratio = marrPager.get(nannotpageidx).mPdfResoultion / 120.0D;
					
					//보여주는 펜
					Node rannotlist = rchild.getFirstChild();
					while(rannotlist != null) {
						// Skips text nodes and any element not named AnnotItemXY, advancing the
						// sibling cursor before continuing so the loop cannot stall.
						if(rannotlist.getNodeType() != Node.ELEMENT_NODE || !rannotlist.getNodeName().equals("AnnotItemXY")) {
							rannotlist = rannotlist.getNextSibling();
							continue;
						}
							NamedNodeMap axyattributes =  rannotlist.getAttributes();
							Node axvx = axyattributes.getNamedItem("X");
							Node axvy = axyattributes.getNamedItem("Y");
							Node axvtype = axyattributes.getNamedItem("Type");
							
							String svx = axvx.getNodeValue();
							String svy = axvy.getNodeValue();
							String svtouchtype = axvtype.getNodeValue();
							
							Point ptaxy = new Point();
							ptaxy.set((int)(Integer.parseInt(svx)*pen_ratio), (int)(Integer.parseInt(svy)*pen_ratio));
							aftermulti.add(ptaxy);
							arrtouchtype.add(Integer.parseInt(svtouchtype));
							
							// The same start, move and up replay as in AnnotCreate, with prevx and
							// prevy reset for each stroke.
							if(svtouchtype.equals("0")) {
								annot_touch_start(ptaxy.x, ptaxy.y, annotinfo.mAnnotPath);
								prevx = ptaxy.x;
								prevy = ptaxy.y;
							}
							else if(svtouchtype.equals("1")) {
								annot_touch_move(ptaxy.x, ptaxy.y, prevx, prevy, annotinfo.mAnnotPath);
								prevx = ptaxy.x;
								prevy = ptaxy.y;
							}
							else if(svtouchtype.equals("2")) annot_touch_up(prevx, prevy, annotinfo.mAnnotPath);
							
							rannotlist = rannotlist.getNextSibling();
						}
						
						annotinfo.mArrAnnotPoint = aftermulti;
						annotinfo.mArrTouchType = arrtouchtype;
						// Each stroke is appended even when it has no samples.
						marrAnnotItem.add(annotinfo);

						rchild = rchild.getNextSibling();
					}
				
				rv = true;
			} catch (Exception e1) {
				// Rethrown unchanged; the SneakyThrows annotation lets checked exceptions escape
				// without a throws clause.
				throw e1;
			}
		    finally{
		    	if(doc != null)
		    	{
		    		// The parsed document is emptied through setDocRestore whether loading
		    		// succeeded, returned early or threw.
		    		setDocRestore(doc);
		    	}
		    }
		}
		return rv;
	}

	  /**
	   * Fetches the URL content, which must be an InputStream for the cast to succeed, and decodes
	   * it as a bitmap; any failure prints the trace and returns null, and the stream is closed
	   * whenever it was opened.
	   */
	  public Bitmap loadImageFromURL(String fileUrl)
	  {
			InputStream is = null;
			Bitmap rv = null;
	  
		    try {
		      URL myFileUrl = new URL(fileUrl);
		      is = (InputStream) myFileUrl.getContent();
		      rv = BitmapFactory.decodeStream(is);
		    } catch (Exception e) {
		       e.printStackTrace();
		    } finally {
		    	try {
			    	if( is != null) is.close();
			    } catch(IOException ioe) {
			    	//fail
			    }
		    }
		    return rv;
		  }

	// Load FormItem information from XML
	// return true: success, false: failed.
	@SneakyThrows
	protected boolean loadXML(String pathforInfo, ArrayList<MAPPager> marrPager) {
		
			// Same flow as loadFormItemXML, except that no DPI ratio is read, no fields are
			// created, and geometry is never touched; only fields already in a pager map are
			// updated.
			Document doc = getDocument(pathforInfo);
			boolean rv = false;
			
			if(doc != null) {
				// Page stroke lists are emptied first so that the stroke sections below fully
				// replace them.
				for(int i=0;i<marrPager.size();i++)
				{
					marrPager.get(i).marrAnnotItem.clear();
				}
				
			    try {
			    	NodeList formitemlist = doc.getElementsByTagName("FormItem");
			    	
			    	HashMap<String, Boolean> groupFilled = new HashMap<String, Boolean>();
			    	HashMap<String, Boolean> parentFilled = new HashMap<String, Boolean>();
			    	
			    	for (int i = 0; i < formitemlist.getLength(); i++) {
			    		
			    		Node formitem = formitemlist.item(i);
			    		
			    		NamedNodeMap attributes = formitem.getAttributes();
						
						Node nvformid = attributes.getNamedItem("ID");
						Node nvpagenum = attributes.getNamedItem("PageNum");
						Node nvformtype = attributes.getNamedItem("FormType");
						Node nvlabel = attributes.getNamedItem("Label");
						Node nvgroup = attributes.getNamedItem("Group");
						Node nvcheck = attributes.getNamedItem("Check");
						Node nvparent = attributes.getNamedItem("Parent");
						Node nvreadonly = attributes.getNamedItem("ReadOnly");
						Node nvkeypad = attributes.getNamedItem("Keypad");
						Node nvfontsize = attributes.getNamedItem("FontSize");
						Node nvfontalign = attributes.getNamedItem("FontAlign");
						Node nvtag = attributes.getNamedItem("Tag");
						Node nvtextlen = attributes.getNamedItem("TextLen");
						Node nvImage = attributes.getNamedItem("Image");
						
						if(nvformid == null) Log.e("MAPXmlManager", "ID 속성을 찾을 수 없습니다.");
						if(nvpagenum == null) Log.e("MAPXmlManager", "PageNum 속성을 찾을 수 없습니다.");
						if(nvformtype == null)  Log.e("MAPXmlManager", "FormType 속성을 찾을 수 없습니다.");
						if(nvlabel == null)  Log.e("MAPXmlManager", "Label 속성을 찾을 수 없습니다.");
						if(nvgroup == null) Log.e("MAPXmlManager", "Group 속성을 찾을 수 없습니다.");
						if(nvcheck == null) Log.e("MAPXmlManager", "Check 속성을 찾을 수 없습니다.");
						if(nvparent == null) Log.e("MAPXmlManager", "Parent 속성을 찾을 수 없습니다.");
						if(nvreadonly == null) Log.e("MAPXmlManager", "ReadOnly 속성을 찾을 수 없습니다.");
						if(nvkeypad == null) Log.e("MAPXmlManager", "Keypad 속성을 찾을 수 없습니다.");
						if(nvfontsize == null) Log.e("MAPXmlManager", "FontSize 속성을 찾을 수 없습니다.");
						if(nvfontalign == null) Log.e("MAPXmlManager", "FontAlign 속성을 찾을 수 없습니다.");
						if(nvtag == null) Log.e("MAPXmlManager", "Tag 속성을 찾을 수 없습니다.");
						if(nvtextlen == null) Log.e("MAPXmlManager", "TextLen 속성을 찾을 수 없습니다.");
						if(nvImage == null) Log.e("MAPXmlManager", "Image 속성을 찾을 수 없습니다.");
						
						String value_formid = nvformid == null? null: nvformid.getNodeValue();
						String value_pagenum = nvpagenum == null? null: nvpagenum.getNodeValue();
						String value_formtype = nvformtype == null? null: nvformtype.getNodeValue();
						String value_label = nvlabel == null? null: nvlabel.getNodeValue();
						String value_group = nvgroup == null? null: nvgroup.getNodeValue();
						String value_check = nvcheck == null? null: nvcheck.getNodeValue();
						String value_parent = nvparent == null? null: nvparent.getNodeValue();
						String value_readonly = nvreadonly == null? null: nvreadonly.getNodeValue();
						String value_keypad = nvkeypad == null? null: nvkeypad.getNodeValue();
						String value_fontsize = nvfontsize == null? null: nvfontsize.getNodeValue();
						String value_fontalign = nvfontalign == null? null: nvfontalign.getNodeValue();
						String value_tag = nvtag == null? null: nvtag.getNodeValue();
						String value_textlen = nvtextlen == null? null: nvtextlen.getNodeValue();
						String value_image = nvImage == null? null: nvImage.getNodeValue();
						
						FormItem mFormItem = null;
						// The page is looked up before the field check, so every FormItem needs a
						// parsable PageNum even when its ID is unknown.
						MAPPager mPager = marrPager.get(Integer.parseInt(value_pagenum));
						mFormItem = mPager.marrFormItem.get(value_formid);
						// Page ratio for signature strokes, mPdfResoultion divided by 120.
						double mRatio = mPager.mPdfResoultion / 120.0D;
						
						// FormItems whose ID is not already in that page's map are skipped
						// entirely apart from the page flag set below.
						if(mFormItem != null) {									
							mFormItem.mPageNum = value_pagenum != null && !value_pagenum.equals("")? Integer.parseInt(value_pagenum)+1: 1;
							mFormItem.mFormGroup = value_group != null && !value_group.equals("")? Integer.parseInt(value_group): 0;
							mFormItem.mMustCheck = value_check != null && value_check.equals("Y")? true: false;
							mFormItem.mParent = value_parent != null? value_parent: "";
							mFormItem.mViewOnly = value_readonly != null && value_readonly.equals("Y")? true: false;
							mFormItem.keypadType = value_keypad != null && !value_keypad.equals("")? Integer.parseInt(value_keypad): 0;
							
							if(value_fontsize != null && !value_fontsize.equals("")) mFormItem.mFontSize = Integer.parseInt(value_fontsize);
							// Unlike loadFormItemXML, a missing FontAlign keeps the current
							// alignment instead of forcing LEFT.
							if(value_fontalign != null) mFormItem.mTextAlign = value_fontalign.equals("center")? Paint.Align.CENTER: value_fontalign.equals("right")? Paint.Align.RIGHT: Paint.Align.LEFT;
							if(value_tag != null) mFormItem.mFormTag = value_tag;
							// A missing TextLen here resets the length to 1000, the "UnLimited"
							// value, whereas loadFormItemXML leaves it unchanged.
							if(value_textlen != null) {
								if(value_textlen.equalsIgnoreCase("UnLimited")) {
									mFormItem.mTextLength = 1000;
								} else {
									mFormItem.mTextLength = Integer.parseInt(value_textlen);
								}
							} else mFormItem.mTextLength = 1000;
							
							// Attributes are applied before the type-specific setters in this
							// loader, the reverse of loadFormItemXML; signature labels are
							// null-checked here, check and text labels are not.
							if(mFormItem.formtype == MAPConfig.FORMTYPE_SIG) {	// image / signature field
								if(value_image != null && !value_image.equals("")) {
									mFormItem.setImageTag(value_image);
									
									if(value_label != null && !value_label.equals("")) {
										mFormItem.setSignatureImgPath(value_label);
										mFormItem.setSignatureImg(BitmapFactory.decodeFile(value_label));
									} else {
										boolean mFormItemIsFill = AnnotCreate(formitem, marrPager.get(Integer.parseInt(value_pagenum)).marrAnnotItem, mRatio);
										mFormItem.mIsFill = mFormItemIsFill;
									}
								} else {
									if(value_label != null && !value_label.equals("")) {
										mFormItem.setSignatureImgPath(value_label);
										
										if(value_label.startsWith("http://")) {
											mFormItem.setSignatureImg(loadImageFromURL(value_label));
										} else {
											mFormItem.setSignatureImg(BitmapFactory.decodeFile(value_label));
										}
									} else {
										boolean mFormItemIsFill = AnnotCreate(formitem, marrPager.get(Integer.parseInt(value_pagenum)).marrAnnotItem, mRatio);
										mFormItem.mIsFill = mFormItemIsFill;
									}
								}
								
							} else if(mFormItem.formtype == MAPConfig.FORMTYPE_BTN_CHECK) {	// check field
								mFormItem.setCheck((value_label.equals("check")?true:false));
							} else if(mFormItem.formtype == MAPConfig.FORMTYPE_TXT) {	// text field
								mFormItem.setText(value_label);
							}
							
							if(mFormItem.mMustCheck) {
								if(mFormItem.mIsFill) {
									mFormItem.setFillColor(true);
								} else {
									mFormItem.setFillColor(false);
								}
							}
							
							// Same group and parent bookkeeping as loadFormItemXML, consumed by
							// check_GroupAndParent once all fields are read.
							if(mFormItem.mFormGroup > 0 && mFormItem.mIsFill)
								groupFilled.put(value_pagenum+"_"+mFormItem.mFormGroup, true);
							
							if(mFormItem.mParent.length() > 0) {
								String[] token = mFormItem.mParent.split("\\|");
								for(int j=0; j<token.length; j++) {
									parentFilled.put(token[j], true);
								}
							}
						}
						
						// Set even for pages whose FormItem IDs were all unknown.
						mPager.mbFormAddEnd = true;
					}
				
					// Colors are recomputed only after every FormItem has updated the two maps.
					check_GroupAndParent(marrPager, groupFilled, parentFilled);
					
			    	// [ANNOT] read annot info
			    	NodeList annotitemlist = doc.getElementsByTagName("AnnotItems");
			    	
			    	Node annotroot = null;
			    	
			    	// As in loadFormItemXML, a file without AnnotItems returns true and leaves the
			    	// cleared stroke lists empty.
			    	if(annotitemlist.getLength() != 0)
			    	{
			    		annotroot = annotitemlist.item(0);
			    	}
			    	else
			    	{
			    		rv = true;
			    		return rv;
			    	}
			    	
			    	Node rchild = annotroot.getFirstChild();
			    	while(rchild != null)
			    	{
			    		if(rchild.getNodeType() != Node.ELEMENT_NODE)
			    		{
			    			rchild = rchild.getNextSibling();
			    			continue;
			    		}
			    		
			    		NamedNodeMap itemattr = rchild.getAttributes();
			    		
			    		Node nvtype = itemattr.getNamedItem("AnnotType");
			    		Node nvcolor_r = itemattr.getNamedItem("BrushColorR");
			    		Node nvcolor_g = itemattr.getNamedItem("BrushColorG");
			    		Node nvcolor_b = itemattr.getNamedItem("BrushColorB");
			    		Node nvcolor_a = itemattr.getNamedItem("BrushColorA");
			    		Node nvbrsize = itemattr.getNamedItem("BrushSize");
			    		Node nvpagenum = itemattr.getNamedItem("AnnotPageNum");
			    		Node nvidx = itemattr.getNamedItem("AnnotIndex");
			    		
			    		
			    		String svtype = nvtype.getNodeValue();
			    		String svcolor_r = nvcolor_r.getNodeValue();
			    		String svcolor_g = nvcolor_g.getNodeValue();
			    		String svcolor_b = nvcolor_b.getNodeValue();
			    		String svcolor_a = nvcolor_a.getNodeValue();
			    		String svbrsize = nvbrsize.getNodeValue();
			    		String svpagenum = nvpagenum.getNodeValue();
			    		String svidx = nvidx.getNodeValue();
			    		
			    		// Strokes go into the list of the page named by AnnotPageNum, whichever
			    		// order the stroke elements appear in.
			    		int nannotpageidx = Integer.parseInt(svpagenum);
			    		ArrayList<MAPAnnotInfo> marrAnnotItem = marrPager.get(nannotpageidx).marrAnnotItem;
			    		MAPAnnotInfo annotinfo = new MAPAnnotInfo();
			    		annotinfo.mAnnotType = Integer.parseInt(svtype);
			    		// Marked as a page-level stroke rather than one bound to a field.
			    		annotinfo.mFormId = "-1";
			    		annotinfo.mBrSize = Integer.parseInt(svbrsize);
			    		
			    		
			    		annotinfo.mBrClr = Color.argb(Integer.parseInt(svcolor_a), Integer.parseInt(svcolor_r), Integer.parseInt(svcolor_g),Integer.parseInt(svcolor_b));

			    		
			    		int prevx = 0, prevy = 0;
			    		ArrayList<Point> aftermulti = new ArrayList<Point>();
			    		ArrayList<Integer> arrtouchtype = new ArrayList<Integer>();
			    		
			    		// Points are scaled by the target page's mPdfResoultion divided by 120.
			    		double pen_ratio = marrPager.get(nannotpageidx).mPdfResoultion / 120.0D;
			    		
			    		//보여주는 펜
			    		Node rannotlist = rchild.getFirstChild();
			    		while(rannotlist != null)
			    		{
			    			// Only AnnotItemXY element children are treated as samples.
			    			if(rannotlist.getNodeType() != Node.ELEMENT_NODE || !rannotlist.getNodeName().equals("AnnotItemXY"))
			    			{
			    				rannotlist = rannotlist.getNextSibling();
			    				continue;
			    			}
			    			
			    			NamedNodeMap axyattributes =  rannotlist.getAttributes();
			    			Node axvx = axyattributes.getNamedItem("X");
			    			Node axvy = axyattributes.getNamedItem("Y");
			    			Node axvtype = axyattributes.getNamedItem("Type");
			    			
			    			String svx = axvx.getNodeValue();
			    			String svy = axvy.getNodeValue();
			    			String svtouchtype = axvtype.getNodeValue();
			    			
			    			Point ptaxy = new Point();
			    			ptaxy.set((int)(Integer.parseInt(svx)*pen_ratio), (int)(Integer.parseInt(svy)*pen_ratio));
			    			aftermulti.add(ptaxy);
			    			arrtouchtype.add(Integer.parseInt(svtouchtype));
			    			
			    			// Replays samples into mAnnotPath exactly as the other stroke loops
			    			// do.
			    			if(svtouchtype.equals("0")) {
			    				annot_touch_start(ptaxy.x, ptaxy.y, annotinfo.mAnnotPath);
			    				prevx = ptaxy.x;
			    				prevy = ptaxy.y;
			    			}
			    			else if(svtouchtype.equals("1")) {
			    				annot_touch_move(ptaxy.x, ptaxy.y, prevx, prevy, annotinfo.mAnnotPath);
			    				prevx = ptaxy.x;
			    				prevy = ptaxy.y;
			    			}
			    			else if(svtouchtype.equals("2")) annot_touch_up(prevx, prevy, annotinfo.mAnnotPath);
			    			
			    			rannotlist = rannotlist.getNextSibling();
			    		}
			    		
			    		annotinfo.mArrAnnotPoint = aftermulti;
			    		annotinfo.mArrTouchType = arrtouchtype;
			    		marrAnnotItem.add(annotinfo);
			    		
			    		rchild = rchild.getNextSibling();
			    	}						
			    	
					rv = true;
				}
				catch (Exception e1) {
					// Rethrown unchanged so callers see the original parse or format error.
					throw e1;
				}
			    finally{
			    	if(doc != null) {
			    		setDocRestore(doc);
			    	}
			    }
			}
			return rv;
	}

	@SneakyThrows
	protected boolean saveXml(String pathforInfo, ArrayList<MAPPager> marrPager) {
		// getDocument returns null when the file does not exist, so the first branch builds a new
		// document and the second patches the existing one in place.
		Document doc = getDocument(pathforInfo);
		if(doc == null) {
	    	// create new xml file.
			Element rootForm = null;
			
			// root element
			Element EMapPdfElm = null;
			// Builds SmartEForm with a FormItems child holding every field of every page, then an
			// AnnotItems child holding the page pen strokes.
			try {
				 DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				 DocumentBuilder domBuilder = dbf.newDocumentBuilder();
                 doc = domBuilder.newDocument();
                            
                 // create first root element
                 EMapPdfElm = doc.createElement("SmartEForm");
                 doc.appendChild(EMapPdfElm);
                
                 // create element named FormItems as a child of SmartEForm
                 rootForm = doc.createElement("FormItems");
                 EMapPdfElm.appendChild(rootForm);
                 
                 for(int i=0;i<marrPager.size();i++)
                 {
                	 MAPPager elmPager = marrPager.get(i);
              		 HashMap<String, FormItem> FMarr =  elmPager.marrFormItem;
              		 // Page ratio used to turn in-memory stroke points back into stored
              		 // coordinates.
              		 double mRatio = elmPager.mPdfResoultion / 120.0D;
              		 ArrayList<MAPAnnotInfo> AnnotArr = elmPager.marrAnnotItem;
              		 for(Map.Entry<String, FormItem> entry : FMarr.entrySet()) {
              			FormItem formitem = entry.getValue();
              			
              			String formid = formitem.szformidtxt;
              			String pagenum = String.valueOf(i);
              			String formtype = String.valueOf(formitem.formtype);
              			// Geometry is written as the in-memory values truncated to int, without
              			// dividing by any ratio, for example x=200.7 becomes "200".
              			String xpos = String.valueOf((int)formitem.x);
                    	String ypos = String.valueOf((int)formitem.y);
              			String width = String.valueOf((int)formitem.wid);
              			String height = String.valueOf((int)formitem.hgt);
              			// The Label value depends on the type: "check" or "uncheck" from mIsFill
              			// for check boxes, mFormStr for text, and mSigPathStr for every other
              			// type.
              			String value = formitem.formtype == MAPConfig.FORMTYPE_BTN_CHECK? (formitem.mIsFill? "check": "uncheck"): formitem.formtype == MAPConfig.FORMTYPE_TXT? formitem.mFormStr: formitem.mSigPathStr;
              			String group = String.valueOf(formitem.mFormGroup);
                    	String check = formitem.mMustCheck? "Y": "N";
              			String parent = formitem.mParent;
                    	String readonly = formitem.mViewOnly? "Y": "N";
                    	String keypad = String.valueOf(formitem.keypadType);
                    	String fontsize = String.valueOf(formitem.mFontSize);
                    	// Enum names lowercased give "left", "center" or "right", matching the
                    	// values the loaders parse.
                    	String fontalign = formitem.mTextAlign.name().toLowerCase();
                    	String tag = formitem.mFormTag;
                    	// A length of 1000 is written as "UnLimited", which both loaders map back
                    	// to 1000.
                    	String textlen = String.valueOf(formitem.mTextLength == 1000? "UnLimited": formitem.mTextLength);
                    	
                    	
                		Element newFormItem = createFormItem(doc, formid,pagenum,formtype,xpos,ypos,width,height,value,group,check,parent,readonly,keypad,fontsize,fontalign,tag,textlen);
                		
                		rootForm.appendChild(newFormItem);
                		
                		// Each signature field gets an AnnotItem with type "1" and brush size "2",
                		// filled from the first stroke whose mFormId equals the field ID exactly;
                		// the break ignores later matches.
                		if(formitem.formtype == MAPConfig.FORMTYPE_SIG) {
                			Element newAnnotItem = createAnnotItem(doc, "1", formitem.szformidtxt, String.valueOf(2));
                			newFormItem.appendChild(newAnnotItem);
                			
                			for(int j=0;j<AnnotArr.size();j++)
                			{
                				MAPAnnotInfo annotinfo = AnnotArr.get(j);
                				
                				if(annotinfo.mFormId.equals(formitem.szformidtxt))
                				{
                					ArrayList<Point> arrpoint = annotinfo.mArrAnnotPoint;
                					ArrayList<Integer> arrtouchtype = annotinfo.mArrTouchType;
                					
                					for(int k=0;k<arrpoint.size(); k++)
                					{
                						Point pttemp = arrpoint.get(k);
                						int itouchtype = arrtouchtype.get(k);
                						
                						// Dividing by the page ratio reverses the load-time
                						// scaling, for example 200 at ratio 2.0 is written as 100.
                						Element newannotxy = createAnnotItemXY(doc, 
                								String.valueOf((int)(pttemp.x/mRatio)),
                								String.valueOf((int)(pttemp.y/mRatio)), 
                								String.valueOf(itouchtype));
                						
                						newAnnotItem.appendChild(newannotxy);
                						
                					}
                					break;
                				}
                			}
                		}
              		 }
                 }
                 
                 // annotitem create
            	 Element rootannot = doc.createElement("AnnotItems");
                 EMapPdfElm.appendChild(rootannot);
                 
            	 for(int i=0;i<marrPager.size();i++)
            	 {
            		MAPPager elmPager = marrPager.get(i);
          			ArrayList<MAPAnnotInfo> AnnotArr = elmPager.marrAnnotItem;
          			
          			// annotidx counts only the strokes actually written and restarts at 0 on each
          			// page.
          			int annotidx = 0;
          			double mRatio = elmPager.mPdfResoultion / 120.0D;
          			for(int j=0;j<AnnotArr.size();j++)
          			{
          				MAPAnnotInfo annotinfo = AnnotArr.get(j);
          				
          				int annottype = annotinfo.mAnnotType;
          				
          				// Only type-0 strokes are written as page-level pen items; form-bound
          				// strokes saved above carry type "1", so after a reload they are skipped
          				// here and stay under their FormItem.
          				if( annottype != 0)
          				{
          					// 현재 0만을 펜 타입으로 가져가는데 PenType 정의가 필요할 듯
          					continue;
          				}
          				
          				int brushcolor = annotinfo.mBrClr;
          				
          				String szannottype = String.valueOf(annottype);
            			// The packed color is split into decimal channel strings, for example
            			// opaque black gives R, G, B "0" and A "255".
            			String szbrushcolor_r = String.valueOf(Color.red(brushcolor));
            			String szbrushcolor_g = String.valueOf(Color.green(brushcolor));
            			String szbrushcolor_b = String.valueOf(Color.blue(brushcolor));
            			String szbrushcolor_a = String.valueOf(Color.alpha(brushcolor));
            			String szbrushsize = String.valueOf(annotinfo.mBrSize);
            			String szannotpagenum = String.valueOf(i);
            			String szannotidx = String.valueOf(annotidx++);
            			
            			Element newPenItem = createPenAnnotItem(doc, szannottype, szbrushcolor_r, szbrushcolor_g, szbrushcolor_b, szbrushcolor_a, szbrushsize, szannotpagenum, szannotidx );
            			rootannot.appendChild(newPenItem);
                		
            			ArrayList<Point> arrpoint = annotinfo.mArrAnnotPoint;
          				ArrayList<Integer> arrtouchtype = annotinfo.mArrTouchType;
          				
          				for(int k=0;k<arrpoint.size(); k++)
                		{
                			Point pttemp = arrpoint.get(k);
                			int itouchtype = arrtouchtype.get(k);
                			Element newannotxy = createAnnotItemXY(doc, 
                					String.valueOf((int)(pttemp.x/mRatio)),
                					String.valueOf((int)(pttemp.y/mRatio)), 
                					String.valueOf(itouchtype));
                			newPenItem.appendChild(newannotxy);
                		}
          			}
            	 }

    			//Save!!!
                 TransformerFactory transformerFactory = TransformerFactory.newInstance();
                 Transformer transformer = transformerFactory.newTransformer();
                 transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
                 transformer.setOutputProperty(OutputKeys.INDENT, "yes");
                 DOMSource source = new DOMSource(doc);
    			 
                 FileOutputStream out = new FileOutputStream(new File(pathforInfo));
                 
                // [SAVE] 
                 try {
            		 transformer.transform( source, new StreamResult( out ) );
                 } finally {
                	 // The stream is closed even when transform throws, and the exception then
                	 // propagates to the outer catch.
                	 out.close();
                 }
			}catch(Exception e){ 
				throw e;
			}
			finally
			{
				// The newly built document is emptied after writing or failing.
				setDocRestore(doc);
			}
		}
		else
		{
			try
			{
				// save exists xml file
				Node rootForm = doc.getElementsByTagName("SmartEForm").item(0);
				
				// Each FormItem in the file is matched to the in-memory field by zero-based
				// PageNum and ID; file entries without a match are left as they are, and in-memory
				// fields absent from the file are not added.
				NodeList formitemlist = doc.getElementsByTagName("FormItem");
				for (int i = 0; i < formitemlist.getLength(); i++) {
					
					Node formitem = formitemlist.item(i);
					NamedNodeMap attributes = formitem.getAttributes();
		    		Node nvformid = attributes.getNamedItem("ID");
					Node nvpagenum = attributes.getNamedItem("PageNum");
					
					String value_formid = nvformid.getNodeValue();
					String value_pagenum = nvpagenum.getNodeValue();
					
					FormItem mFormItem = null;
					mFormItem = marrPager.get(Integer.parseInt(value_pagenum)).marrFormItem.get(value_formid);
					double mRatio = marrPager.get(Integer.parseInt(value_pagenum)).mPdfResoultion / 120.0D;
					
					if(mFormItem != null)
					{
						if(mFormItem.formtype == MAPConfig.FORMTYPE_SIG) {
							// The Label path is rewritten only when isPopUpSignature() is true;
							// the strokes under the field are rebuilt in every case.
							if(mFormItem.isPopUpSignature())
								changeOrder(formitem, "Label", mFormItem.getSignatureImgPath());
							
							AnnotNodeCreate(doc, formitem, marrPager.get(Integer.parseInt(value_pagenum)).marrAnnotItem, mRatio);
						} else if(mFormItem.formtype == MAPConfig.FORMTYPE_BTN_CHECK) {
							// A check box's Label becomes "check" or "uncheck" from isFilling().
							changeOrder(formitem, "Label", (mFormItem.isFilling()?"check": "uncheck"));
						} else if(mFormItem.formtype == MAPConfig.FORMTYPE_TXT) {
							// A text field's Label becomes its text when isFilling() is true and
							// an empty string otherwise.
							changeOrder(formitem, "Label", (mFormItem.isFilling()?mFormItem.getText(): ""));
						}
					}					
				}
				
				// [ANNOT] rebuild annot items
				NodeList annotlists = doc.getElementsByTagName("AnnotItems");
				Node rootAnnot = null;
				if(annotlists.getLength() != 0)
				{
					rootAnnot = annotlists.item(0);
					// The existing AnnotItems element is emptied in place, keeping its position,
					// so every pen stroke is rewritten from the pager lists.
					removeChild(rootAnnot);	// annot_item의 eChild를 모두 삭제				
				}
				else
				{
					// 만들어야 함.
					 rootAnnot = doc.createElement("AnnotItems");
                     // A missing section is appended under the first SmartEForm element, after any
                     // existing children.
                     rootForm.appendChild(rootAnnot);
				}
				
				for(int i=0;i<marrPager.size();i++)
				{
					MAPPager elmPager = marrPager.get(i);
					
					// Running per-page index of written pen strokes, written as AnnotIndex.
					int str = 0;
					double mRatio = elmPager.mPdfResoultion / 120.0D;
         			ArrayList<MAPAnnotInfo> AnnotArr = elmPager.marrAnnotItem;
         			
         			for(int j=0;j<AnnotArr.size();j++)
         			{
         				MAPAnnotInfo annotinfo = AnnotArr.get(j);
         				
         				int pentype = annotinfo.mAnnotType;
         				
         				// Same type-0 filter as the new-file branch.
         				if( pentype != 0)
         				{
         					// 현재 0만을 펜 타입으로 가져가는데 PenType 정의가 필요할 듯
         					continue;
         				}
         				
         				int brushcolor = annotinfo.mBrClr;
         				
         				String szannottype = String.valueOf(pentype);
           				String szbrushcolor_r = String.valueOf(Color.red(brushcolor));
           				String szbrushcolor_g = String.valueOf(Color.green(brushcolor));
           				String szbrushcolor_b = String.valueOf(Color.blue(brushcolor));
           				String szbrushcolor_a = String.valueOf(Color.alpha(brushcolor));
           				String szbrushsize = String.valueOf(annotinfo.mBrSize);
           				String szannotpagenum = String.valueOf(i);
           				String szannotidx = String.valueOf(str++);
           					
            			Element newPenItem = createPenAnnotItem(doc, szannottype, szbrushcolor_r, szbrushcolor_g, szbrushcolor_b, szbrushcolor_a, szbrushsize, szannotpagenum, szannotidx );
            			rootAnnot.appendChild(newPenItem);
           					
        				ArrayList<Point> arrpoint = annotinfo.mArrAnnotPoint;
        				ArrayList<Integer> arrtype = annotinfo.mArrTouchType;
        				// Points and touch types are read with one index, relying on the parallel
        				// lists built while loading.
        				for(int k=0;k<arrpoint.size();k++)
           				{
           					Point pttemp = arrpoint.get(k);
           					int itemp = arrtype.get(k);
           					// Stored coordinates are the in-memory points divided by the page
           					// ratio and truncated.
           					Element newannotxy = createAnnotItemXY(doc, 
           							String.valueOf((int)(pttemp.x/mRatio)),
           							String.valueOf((int)(pttemp.y/mRatio)), 
           							String.valueOf(itemp));
           					
           					newPenItem.appendChild(newannotxy);

           				}
           			}
      			}
         			  							
       				//Save!!!
		            Transformer transformer = TransformerFactory.newInstance().newTransformer();
		            transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
		            DOMSource source = new DOMSource(doc);
		            // Overwrites the file that was parsed at the start of this method.
		            FileOutputStream out = new FileOutputStream(new File(pathforInfo));
		            StreamResult result = new StreamResult( out );
		            try {
		            	transformer.transform( source, result );
		            } finally {
		            	out.close();
		            }
				}
				catch(Exception e){ 
					throw e;
				}finally{
					if(doc != null) setDocRestore(doc);	// clear data 
				}
			} 
			// Returns true whenever no exception escaped, in both branches.
			return true;
		}
		
	@SneakyThrows
	private static Document getDocument(String sFileName) {

    Document doc = null;

	    try {

	        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness is what gives elements the local names that AnnotCreate
			// compares.
			factory.setNamespaceAware(true);
			// refuse external entities where the parser supports it
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch(ParserConfigurationException pce) {
			}

	        DocumentBuilder builder = factory.newDocumentBuilder();
			// A plain DefaultHandler ignores warnings and recoverable errors and throws on fatal
			// ones, so a malformed file ends in SAXParseException instead of being printed to the
			// console.
			builder.setErrorHandler(new DefaultHandler());
            
			File file = new File(sFileName);
            if(file.exists())
            {
            	doc = builder.parse(file);
            }

	    } catch(SAXParseException se) {

    		// doc is still null here, so setDocRestore returns at once and the exception is
    		// rethrown.
    		setDocRestore(null);
               throw se;

	    } catch(Exception e) {

	    	setDocRestore(null);
		    throw e;
	    }

	    return doc;
		}

    /**
     * Detaches every child of parent, including text nodes, by repeatedly removing the first one,
     * which works with the live child list; the node itself and its attributes stay. Null is
     * ignored.
     */
    private static void removeChild(Node parent) {
        if(parent!= null)
        {
            while(parent.getFirstChild() != null) {
                    parent.removeChild(parent.getFirstChild());
            }
        }
        else
        {
                return;
        }
    }

    /**
     * Walks the children by index up to the count taken before any removal: leaf children are
     * detached from removetarget, while children with their own children are descended into
     * instead of being removed.
     */
    private static void removeChildNodeSequential(Node removetarget) {
        if( removetarget != null && removetarget.hasChildNodes() ) {
                NodeList hasChilds = removetarget.getChildNodes();
                int k = hasChilds.getLength();

                for(int child=0; child<k; child++) {
                        // The child list is live and shrinks as leaves are removed, so later
                        // indexes can return null, and the null check skips them.
                        if(hasChilds.item(child) != null) {
                                if( hasChilds.item(child).hasChildNodes() ) {
                                        removeChildNodeSequential(hasChilds.item(child));
                                } 
                                else {
                                    removetarget.removeChild( hasChilds.item(child) );
                                }
                        }
                }
        }
        else
        {
                return;
        }
    }

    /**
     * Applies the same descent to a whole Document; the root element has children, so it is
     * recursed into and left attached while leaf nodes beneath it are detached.
     */
    private static void setDocRestore(Document removetarget) {
        if( removetarget != null && removetarget.hasChildNodes() ) {
                NodeList hasChilds = removetarget.getChildNodes();
                int k = hasChilds.getLength();

                for(int child=0; child<k; child++) {
                        if(hasChilds.item(child) != null) {
                                if( hasChilds.item(child).hasChildNodes() ) {
                                        removeChildNodeSequential(hasChilds.item(child));
                                } 
                                else {
                                    removetarget.removeChild( hasChilds.item(child) );
                                }
                        }
                }
        }
        else
        {
                return;
        }
    }
}
