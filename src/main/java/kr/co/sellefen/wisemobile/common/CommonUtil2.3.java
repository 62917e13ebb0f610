/*
 * Static helpers for a template-driven screen. They turn a template number into an activity
 * Intent, walk a pull-parser stream of template XML into a TemplateData, and do small view and
 * bitmap jobs. parseTemplateXml drives the parsing path: it owns one XmlPullParser cursor and
 * hands it to per-element helpers, which advance that same cursor and read the rest of their
 * element. parseTextView, for example, returns with the cursor one event past its closing tag, and
 * the caller's own next() carries on from there. Parsed values live only in the passed
 * TemplateData and in local index counters.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import java.io.IOException;
import java.util.ArrayList;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.Template01;
import kr.co.sellefen.wiseportal.library.template.Template07;
import kr.co.sellefen.wiseportal.library.template.Template08;
import kr.co.sellefen.wiseportal.library.template.Template09;
import kr.co.sellefen.wiseportal.library.template.Template11;
import kr.co.sellefen.wiseportal.library.template.Template28;
import kr.co.sellefen.wiseportal.library.template.customview.GroupViewVo;
import kr.co.sellefen.wiseportal.library.template.customview.TextViewVo;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("NewApi")
public class CommonUtil2
{
    /* ---------------------------------------------------------------------- */
    /* -- Constants -- */
    /* ---------------------------------------------------------------------- */

    private static final String logTag;

    private static final int[] valueTable;

    static Button nextButton;

    /* ---------------------------------------------------------------------- */
    /* -- Method's -- */
    /* ---------------------------------------------------------------------- */

    /**
     * Builds the intent that launches the template activity for the given template number.
     * 
     * @param context
     * @param packageName template number or address key
     * @return the intent, or null if no template matches
     */
    public static Intent createTemplateIntent(Context context, String packageName) {

        // Stays null unless a lookup succeeds; every path that leaves it null returns null before
        // the Intent is built.
        Class cls = null;
        // The class is looked up by name through the loader of the context's class, so whatever
        // class that loader finds under the name is used; when it finds none, the catch block
        // picks a compiled-in template class instead.
        ClassLoader classLoader = context.getClass().getClassLoader();

        try {

            String name = "";
            // packageName must be non-null, since equals is called on it. Keys are compared as
            // exact strings, so "01" or " 1" match nothing and the method returns null.
            if (packageName.equals("1")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template01";
            } else if (packageName.equals("2")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template02";
            } else if (packageName.equals("3")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template03";
            } else if (packageName.equals("4")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template04";
            } else if (packageName.equals("5")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template05";
            } else if (packageName.equals("6")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template06";
            } else if (packageName.equals("7")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template07";
            } else if (packageName.equals("8") || packageName.equals("22")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template08";
            } else if (packageName.equals("9")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template09";
            } else if (packageName.equals("10")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template10";
            } else if (packageName.equals("11")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template11";
            } else if (packageName.equals("12")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template12";
            } else if (packageName.equals("13")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template13";
            } else if (packageName.equals("14")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template14";
            } else if (packageName.equals("15")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template15";
            } else if (packageName.equals("16")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template16";
            } else if (packageName.equals("17")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template17";
            } else if (packageName.equals("18")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template18";
            } else if (packageName.equals("19")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template19";
            } else if (packageName.equals("20")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template20";
            } else if (packageName.equals("21")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template21";
            } else if (packageName.equals("23")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template23";
            } else if (packageName.equals("24")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template24";
            } else if (packageName.equals("25")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template25";
            } else if (packageName.equals("26")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template26";
            } else if (packageName.equals("27")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template27";
            } else if (packageName.equals("28")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template28";
            } else if (packageName.equals("29")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template29";
            } else if (packageName.equals("30")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template30";
            } else if (packageName.equals("31")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template31";
            } else if (packageName.equals("32")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template33";
            } else if (packageName.equals("33")) {
                name = "kr.co.sellefen.wiseportal.library.template." + "Template33";
            } else if (packageName.equals("address")) {
                name = "kr.co.sellefen.wiseportal.library.address" + ".AddressMainActivity";
            } else if (packageName.matches("address`.*")) {
                name = "kr.co.sellefen.wiseportal.library.address" + ".AddressSearchActivity";
            } else {
                // Unknown keys return here without a load attempt, so the fallback below is
                // reached only for names that were recognised but could not be loaded.
                return null;
            }

            cls = classLoader.loadClass(name);
            WiseLog.c(logTag, "template: Class loaded");

        } catch (ClassNotFoundException e) {
            // Only ClassNotFoundException is handled. The fallback covers keys 1, 7, 8 and 22, 9,
            // 11, 18 and 28, with 18 also mapping to Template28. Any other recognised key whose
            // class is missing, including both address keys, yields null.
            WiseLog.m(logTag, "================ Custom Template not found : " + e.getMessage());
            if (packageName.equals("1")) {
                cls = Template01.class;
            } else if (packageName.equals("7")) {
                cls = Template07.class;
            } else if (packageName.equals("8") || packageName.equals("22")) {
                cls = Template08.class;
            } else if (packageName.equals("9")) {
                cls = Template09.class;
            } else if (packageName.equals("11")) {
                cls = Template11.class;
            } else if (packageName.equals("18") || packageName.equals("28")) {
                cls = Template28.class;
            } else {
                WiseLog.c(logTag, "template: else cause");
                return null;
            }

        }
        // An explicit-component Intent; starting it and adding extras are left to the caller.
        return new Intent(context, cls);
    }

    /**
     * Returns the index of the first entry containing "(B)", or -1 if there is none.
     */
    public static int findBMarkerIndex(ArrayList<String> list) {
        // Linear scan in list order, so with duplicates the lowest index wins: for ["A", "x(B)",
        // "(B)"] it returns 1. A null element throws when contains is called on it, and an empty
        // list returns -1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).contains("(B)")) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Sends the user to the home screen.
     * 
     * @param context
     */
    public static void goToHomeScreen(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity, so the call also works from a service or application context.
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
    }

    /**
     * Template XML Parser
     * 
     * @param xpp
     * @param data
     * @return the value of the last service_type or service_code tag
     */
    public static String parseTemplateXml(XmlPullParser xpp, TemplateData data) {

        // Stays empty unless a service_type or service_code tag is seen; when both appear,
        // whichever comes later in the document wins. It is also the value returned when parsing
        // stops midway.
        String ret = "";
        try {

            // Parsing starts from the parser's current event, so the caller may pass a parser
            // positioned at START_DOCUMENT or further in.
            int eventType = xpp.getEventType();
            String start_TAG = "";
            String end_TAG = "";
            // True between <template> and </template>. Tags outside that span skip the main chain,
            // though the list-view block below still checks them.
            boolean bTemplate = false;

            // One counter per element kind gives each repeated element its slot in TemplateData:
            // the third <textview> is parsed with index 2. The END_TAG branch zeroes some counters
            // when the main loop itself reaches the matching closing tag; textindex,
            // spinneritemindex and infoindex are never zeroed.
            int txtViewindex = 0;
            int imgindex = 0;
            int tdindex = 0;
            int textindex = 0;
            int listviewindex = 0;
            int listviewitemindex = 0;
            int radioindex = 0;
            int checkindex = 0;
            int spinneritemindex = 0;
            int groupindex = 0;
            int infoindex = 0;
            // True from <listview> to </listview>. While it is set, each start tag is also checked
            // against the list-view tags below, after the main chain.
            boolean listParsing = false;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    start_TAG = xpp.getName();
                    if (start_TAG.equals("template")) {
                        // This extra next() adds to the one at the loop's end, so the event right
                        // after <template> is passed over unexamined.
                        eventType = xpp.next();
                        bTemplate = true;
                    }
                    else if (bTemplate)
                    {
                        if (start_TAG.equals("template_id")) {
                            // Every simple tag stores only its first attribute, taken by position
                            // and not by name. Per the XmlPullParser contract,
                            // getAttributeValue(0) on a tag with no attributes throws, which ends
                            // the whole parse through the catch below. The setter names do not
                            // follow the tag names, and this chain alone defines which tag feeds
                            // which setter.
                            data.setRootUrl(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("service_type")) {
                            data.setResultCode(xpp.getAttributeValue(0));
                            ret = xpp.getAttributeValue(0);
                        }
                        else if (start_TAG.equals("service_code")) {
                            data.setCode(xpp.getAttributeValue(0));
                            ret = xpp.getAttributeValue(0);
                        }
                        else if (start_TAG.equals("tableinterval")) {
                            data.setQuery(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("title")) {
                            data.setAppId(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("addons")) {
                            data.setShortkeyPath(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("banner")) {
                            data.setUserId(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("title_color")) {
                            data.setPageName(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("title_size")) {
                            data.setPageCode(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("title_background")) {
                            data.setMenuName(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("content_background")) {
                            data.setMenuCode(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("input_layout_background")) {
                            data.setTitle(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("top_background")) {
                            data.setUrl(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("back_img")) {
                            data.setScheme(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("back_dtmf")) {
                            data.setVersion(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("speaker_off_img")) {
                            data.setMessage(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("speaker_on_img")) {
                            data.setResult(xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("button_count")) {
                            // Each *_count tag passes its first attribute, as an int, to the
                            // matching allocate call. A non-numeric value makes Integer.valueOf
                            // throw NumberFormatException, which aborts the parse and keeps the
                            // fields read so far.
                            data.allocateEntries(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("button")) {

                            // Two next() calls step from the opening tag over the whitespace text
                            // to its first child, so exactly one event must lie between them. The
                            // helper gets that event and tag name and reads the rest of the
                            // element from the same cursor. Every composite element below uses the
                            // same two-step advance.
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();

                            parseButtonXml(xpp, data, eventType, start_TAG, txtViewindex);
                            // Incremented after the call, so the helper sees 0 for the first
                            // button.
                            txtViewindex++;

                        }

                        else if (start_TAG.equals("listview_count")) {
                            data.allocateSections(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("listview")) {

                            // Only one next() here: the event after <listview> is consumed and the
                            // loop's own next() follows, so list-view children are read by the
                            // listParsing block on later passes.
                            eventType = xpp.next();
                            listParsing = true;

                        }
                        else if (start_TAG.equals("textview_count")) {
                            data.allocateFields(Integer.valueOf(xpp.getAttributeValue(0)));
                        }

                        else if (start_TAG.equals("textview")) {

                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            // parseTextView returns with the parser already one event past
                            // </textview>. The main loop's next() then skips a further event and
                            // never sees that closing tag itself.
                            parseTextView(xpp, data, eventType, start_TAG, textindex);
                            textindex++;
                        }
                        else if (start_TAG.equals("imageview_count")) {
                            data.allocatePages(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("imageview")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseImageXml(xpp, data, eventType, start_TAG, imgindex);
                            imgindex++;
                        }
                        else if (start_TAG.equals("table_count")) {
                            data.allocateCellGroups(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("table")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseTableXml(xpp, data, eventType, start_TAG, tdindex);
                            tdindex++;
                        }

                        else if (start_TAG.equals("edittext_count")) {
                            data.allocateGroups(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("edittextinterval")) {
                            data.setSelectedIndex(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("edittext")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseEditTextXml(xpp, data, eventType, start_TAG, groupindex);
                            groupindex++;

                        }
                        else if (start_TAG.equals("radiobutton_count")) {
                            data.allocateRows(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("radiobutton")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseRadioButtonAttributes(xpp, data, eventType, start_TAG, radioindex);
                            radioindex++;

                        }
                        else if (start_TAG.equals("checkbox_count")) {
                            data.allocateRowData(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("checkbox")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseCheckboxXml(xpp, data, eventType, start_TAG, checkindex);
                            checkindex++;

                        }

                        else if (start_TAG.equals("pin_img1")) {
                            data.setSessionKey(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("pin_img2")) {
                            data.setDeviceId(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("disagree_move")) {
                            data.setServerKey(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("location_type")) {
                            data.setPageKey(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("location_filter")) {
                            data.setAppVersion(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("location_terms")) {
                            data.setAppName(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("location_dialog")) {
                            // Boolean.valueOf yields true only for "true" in any letter case; any
                            // other value gives false.
                            data.setEnabled(Boolean.valueOf(xpp.getAttributeValue(0)));
                        }

                        else if (start_TAG.equals("video")) {
                            data.setPageTitle(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("video_type")) {
                            data.setHeaderText(xpp.getAttributeValue(0));
                        }

                        else if (start_TAG.equals("webview")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();

                            // Only the first child of <webview> is examined. If it is not web_url,
                            // no URL is stored, and the remaining children pass through the main
                            // chain like any other tag.
                            if (start_TAG.equals("web_url")) {
                                data.setFooterText(xpp.getAttributeValue(0));
                            }

                        }
                        else if (start_TAG.equals("combobox_count")) {
                            data.allocateItems(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("combobox")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseComboBoxXml(xpp, data, eventType, start_TAG, spinneritemindex);
                            spinneritemindex++;

                        }

                        else if (start_TAG.equals("infoview_count")) {
                            data.allocateCells(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("infoview")) {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            start_TAG = xpp.getName();
                            parseInfoView(xpp, data, eventType, start_TAG, infoindex);
                            infoindex++;
                        }
                    }

                    // attributes and items of the list view currently being parsed
                    if (listParsing) {
                        // Runs after the main chain on the current value of start_TAG, which the
                        // composite branches above may already have replaced with a child's name.
                        if (start_TAG.equals("item_count"))
                        {
                            data.allocateTokens(Integer.valueOf(xpp.getAttributeValue(0)));
                        }
                        else if (start_TAG.equals("list_item"))
                        {
                            // listviewindex picks which list view the setting belongs to. It
                            // advances only on </listview>, so the first list uses 0 and the
                            // second uses 1.
                            data.setTag(listviewindex, xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("item_bg_off_img"))
                        {
                            data.setSize(listviewindex, xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("item_bg_on_img"))
                        {
                            data.setColor(listviewindex, xpp.getAttributeValue(0));
                        }
                        else if (start_TAG.equals("item"))
                        {
                            eventType = xpp.next();
                            eventType = xpp.next();
                            end_TAG = xpp.getName();
                            // Items within one list are numbered by listviewitemindex from 0,
                            // reset at each </listview>. data.getRecordCount() is read at the
                            // moment of the call and passed on unchanged.
                            parseItemXml(data.getRecordCount(), listviewindex, xpp, data, eventType, end_TAG,
                                    listviewitemindex);
                            listviewitemindex++;
                        }
                    }

                    break;
                case XmlPullParser.END_TAG:
                    end_TAG = xpp.getName();
                    WiseLog.a(logTag, "end_TAG : " + end_TAG);
                    if (end_TAG.equals("template")) {
                        bTemplate = false;
                    }
                    if (end_TAG.equals("button")) {
                        txtViewindex = 0;
                    }
                    if (end_TAG.equals("listview")) {
                        listParsing = false;
                        listviewitemindex = 0;
                        listviewindex++;
                    }
                    if (end_TAG.equals("imageview")) {
                        imgindex = 0;
                    }
                    if (end_TAG.equals("edittext")) {
                        groupindex = 0;
                    }
                    if (end_TAG.equals("table")) {
                        tdindex = 0;
                    }
                    if (end_TAG.equals("radiobutton")) {
                        radioindex = 0;
                    }
                    if (end_TAG.equals("checkbox")) {
                        checkindex = 0;
                    }

                    break;
                case XmlPullParser.TEXT:
                    break;

            }
                // Single advance per pass; branches that already called next() rely on it to move
                // beyond the event they stopped on.
                eventType = xpp.next();
            }

        } catch (Exception e) {

            // Any exception is logged and swallowed, whether from malformed XML, an IO failure or
            // a bad number. data keeps whatever was set before the failure and ret is returned as
            // it stood, so the return value alone does not show whether the parse finished.
            WiseLog.e(logTag, e);

        }

        return ret;
    }

    /**
     * get Child View Object.
     * 
     * @param target
     * @return
     */
    public static View[] getChildViews(ViewGroup target) {
        // Copies the children as they are at call time, in index order. Later additions or
        // removals are not reflected, and an empty group gives a zero-length array.
        int childnum = target.getChildCount();
        View[] childs = new View[childnum];
        for (int loop = 0; loop < childnum; loop++) {
            childs[loop] = target.getChildAt(loop);
        }

        return childs;
    }

    /**
     * Combine Two Bitmaps.
     * 
     * @param bmp1
     * @param bmp2
     * @return
     */
    public static Bitmap combineBitmaps(Bitmap bmp1, Bitmap bmp2) {
        // The output takes bmp1's width, height and config, and bmp2 is drawn over it from the
        // top-left corner. Any part of bmp2 outside bmp1's bounds is cropped: a 100x100 overlay on
        // a 60x40 base keeps only its 60x40 top-left region.
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        // An identity Matrix draws bmp1 unscaled at the origin, filling the new bitmap first so
        // bmp2 lands on top.
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, 0, 0, null);
        return bmOverlay;
    }

    /**
     * Parses a textview element up to its end tag.
     * 
     * @param xpp
     * @param wData
     * @param eventType
     * @param end_TAG
     * @param inteventCnt
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static void parseTextView(XmlPullParser xpp, TemplateData wData, int eventType, String end_TAG,
            int inteventCnt) throws IOException, XmlPullParserException
    {
        // eventType and end_TAG arrive holding the first child's event and name. end_TAG is then
        // reused for the most recent tag name, start or end.
        boolean textParsing = true;
        // Collects the text of text_content elements and is never cleared. Text from several
        // text_content elements in one textview runs together, along with whitespace seen while
        // end_TAG still reads text_content.
        StringBuffer stringBuffer = new StringBuffer();
        // Stays -1 until an <index> child is read. Once it holds a value above 0, later children
        // are written to the group view at that value minus one instead of the wData slots: index
        // 3 targets group slot 2.
        int textviewParsing = -1;

        while (textParsing)
        {
            switch (eventType)
            {
            case XmlPullParser.START_TAG:
                end_TAG = xpp.getName();

                if (textviewParsing > 0)
                {
                    // Only text_background creates the subtitle TextViewVo, so in this mode it
                    // must come before text_color, text_size, text_content or text_align.
                    // Otherwise getSubtitle() can still be null and the call on it throws.
                    GroupViewVo groupVo = getOrCreateGroupVo(wData, textviewParsing - 1);
                    if (end_TAG.equals("text_background"))
                    {

                        if (groupVo.getSubtitle() == null)
                        {
                            TextViewVo textViewVo = new TextViewVo();
                            groupVo.setSubtitle(textViewVo);
                        }
                        groupVo.getSubtitle().setTextViewBackground(xpp.getAttributeValue(0));
                        // In group mode only, the background value is also passed to addLog.
                        wData.addLog(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_color"))
                    {
                        groupVo.getSubtitle().setTextViewColor(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_size"))
                    {
                        groupVo.getSubtitle().setTextViewSize(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_content"))
                    {
                        groupVo.getSubtitle().setTextViewContent(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_align"))
                    {
                        groupVo.getSubtitle().setTextViewAlign(xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("index"))
                    {
                        // A second <index> in group mode is logged but does not change the target
                        // group.
                        WiseLog.a(logTag, "textViewParsing > 0 : index : " + textviewParsing);
                    }
                }
                else
                {
                    if (end_TAG.equals("text_background"))
                    {
                        // While no index above 0 has been read, each attribute goes to the wData
                        // slot inteventCnt, which is the caller's textview counter.
                        wData.setPayload(inteventCnt, xpp.getAttributeValue(0));

                    }
                    else if (end_TAG.equals("text_color"))
                    {
                        wData.setBody(inteventCnt, xpp.getAttributeValue(0));

                    }
                    else if (end_TAG.equals("text_size"))
                    {
                        wData.setHeader(inteventCnt, xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_content"))
                    {
                        wData.setLabel(inteventCnt, xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("text_align"))
                    {
                        wData.setHint(inteventCnt, xpp.getAttributeValue(0));
                    }
                    else if (end_TAG.equals("index"))
                    {
                        // parseInt throws NumberFormatException on a non-numeric index, and that
                        // propagates to the caller. A value of 0 or below keeps writes going to
                        // wData.
                        textviewParsing = Integer.parseInt(xpp.getAttributeValue(0));
                        WiseLog.a(logTag, "textViewParsing tag : " + end_TAG + "|| index : " + textviewParsing);

                    }
                }
                break;

            case XmlPullParser.TEXT:
                // end_TAG still holds the last tag name, so text is collected both inside
                // <text_content> and after its closing tag, until another start tag arrives.
                if (end_TAG.equals("text_content"))
                {
                    stringBuffer.append(xpp.getText());
                }

                break;

            case XmlPullParser.END_TAG:
                end_TAG = xpp.getName();

                if (end_TAG.equals("text_content"))
                {
                    // Body text, when present, replaces the label set from the text_content
                    // attribute. It always goes to wData at inteventCnt, even in group mode, where
                    // the attribute went to the subtitle instead.
                    if (isNotEmpty(stringBuffer.toString()))
                    {
                        wData.setLabel(inteventCnt, stringBuffer.toString());
                    }
                }
                if (end_TAG.equals("textview"))
                {
                    // Ends the loop, but the next() after the switch still runs, leaving the
                    // parser one event past </textview> on return.
                    textParsing = false;
                }
                break;
            }
            eventType = xpp.next();
        }
    }

    /**
     * Returns the second ';'-separated field of row 0's first entry when that entry's prefix is
     * URL or DATA, else an empty string. "DATA;abc;x" gives "abc", and a null parsedData gives an
     * empty string.
     */
    private static String getFirstDataValue(ParsedData parsedData)
    {
        String resultStr = "";
        if (parsedData != null)
        {
            // only display first row by default
            int rowNumber = 0;
            // getRows() must hold at least one row, because get(0) is called without a check.
            ArrayList<String> dataStr = (ArrayList) parsedData.getRows().get(rowNumber);
            StringBuffer resultString = new StringBuffer();
            if (dataStr != null && ((ArrayList) dataStr).size() != 0 && !dataStr.isEmpty())
            {
                // the first entry is "URL;value" or "DATA;value"
                String val = (String) dataStr.get(0);
                // Limit -1 keeps trailing empty fields, so "DATA;" splits into ["DATA", ""] and
                // returns an empty string. An entry of just "URL" or "DATA" with no ';' splits
                // into one element, and reading strArray[1] throws.
                String[] strArray = val.split(";", -1);

                // The prefix must match exactly, case included. Both prefixes give the same
                // result, and any other prefix leaves the result empty.
                if (strArray[0].equals("URL"))
                {
                    resultString.append(strArray[1]);
                }
                else if (strArray[0].equals("DATA"))
                {
                    resultString.append(strArray[1]);
                }
            }

            resultStr = resultString.toString();
        }

        return resultStr;
    }
}
