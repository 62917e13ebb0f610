/*
 * Builds the Template30 screen: a vertical container holding a scrollable content panel of HTML
 * tables, each with an optional caption, above a column of image buttons that share one click
 * listener. initContentView stores the content layout and the version tag. populateLayout then
 * finds the container with id 1, fills in empty defaults, and picks one of two builders depending
 * on whether the template's shortkey path or code is "variable". Both builders read sizes, colors,
 * images and cell text from TemplateData. When the screen is marked loaded they take cell contents
 * from ParsedData rows instead, and the DATA_XML marker decides which side is filled from those
 * rows. Each table is written as an HTML string into its own WebView, and link taps in it become
 * ACTION_VIEW intents.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

/**
 * Relies on inherited BaseTemplate state: getBaseInstance2(), wiseSingleton, appContext and
 * clickListener all come from the superclass, and populateLayout reads the content layout that
 * initContentView stores.
 */
public class Template30 extends BaseTemplate {

    @Override
    public void populateLayout() {
        // The child with id 1 of the stored content layout is cast to LinearLayout, so this needs
        // initContentView to have set the content layout first, and that child must really be a
        // LinearLayout or the cast throws ClassCastException.
        LinearLayout contentLayout = (LinearLayout)getBaseInstance2().getContentLayout().findViewById(1);
        // The builders receive these values by position: the base URL fills their image-path
        // argument, this package name fills their sessionKey argument, and the cached session key
        // fills their resultText argument; the last two only matter for the static RESULT_TEXT
        // case.
        String imagePath = wiseSingleton.getPackageName();
        String resultText = wiseSingleton.getCachedSessionKey();
        
        // Values that WMPCommon.isEmpty reports as empty are replaced by "", so later string
        // handling sees a plain empty string.
        if (WMPCommon.isEmpty(imagePath)) {
            imagePath = "";
        }
        
        if (WMPCommon.isEmpty(resultText)) {
            resultText = "";
        }
        
        // A new ParsedData is stored when none exists, so tmplData reaches both builders non-null;
        // buildDefaultTemplate calls tmplData.getIndex() without checking for null.
        if (getBaseInstance2().getParsedData() == null) {
            getBaseInstance2().setParsedData(new ParsedData());
        }
        
        // "variable" 템플릿 처리
        if (getBaseInstance2().getTemplateData().getShortkeyPath().equals("variable")
                || getBaseInstance2().getTemplateData().getCode().equals("variable")) {
            // The variable builder draws one table per template column or caption line with
            // per-row definitions, while the default branch repeats row 0's definitions once per
            // parsed row.
            buildVariableTemplate(appContext, contentLayout, getBaseInstance2().getTemplateData(),
                    getBaseInstance2().getParsedData(), clickListener, getBaseInstance2().getBaseUrl(), imagePath,
                    resultText, getBaseInstance2().isLoaded(), this);
        } else { // default
            buildDefaultTemplate(appContext, contentLayout, getBaseInstance2().getTemplateData(), getBaseInstance2().getParsedData(),
                    clickListener, getBaseInstance2().getBaseUrl(), imagePath, resultText, getBaseInstance2().isLoaded(), this);
      
        }
    }
    
    /**
     * Layout 정보를 설정하는 부분.
     */
    @Override
    public void initContentView() {
        // The content layout must be stored before setContentView hands it to the activity, and
        // before populateLayout looks up its child with id 1.
        getBaseInstance2().setContentLayout(new DefalutTemplateLayout(this));
        setContentView(getBaseInstance2().getContentLayout());
        getBaseInstance2().setTemplateVersion("30");
    }
    
    /**
     * Template30 Variable 처리되는 부분입니다.
     */
    public void buildVariableTemplate(
            Context context, View mainlayout, final TemplateData tmpdata, final ParsedData tmplData,
            View.OnClickListener listener, String imagePathPackage, String sessionKey, String resultText,
            boolean isLoaded, Activity activity) {

        /**
         * 메뉴버튼 처리 시작
         */
        LinearLayout layout = (LinearLayout)mainlayout;
        LinearLayout btnLayout;
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Every size is a dp value converted to pixels; the layout treats the screen as a 470 dp
        // square, reserves 61 dp for each button row and keeps 13 dp of empty space above the
        // panel.
        int totalWidth = DisplayUtil.dpToPx(context, 470);
        int layoutHeight = totalWidth;
        int indexCount = tmpdata.getFieldCount();
        int buttonHeigth = DisplayUtil.dpToPx(context, 47);
        int buttonRowHeight = DisplayUtil.dpToPx(context, 61);
        int topEmpty = DisplayUtil.dpToPx(context, 13);
        int subLayoutHeight = buttonRowHeight * indexCount;
        // The panel gets whatever height the buttons leave: with three buttons, 470 − 3×61 − 13 =
        // 274 dp, and contentHeight below removes another 13 dp to give 261 dp; the result stays
        // positive only up to seven buttons, because eight give 470 − 488 − 26 = −44 dp.
        int contentLayoutHeight = layoutHeight - subLayoutHeight - topEmpty;
        int contentLayoutWidth = DisplayUtil.dpToPx(context, 293);
        int buttonWidth = DisplayUtil.dpToPx(context, 293);

        LinearLayout subLayout = new LinearLayout(context);
        // btnLayout and subLayout refer to the same button column; it is added to the screen after
        // the content panel, and only then are the click listeners attached to it.
        btnLayout = subLayout;
        subLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0));
        subLayout.setOrientation(LinearLayout.VERTICAL);
        subLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // One button per template field; ids run from 0 to indexCount − 1 and match the entry
        // index i used to read that button's images, label, color and size.
        for (int i = 0; i < indexCount; i++) {
            Button button = new CustomButton(context);
            MarginLayoutParams params = new MarginLayoutParams(buttonWidth, buttonHeigth);
            int left = DisplayUtil.dpToPx(context, 0);
            int top = DisplayUtil.dpToPx(context, 0);
            int right = DisplayUtil.dpToPx(context, 0);
            int bottom = DisplayUtil.dpToPx(context, 15);
            // Only the first button gets the 13 dp top gap, while every button keeps a 15 dp
            // bottom margin, so consecutive buttons sit 15 dp apart.
            if (i == 0) {
                top = DisplayUtil.dpToPx(context, 13);
            }
            params.setMargins(left, top, right, bottom);
            // Wrapping the MarginLayoutParams in LinearLayout.LayoutParams carries the margins
            // over to the vertical LinearLayout the button is added to.
            button.setLayoutParams(new LinearLayout.LayoutParams(params));
            button.setId(i);

            String activeImg = tmpdata.getEntryDescription(i);
            String passiveImg = tmpdata.getEntrySubtitle(i);

            // When both images are named, the selector gets the active image first and the passive
            // image second; createSelectorDrawable decides which view states each one covers.
            if (CommonUtil2.isNotEmpty(activeImg) && 
                    CommonUtil2.isNotEmpty(passiveImg)) { // 따로 있을 경우
                Drawable btnDrawablePassive = CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(),
                        activeImg, context.getResources());
                CommonUtil2.setViewBackground(button, 
                        CommonUtil2.createSelectorDrawable(
                        btnDrawablePassive,
                        CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(), passiveImg, context.getResources())));
            } else { // 한 개만 있거나 없을 경우
                // When only the passive image is named, the first drawable is that image darkened
                // by a MULTIPLY filter with mid grey 0xFF959595 and the second is a separate load
                // of the same file, so the states differ only in brightness; with only an active
                // image, or none, the button keeps CustomButton's own background.
                if (CommonUtil2.isNotEmpty(passiveImg)) { // 한 개만 있을경우
                    Drawable btnDrawablePassive = CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(),
                            passiveImg, context.getResources());
                    btnDrawablePassive.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY); // 적용
                    CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(btnDrawablePassive, 
                            CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(), passiveImg, context.getResources())));
                }
            }

            // Label, text color and text size come from the entry's thumbnail, image and link
            // fields; an empty size keeps the default size, and a non-numeric one makes
            // Integer.parseInt throw NumberFormatException.
            button.setText(tmpdata.getEntryThumbnail(i));
            button.setTextColor(CommonUtil2.parseColor(tmpdata.getEntryImage(i)));
            if (CommonUtil2.isNotEmpty(tmpdata.getEntryLink(i))) {
                button.setTextSize(Integer.parseInt(tmpdata.getEntryLink(i)));
            }

            subLayout.addView(button);
        }

        int contentHeight = contentLayoutHeight - topEmpty;
        LinearLayout contentLayout = new LinearLayout(context);
        // The panel is 293 dp wide, matching the buttons, and its 13 dp top margin separates it
        // from anything placed before it in the container.
        MarginLayoutParams contentParams = new MarginLayoutParams(contentLayoutWidth, contentHeight);
        int contentTop = DisplayUtil.dpToPx(context, 13);
        contentParams.setMargins(0, contentTop, 0, 0);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(contentParams));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The template title names the panel's background image file; with no title the panel has
        // no background.
        String backImage = tmpdata.getTitle();
        if(CommonUtil2.isNotEmpty(backImage)) {
            Drawable backImageDrawable = CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(), backImage, context.getResources());
            CommonUtil2.setViewBackground(contentLayout, backImageDrawable);
        }

        /**
         * 메뉴버튼, 컨텐츠 판넬 영역 처리 완료
         */

        /**
         * 스케줄 테이블 영역 처리 시작
         */
        LinearLayout oLayout = new LinearLayout(context);
        // oLayout stacks each table's caption and WebView in order and becomes the single child of
        // the scroll view.
        oLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0));
        oLayout.setOrientation(LinearLayout.VERTICAL);
        oLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The scroll view is 6 dp shorter than the panel, so with three buttons it is 261 − 6 =
        // 255 dp tall, and oLayout scrolls inside it.
        int viewHeight = contentHeight - DisplayUtil.dpToPx(context, 6);
        // The scroll view is inflated from the layout resource named "activity_scrollview", looked
        // up by name in the app's own package; its root must be a ScrollView for the cast to
        // succeed.
        ScrollView oScrollView = (ScrollView)((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(CommonUtil2.getResourceId(context.getPackageName(), "layout",
                        "activity_scrollview"), null);
        // Scrollbars stay visible instead of fading out after scrolling stops.
        oScrollView.setScrollbarFadingEnabled(false);
        oScrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, viewHeight, 0));

        // DATA_XML_MATCH becomes the regex ".*DATA_XML.*", so String.matches is true whenever the
        // text contains DATA_XML; "." does not match line terminators, so a value containing a
        // newline never matches.
        final String DATA_XML = ".*%s.*";
        String DATA_XML_MATCH = String.format(DATA_XML, "DATA_XML");
        // The loop draws as many tables as the larger of the column count and the caption line
        // count: 3 columns and 5 lines give 5 passes.
        int size = tmpdata.getColumnCount();
        int columLineSize = tmpdata.getLineCount();
        tmpdata.getCode();
        if (size < columLineSize) {
            size = columLineSize;
        }

        // paCount counts the parsed rows used so far; it rises once per pass in binding mode, so
        // pass m always reads parsed row m.
        int paCount = 0;
        for (int m = 0; m < size; m++) {
            TextView diagTextInBox = new TextView(context);

            // A caption exists only for indexes below the line count; for higher indexes the
            // TextView made above is never configured or added.
            if (columLineSize > m) {
                String payLoad = tmpdata.getPayload(m);

              // A caption without a label keeps a fixed 277 dp width, while a caption with a label
              // shrinks to fit its text; the height stays at 47 dp.
              int Txtwidth = DisplayUtil.dpToPx(context, 277);
              if (CommonUtil2.isNotEmpty(tmpdata.getLabel(m))) {
                  Txtwidth = LayoutParams.WRAP_CONTENT;
              }

              int Txtheight = DisplayUtil.dpToPx(context, 47);
              LinearLayout.MarginLayoutParams mParams = new LinearLayout.MarginLayoutParams(Txtwidth, Txtheight);
              int l = DisplayUtil.dpToPx(context, 0);
              int t = DisplayUtil.dpToPx(context, 13);
              int r = DisplayUtil.dpToPx(context, 0);
              int b = DisplayUtil.dpToPx(context, 13);
              mParams.setMargins(l, t, r, b);
              
                // The payload names the caption's background image; an empty payload leaves the
                // TextView without one.
                if (CommonUtil2.isNotEmpty(payLoad)) {
                    Drawable textBoxDr = CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(),
                            payLoad, context.getResources());
                    CommonUtil2.setViewBackground(diagTextInBox, textBoxDr);
                } 

                diagTextInBox.setLayoutParams(new LinearLayout.LayoutParams(mParams));
                
                // Only this builder sets a monospace typeface on captions.
                diagTextInBox.setTypeface(Typeface.MONOSPACE);
                diagTextInBox.setGravity(Gravity.CENTER);
                // The regex "\\\\n" matches a literal backslash followed by n in the label text,
                // and each match becomes an HTML line break before Html.fromHtml parses the markup
                // into spans.
                String strText = CommonUtil2.identity(tmpdata.getLabel(m).replaceAll("\\\\n", "<br>"));
                diagTextInBox.setText(Html.fromHtml(strText), TextView.BufferType.SPANNABLE);
                // The body field supplies the caption color and the header field its text size; a
                // non-numeric size throws NumberFormatException just as for the buttons.
                diagTextInBox.setTextColor(CommonUtil2.parseColor(tmpdata.getBody(m)));
                if(CommonUtil2.isNotEmpty(tmpdata.getHeader(m))) {
                    diagTextInBox.setTextSize(Integer.parseInt(tmpdata.getHeader(m)));
                }
            }

            // The label spec (group) and the value spec (row URL) come from template row m; each
            // is a backtick-separated list, may contain the DATA_XML marker, and a value spec may
            // also be the keyword RESULT_TEXT.
            String columTextOrg = tmpdata.getGroup(m);
            String resultUrl = tmpdata.getRowUrl(m);

            String[] columText;
            String[] net;
            String[] sms;
            
            // Binding takes the text from parsed rows and needs isLoaded plus a ParsedData; when
            // there are fewer parsed rows than passes, the break stops the loop, so 5 caption
            // lines with 2 parsed rows give 2 tables.
            if (isLoaded && tmplData != null) { // binding
                if(paCount >= tmplData.getIndex()) {
                    break;
                }
                ArrayList<String> array = tmplData.getRows().get(paCount);
                paCount++;
                // When both specs carry the marker, each parsed field is split on semicolons with
                // limit −1, which keeps empty trailing parts, so "Name;Kim;" gives "Name", "Kim"
                // and ""; missing parts become "", so net and sms always have the same length as
                // columText.
                if (CommonUtil2.getStringFromObject(columTextOrg).matches(DATA_XML_MATCH)
                        && CommonUtil2.getStringFromObject(resultUrl).matches(
                                DATA_XML_MATCH)) { // parsed data
                    // getRowSize(m) sets how many fields are read, and it must not exceed the
                    // parsed row's list size, or array.get(l) throws IndexOutOfBoundsException.
                    int fieldSize = tmplData.getRowSize(m);
                    columText = new String[fieldSize];
                    net = new String[fieldSize];
                    sms = new String[fieldSize];
                    // 각 항목은 "컬럼;값;추가값" 형태
                    for (int l = 0; l < fieldSize; l++) {
                        String str = array.get(l);
                        String[] arr = str.split(";", -1);
                        columText[l] = arr[0];
                        if (arr.length > 1) {
                            net[l] = arr[1];
                        } else {
                            net[l] = "";
                        }
                        if (arr.length > 2) {
                            sms[l] = arr[2];
                        } else {
                            sms[l] = "";
                        }
                    }
                } else { // not parsed data
                    // With only one marker, the marked side takes the whole parsed row as its list
                    // and the other side is split from the template text on backticks; this path
                    // has no third-column text, so sms is null.
                    columText = CommonUtil2.getStringFromObject(columTextOrg).matches(DATA_XML_MATCH) ? array
                            .toArray(new String[array.size()]) : columTextOrg.split("`", -1);
                    net = CommonUtil2.getStringFromObject(resultUrl).matches(DATA_XML_MATCH) ? array
                            .toArray(new String[array.size()])
                            : resultUrl.split("`", -1);
                    sms = null;
                }
            } else { // static
                // Without binding, the marker text is deleted before splitting; limit −1 keeps
                // empty slots, so "A``B" gives three labels with an empty middle one.
                if (CommonUtil2.getStringFromObject(columTextOrg).matches(DATA_XML_MATCH)) {
                    columTextOrg = columTextOrg.replaceAll("DATA_XML", "");
                }
                columText = columTextOrg.split("`", -1);
                // For RESULT_TEXT the values come from splitTokenList applied to the sessionKey
                // and resultText arguments; when it returns null, an array of null entries as long
                // as the label list is used in its place.
                if (CommonUtil2.getStringFromObject(resultUrl).equals("RESULT_TEXT")) {
                    net = CommonUtil2.splitTokenList(sessionKey, resultText);
                    if (net == null) {
                        net = new String[columText.length];
                    }
                } else {
                    if (CommonUtil2.getStringFromObject(resultUrl).matches(DATA_XML_MATCH)) {
                        resultUrl = resultUrl.replaceAll("DATA_XML", "");
                    }
                    net = resultUrl.split("`", -1);
                }
                sms = null;
            }

            // The row count is the longer of the two lists, and separate mode turns on when values
            // outnumber labels: 2 labels and 4 values give 4 rows, the last two with blank labels
            // and no bold header text.
            int num = columText.length;
            boolean seperateMode = false;

            if (net.length > num) {
                num = net.length;
                seperateMode = true;
            }

            // Each table gets its own WebView, built on the application context rather than the
            // activity.
            WebView wv = new WebView(context.getApplicationContext());
            // Each table is 288 dp wide, as tall as its content, with 13 dp above and below it.
            int alertContentTextWidth = DisplayUtil.dpToPx(context, 288);
            LinearLayout.MarginLayoutParams mParams = new LinearLayout.MarginLayoutParams(alertContentTextWidth,
                  LayoutParams.WRAP_CONTENT);
            int l = DisplayUtil.dpToPx(context, 0);
            int t = DisplayUtil.dpToPx(context, 13);
            int r = DisplayUtil.dpToPx(context, 0);
            int b = DisplayUtil.dpToPx(context, 13);
            mParams.setMargins(l, t, r, b);
            wv.setLayoutParams(new LinearLayout.LayoutParams(mParams));
            StringBuffer buf = new StringBuffer();
            // The viewport meta tag fits the page to the device width and allows zooming between
            // 0.5× and 3.5×.
            buf.append("<html><meta http-equiv='Content-Type' name='viewport' content='text/html; charset=UTF-8, "
                    + "width=device-width, initial-scale=1.0, maximum-scale=3.5, minimum-scale=0.5, "
                    + "user-scalable=yes, target-densitydpi=medium-dpi' /><body>");
            // White 1 px borders with no spacing, 5 px padding, full width and break-all wrapping
            // keep long values inside their cells.
            buf.append("<table  cellpadding='5' cellspacing='0' align='center' border='1' bordercolor='#ffffff' "
                    + "style='word-break:break-all; margin-top: 0px; margin-bottom: 0px;'");
            buf.append(" width='100%'");
            buf.append(">");
            buf.append("<tbody>");

            String tr_bcolor = tmpdata.getRowLink(m);
            String tr_color_down = tmpdata.getRowText(m);
            String FontColor = tmpdata.getRowAnswer(m);
            String FontColor_Header = tmpdata.getRowCode(m);
            // The four per-table colors come from template row m, but the header background and
            // header font always come from row 0 and have no fallback; the others fall back to
            // fixed greys when empty.
            String Hbcolor = tmpdata.getRowName(0);
            String HbcolorFont = tmpdata.getRowHint(0);
            if (CommonUtil2.isNullOrEmpty(FontColor)) {
                FontColor = "#4a4a4a";
            }
            if (CommonUtil2.isNullOrEmpty(FontColor_Header)) {
                FontColor_Header = "#4a4a4a";
            }
            if (CommonUtil2.isNullOrEmpty(tr_bcolor)) {
                tr_bcolor = "#e7e7e7";
            }
            if (CommonUtil2.isNullOrEmpty(tr_color_down)) {
                tr_color_down = "#dedede";
            }
            // Row 0 is a header label cell plus a value cell spanning two columns; row 1 is a
            // label cell spanning two columns plus a value cell, both in header colors; every
            // later row has three cells for label, value and extra text.
            for (int j = 0; j < num; j++) {
                // Both branches emit an equivalent tr tag; they differ only by an extra space
                // inside it.
                if (j == 0 || j % 2 == 0) {
                    buf.append("<tr align='center'>");
                } else {
                    buf.append("<tr  align='center'>");
                }

                // The cell height depends only on display density but is recomputed for every row;
                // at density 3.0 the input to roundToScale is 1.3 × 35 / 3.0 ≈ 15.17, and the
                // result is then converted from dp to pixels.
                float density = context.getResources().getDisplayMetrics().density;
                int rectHeight;
                if (density >= 3.0f) {
                    rectHeight = DisplayUtil.roundToScale(1.3f * (35.0f / density), 0, 2);
                } else {
                    rectHeight = DisplayUtil.getScaledSize(context, 35);
                }
                rectHeight = DisplayUtil.dpToPx(context, rectHeight);
                
                // The first cell is half the table wide and spans two columns on row 1, and a
                // quarter wide otherwise; it gets the header background on rows 0 and 1 and the
                // light row color after that.
                if (j == 1) {
                    buf.append("<td width='50%' bgcolor='" + Hbcolor + "' height='" + rectHeight + "' colspan='2' >");
                } else {
                    if (j == 0) {
                        buf.append("<td width='25%' bgcolor='" + Hbcolor + "'  height='" + rectHeight + "'>");
                    } else {
                        buf.append("<td width='25%' bgcolor='" + tr_bcolor + "'  height='" + rectHeight + "'>");
                    }
                }

                // Rows 0 and 1 use the header font color; from row 2 on, even rows use FontColor
                // and odd rows FontColor_Header, so text colors alternate; every size attribute is
                // the value logScreenDensity returns for the activity.
                if (j == 0 || j % 2 == 0) {
                    if (j == 1 || j == 0) {
                        buf.append("<font color='" + HbcolorFont + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                    } else {
                        buf.append("<font color='" + FontColor + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                    }
                } else {
                    if (j == 1) {
                        buf.append("<font color='" + HbcolorFont + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                    } else {
                        buf.append("<font color='" + FontColor_Header + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                    }
                }

                // In separate mode, labels past the end of the list print as empty and nothing is
                // bolded; otherwise the label is printed directly, and rows 0 and 1 are bold.
                if (seperateMode) {
                    if (j + 1 > columText.length) {
                        buf.append("");
                    } else {
                        buf.append(columText[j]);
                    }
                } else {
                    if (j == 0 || j == 1) {
                        buf.append("<b>" + columText[j] + "</b>");
                    } else {
                        buf.append(columText[j]);
                    }
                }
                buf.append("</font>");
                buf.append("</td>");

                // The value cell is 80% wide and spans two columns on row 0, uses the header
                // background on row 1, and uses the darker grey on later rows.
                if (j == 0) {
                    buf.append("<td width='80%' bgcolor='" + tr_bcolor + "' height='" + rectHeight
                            + "' colspan='2' >");
                } else if (j == 1) {
                    buf.append("<td width='50%' bgcolor='" + Hbcolor + "' height='" + rectHeight + "'>");
                } else {
                    buf.append("<td width='50%' bgcolor='" + tr_color_down + "' height='" + rectHeight + "'>");
                }

                // The value on row 0 uses FontColor rather than the header font, while the value
                // on row 1 keeps the header font.
                if (j == 0 || j % 2 == 0) {
                    buf.append("<font color='" + FontColor + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                } else {
                    if (j == 1) {
                        buf.append("<font color='" + HbcolorFont + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                    } else {
                        buf.append("<font color='" + FontColor_Header + "' size="
                                + CommonUtil2.logScreenDensity(activity) + ">");
                    }
                }

                // Values past the end of the list print as empty. A value that passes
                // isPhoneNumber once its hyphens are removed becomes a tel: link that still shows
                // the hyphens. A value starting with http: or https: becomes a link with a fixed
                // label. The phone check runs first and its output starts with "<a", so no value
                // is wrapped twice.
                String resultText1 = j < net.length ? net[j] : "";
                if (CommonUtil2.isPhoneNumber(resultText1.replaceAll("-", ""))) {
                    resultText1 = String.format("<a href='tel:%s'>%s</a>", resultText1, resultText1);
                }
                if (resultText1.startsWith("http:") || resultText1.startsWith("https:")) {
                    resultText1 = String.format("<a href='%s'>%s</a>", resultText1, "상세보기");
                }
                // Outside separate mode, only row 1's value is bold; the index check guards the
                // case where the label list is longer than the value list.
                if (seperateMode) {
                    buf.append(resultText1);
                } else if (j + 1 > net.length) {
                    buf.append("");
                } else if (j == 1) {
                    buf.append("<b>" + resultText1 + "</b>");
                } else {
                    buf.append(resultText1);
                }
                buf.append("</font>");
                buf.append("</td>");

                // The third column exists only from row 2 on, so the colspans on rows 0 and 1 keep
                // all rows three columns wide.
                if (j != 0 && j != 1) {
                    buf.append("<td width='25%' bgcolor='" + tr_bcolor + "' height='" + rectHeight + "'>");
                    if (j % 2 == 0) {
                        buf.append("<font color='" + FontColor + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                    } else {
                        buf.append("<font color='" + FontColor_Header + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                    }
                    
                    // In separate mode the extra text is printed only when sms exists and reaches
                    // index j; otherwise it is printed whenever sms is non-null, and on the parsed
                    // path sms is as long as columText, so the index stays in range.
                    if (seperateMode) {
                        if (sms == null || j + 1 > sms.length) {
                            buf.append("");
                        } else {
                            buf.append(sms[j]);
                        }
                    } else if (sms != null) {
                        buf.append(sms[j]);
                    }
                    buf.append("</font>");
                    buf.append("</td>");
                }
                buf.append("</tr>");
            }

            buf.append("</tbody>");
            buf.append("</table>");
            buf.append("</body></html>");

            // Before loading, ideographic spaces (U+3000) and replacement characters (U+FFFD) are
            // removed from the whole page, and any remaining literal backslash-n pairs become line
            // breaks; with about:blank as the base URL, relative links have no host to resolve
            // against.
            wv.loadDataWithBaseURL("about:blank", buf.toString().replaceAll("\u3000", "").replaceAll("\uFFFD", "")
                    .replaceAll("\\\\n", "<br>"), "text/html", "utf-8", "");

            wv.setBackgroundColor(Color.TRANSPARENT); // 투명하게.
            wv.setVerticalScrollBarEnabled(false); // 스크롤바 제거
            wv.setHorizontalScrollBarEnabled(false); // 스크롤바 제거
            // With overscroll effects off and focus disabled on the WebView, vertical scrolling is
            // left to the enclosing ScrollView.
            wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            wv.setFocusable(false);

            final Context context2 = context;

            // Every link tap is intercepted and returns true, so the WebView never navigates by
            // itself: mailto, geo, tel and http(s) links open through ACTION_VIEW on the passed
            // context, and any other scheme is ignored.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Intent intent;
                        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        } else if (url.startsWith("http:") || url.startsWith("https:")) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                        } else {
                            return true;
                        }
                        // A RuntimeException from startActivity, such as ActivityNotFoundException
                        // when no app handles the link, is caught and dropped, and the tap simply
                        // does nothing.
                        context2.startActivity(intent);
                    } catch (RuntimeException e) {

                    }
                    return true;
                }
            });

            // Overview mode with a wide viewport and a 1% initial scale makes the WebView lay the
            // page out at its viewport width and show it zoomed out to fit the view.
            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.setInitialScale(1);

            // Each caption goes directly above its own table, and captions exist only for indexes
            // below the line count.
            if (columLineSize > m) {
                oLayout.addView(diagTextInBox);
            }
            oLayout.addView(wv);
        }

        // Nesting runs tables → oLayout → scroll view → panel → container, and the button column
        // is added after the panel, so the buttons appear below it.
        oScrollView.addView(oLayout);
        contentLayout.addView(oScrollView);
        layout.addView(contentLayout);
        layout.addView(btnLayout);

        // event 처리 attach
        CommonUtil2.setButtonClickListeners(btnLayout, listener);
    }
    
    
    /**
     * Template30 에 대해서 테이블 정보와 버튼 정보를 표기하는 화면
     */
    public void buildDefaultTemplate(
            Context context, View mainlayout, final TemplateData tmpdata, final ParsedData tmplData,
            View.OnClickListener listener, String imagePathPackage, String sessionKey, String resultText,
            boolean isLoaded, Activity activity) {

        /**
         * 메뉴버튼 처리 시작
         */
        LinearLayout layout = (LinearLayout)mainlayout;
        LinearLayout btnLayout;
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        // The button column, panel size and scroll view are built exactly as in
        // buildVariableTemplate; the differences lie in the table count, which template row
        // supplies specs and colors, the spacing between tables, and the caption typeface.
        int totalWidth = DisplayUtil.dpToPx(context, 470);
        int layoutHeight = totalWidth;
        int indexCount = tmpdata.getFieldCount();
        int buttonHeigth = DisplayUtil.dpToPx(context, 47);
        int buttonRowHeight = DisplayUtil.dpToPx(context, 61);
        int topEmpty = DisplayUtil.dpToPx(context, 13);
        int subLayoutHeight = buttonRowHeight * indexCount;
        int contentLayoutHeight = layoutHeight - subLayoutHeight - topEmpty;
        int contentLayoutWidth = DisplayUtil.dpToPx(context, 293);
        int buttonWidth = DisplayUtil.dpToPx(context, 293);

        LinearLayout subLayout = new LinearLayout(context);
        btnLayout = subLayout;
        subLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0));
        subLayout.setOrientation(LinearLayout.VERTICAL);
        subLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        for (int i = 0; i < indexCount; i++) {
            Button button = new CustomButton(context);
            MarginLayoutParams params = new MarginLayoutParams(buttonWidth, buttonHeigth);
            int left = DisplayUtil.dpToPx(context, 0);
            int top = DisplayUtil.dpToPx(context, 0);
            int right = DisplayUtil.dpToPx(context, 0);
            int bottom = DisplayUtil.dpToPx(context, 15);
            if (i == 0) {
                top = DisplayUtil.dpToPx(context, 13);
            }
            params.setMargins(left, top, right, bottom);
            button.setLayoutParams(new LinearLayout.LayoutParams(params));
            button.setId(i);

            String activeImg = tmpdata.getEntryDescription(i);
            String passiveImg = tmpdata.getEntrySubtitle(i);

            if (CommonUtil2.isNotEmpty(activeImg) && 
                    CommonUtil2.isNotEmpty(passiveImg)) { // 따로 있을 경우
                Drawable btnDrawablePassive = CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(),
                        activeImg, context.getResources());
                CommonUtil2.setViewBackground(button, 
                        CommonUtil2.createSelectorDrawable(
                        btnDrawablePassive,
                        CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(), passiveImg, context.getResources())));
            } else { // 한 개만 있거나 없을 경우
                if (CommonUtil2.isNotEmpty(passiveImg)) { // 한 개만 있을경우
                    Drawable btnDrawablePassive = CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(),
                            passiveImg, context.getResources());
                    btnDrawablePassive.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY); // 적용
                    CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(btnDrawablePassive, 
                            CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(), passiveImg, context.getResources())));
                }
            }

            button.setText(tmpdata.getEntryThumbnail(i));
            button.setTextColor(CommonUtil2.parseColor(tmpdata.getEntryImage(i)));
            if (CommonUtil2.isNotEmpty(tmpdata.getEntryLink(i))) {
                button.setTextSize(Integer.parseInt(tmpdata.getEntryLink(i)));
            }

            subLayout.addView(button);
        }

        int contentHeight = contentLayoutHeight - topEmpty;
        LinearLayout contentLayout = new LinearLayout(context);
        MarginLayoutParams contentParams = new MarginLayoutParams(contentLayoutWidth, contentHeight);
        int contentTop = DisplayUtil.dpToPx(context, 13);

        contentParams.setMargins(0, contentTop, 0, 0);
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(contentParams));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        String backImage = tmpdata.getTitle();
        if (CommonUtil2.isNotEmpty(backImage)) {
            Drawable backImageDrawable = CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(), backImage,
                    context.getResources());
            CommonUtil2.setViewBackground(contentLayout, backImageDrawable);
        }

        /**
         * 메뉴버튼, 컨텐츠 판넬 영역 처리 완료
         */

        /**
         * 스케줄 테이블 영역 처리 시작
         */
        LinearLayout oLayout = new LinearLayout(context);
        oLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 0));
        oLayout.setOrientation(LinearLayout.VERTICAL);
        oLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int viewHeight = contentHeight - DisplayUtil.dpToPx(context, 6);
        ScrollView oScrollView = (ScrollView)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(
                        CommonUtil2.getResourceId(context.getPackageName(), "layout",
                                "activity_scrollview"), null);
        oScrollView.setScrollbarFadingEnabled(false);
        oScrollView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, viewHeight, 0));

        final String DATA_XML = ".*%s.*";
        String DATA_XML_MATCH = String.format(DATA_XML, "DATA_XML");
        int size = tmpdata.getColumnCount();
        int columLineSize = tmpdata.getLineCount();
        tmpdata.getCode();

        // 기본적으로 파싱된 데이터 행 수만큼 테이블을 만든다
        int rowCount = tmplData.getIndex();
        if (size < columLineSize) {
            rowCount = columLineSize;
        }

        int paCount = 0;
        // Each pass uses parsed row m; because paCount equals m, the break below ends the loop
        // once every parsed row has been drawn, even when rowCount is larger.
        for (int m = 0; m < rowCount; m++) {
            TextView diagTextInBox = new TextView(context);

            if (columLineSize > m) {
                String payLoad = tmpdata.getPayload(m);

              int Txtwidth = DisplayUtil.dpToPx(context, 277);
              if (CommonUtil2.isNotEmpty(tmpdata.getLabel(m))) {
                  Txtwidth = LayoutParams.WRAP_CONTENT;
              }

              int Txtheight = DisplayUtil.dpToPx(context, 47);
              LinearLayout.MarginLayoutParams mParams = new LinearLayout.MarginLayoutParams(Txtwidth, Txtheight);
              int l = DisplayUtil.dpToPx(context, 0);
              int t = DisplayUtil.dpToPx(context, 13);
              int r = DisplayUtil.dpToPx(context, 0);
              int b = DisplayUtil.dpToPx(context, 13);
              mParams.setMargins(l, t, r, b);
              
                if (CommonUtil2.isNotEmpty(payLoad)) {
                    Drawable textBoxDr = CommonUtil2.loadDrawableFromFile(imagePathPackage, context.getContentResolver(),
                            payLoad, context.getResources());
                    CommonUtil2.setViewBackground(diagTextInBox, textBoxDr);
                } 

                diagTextInBox.setLayoutParams(new LinearLayout.LayoutParams(mParams));
                // Unlike the variable builder, captions here keep the default typeface.
                diagTextInBox.setGravity(Gravity.CENTER);
                String strText = CommonUtil2.identity(tmpdata.getLabel(m).replaceAll("\\\\n", "<br>"));
                diagTextInBox.setText(Html.fromHtml(strText), TextView.BufferType.SPANNABLE);
                diagTextInBox.setTextColor(CommonUtil2.parseColor(tmpdata.getBody(m)));
                if(CommonUtil2.isNotEmpty(tmpdata.getHeader(m))) {
                    diagTextInBox.setTextSize(Integer.parseInt(tmpdata.getHeader(m)));
                }
            }

            // Every table here reuses template row 0's label and value specs, so the parsed rows
            // alone make one table differ from the next.
            String columTextOrg = tmpdata.getGroup(0);
            String resultUrl = tmpdata.getRowUrl(0);

            String[] columText;
            String[] net;
            String[] sms;

            // Only isLoaded is checked here, since populateLayout has already made sure tmplData
            // is non-null.
            if (isLoaded) { // binding
                if (paCount >= tmplData.getIndex()) {
                    break;
                }
                ArrayList<String> array = tmplData.getRows().get(paCount);
                paCount++;
                if (CommonUtil2.getStringFromObject(columTextOrg).matches(DATA_XML_MATCH)
                        && CommonUtil2.getStringFromObject(resultUrl).matches(DATA_XML_MATCH)) { // parsed data
                    // getRowSize(m) reads the size of the same parsed row as paCount, and it must
                    // not exceed that row's list size.
                    int fieldSize = tmplData.getRowSize(m);
                    columText = new String[fieldSize];
                    net = new String[fieldSize];
                    sms = new String[fieldSize];
                    // 각 항목은 "컬럼;값;추가값" 형태
                    for (int l = 0; l < fieldSize; l++) {
                        String str = array.get(l);
                        String[] arr = str.split(";", -1);
                        columText[l] = arr[0];
                        if (arr.length > 1) {
                            net[l] = arr[1];
                        } else {
                            net[l] = "";
                        }
                        if (arr.length > 2) {
                            sms[l] = arr[2];
                        } else {
                            sms[l] = "";
                        }
                    }
                } else { // not parsed data
                    columText = CommonUtil2.getStringFromObject(columTextOrg).matches(DATA_XML_MATCH) ? array
                            .toArray(new String[array.size()]) : columTextOrg.split("`", -1);
                    net = CommonUtil2.getStringFromObject(resultUrl).matches(DATA_XML_MATCH) ? array
                            .toArray(new String[array.size()]) : resultUrl.split("`", -1);
                    sms = null;
                }
            } else { // static
                if (CommonUtil2.getStringFromObject(columTextOrg).matches(DATA_XML_MATCH)) {
                    columTextOrg = columTextOrg.replaceAll("DATA_XML", "");
                }
                columText = columTextOrg.split("`", -1);
                if (CommonUtil2.getStringFromObject(resultUrl).equals("RESULT_TEXT")) {
                    net = CommonUtil2.splitTokenList(sessionKey, resultText);
                    if (net == null) {
                        net = new String[columText.length];
                    }
                } else {
                    if (CommonUtil2.getStringFromObject(resultUrl).matches(DATA_XML_MATCH)) {
                        resultUrl = resultUrl.replaceAll("DATA_XML", "");
                    }
                    net = resultUrl.split("`", -1);
                }
                sms = null;
            }

            int num = columText.length;
            boolean seperateMode = false;

            if (net.length > num) {
                num = net.length;
                seperateMode = true;
            }

            WebView wv = new WebView(context.getApplicationContext());
            int alertContentTextWidth = DisplayUtil.dpToPx(context, 288);
            LinearLayout.MarginLayoutParams mParams = new LinearLayout.MarginLayoutParams(alertContentTextWidth,
                    LayoutParams.WRAP_CONTENT);
            int l = DisplayUtil.dpToPx(context, 0);
            int r = DisplayUtil.dpToPx(context, 0);

            // The gap below each table comes from the template query; a parsed value is used as
            // pixels as it is, while a missing or non-numeric query falls back to 13 dp converted
            // to pixels.
            int rowHeight;
            try {
                rowHeight = Integer.parseInt(tmpdata.getQuery());
            } catch (Exception e) {
                rowHeight = DisplayUtil.dpToPx(context, 13);
            }
            
            // 테이블 사이 간격은 아래쪽 여백으로만 둔다
            mParams.setMargins(l, 0, r, rowHeight);
            // With no top margin, consecutive tables are separated only by the bottom gap, for
            // example 13 dp by default.
            wv.setLayoutParams(new LinearLayout.LayoutParams(mParams)); 
            StringBuffer buf = new StringBuffer();
            buf.append("<html><meta http-equiv='Content-Type' name='viewport' content='text/html; charset=UTF-8, "
                    + "width=device-width, initial-scale=1.0, maximum-scale=3.5, minimum-scale=0.5, "
                    + "user-scalable=yes, target-densitydpi=medium-dpi' /><body>");
            buf.append("<table  cellpadding='5' cellspacing='0' align='center' border='1' bordercolor='#ffffff' "
                    + "style='word-break:break-all; margin-top: 0px; margin-bottom: 0px;'");
            buf.append(" width='100%'");
            buf.append(">");
            buf.append("<tbody>");

        	 // Every table takes all six colors from template row 0, so all tables share one color
        	 // scheme; empty values fall back exactly as in the variable builder.
        	 String tr_bcolor = tmpdata.getRowLink(0);
             String tr_color_down = tmpdata.getRowText(0);
             String FontColor = tmpdata.getRowAnswer(0);
             String FontColor_Header = tmpdata.getRowCode(0);
             String Hbcolor = tmpdata.getRowName(0);
             String HbcolorFont = tmpdata.getRowHint(0);
             if (CommonUtil2.isNullOrEmpty(FontColor)) {
                 FontColor = "#4a4a4a";
             }
             if (CommonUtil2.isNullOrEmpty(FontColor_Header)) {
                 FontColor_Header = "#4a4a4a";
             }
             if (CommonUtil2.isNullOrEmpty(tr_bcolor)) {
                 tr_bcolor = "#e7e7e7";
             }
             if (CommonUtil2.isNullOrEmpty(tr_color_down)) {
                 tr_color_down = "#dedede";
             }
             // The row structure, cell colors, link wrapping and separate-mode rules below are
             // identical to those in buildVariableTemplate.
             for (int j = 0; j < num; j++) {
                 if (j == 0 || j % 2 == 0) {
                     buf.append("<tr align='center'>");
                 } else {
                     buf.append("<tr  align='center'>");
                 }

                 float density = context.getResources().getDisplayMetrics().density;
                 int rectHeight;
                 if (density >= 3.0f) {
                     rectHeight = DisplayUtil.roundToScale(1.3f * (35.0f / density), 0, 2);
                 } else {
                     rectHeight = DisplayUtil.getScaledSize(context, 35);
                 }
                 rectHeight = DisplayUtil.dpToPx(context, rectHeight);
                 
                 if (j == 1) {
                     buf.append("<td width='50%' bgcolor='" + Hbcolor + "' height='" + rectHeight + "' colspan='2' >");
                 } else {
                     if (j == 0) {
                         buf.append("<td width='25%' bgcolor='" + Hbcolor + "'  height='" + rectHeight + "'>");
                     } else {
                         buf.append("<td width='25%' bgcolor='" + tr_bcolor + "'  height='" + rectHeight + "'>");
                     }
                 }

                 if (j == 0 || j % 2 == 0) {
                     if (j == 1 || j == 0) {
                         buf.append("<font color='" + HbcolorFont + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                     } else {
                         buf.append("<font color='" + FontColor + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                     }
                 } else {
                     if (j == 1) {
                         buf.append("<font color='" + HbcolorFont + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                     } else {
                         buf.append("<font color='" + FontColor_Header + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                     }
                 }

                 if (seperateMode) {
                     if (j + 1 > columText.length) {
                         buf.append("");
                     } else {
                         buf.append(columText[j]);
                     }
                 } else {
                     if (j == 0 || j == 1) {
                         buf.append("<b>" + columText[j] + "</b>");
                     } else {
                         buf.append(columText[j]);
                     }
                 }
                 buf.append("</font>");
                 buf.append("</td>");

                 if (j == 0) {
                     buf.append("<td width='80%' bgcolor='" + tr_bcolor + "' height='" + rectHeight
                             + "' colspan='2' >");
                 } else if (j == 1) {
                     buf.append("<td width='50%' bgcolor='" + Hbcolor + "' height='" + rectHeight + "'>");
                 } else {
                     buf.append("<td width='50%' bgcolor='" + tr_color_down + "' height='" + rectHeight + "'>");
                 }

                 if (j == 0 || j % 2 == 0) {
                     buf.append("<font color='" + FontColor + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                 } else {
                     if (j == 1) {
                         buf.append("<font color='" + HbcolorFont + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                     } else {
                         buf.append("<font color='" + FontColor_Header + "' size="
                                 + CommonUtil2.logScreenDensity(activity) + ">");
                     }
                 }

                 String resultText1 = j < net.length ? net[j] : "";
                 if (CommonUtil2.isPhoneNumber(resultText1.replaceAll("-", ""))) {
                     resultText1 = String.format("<a href='tel:%s'>%s</a>", resultText1, resultText1);
                 }
                 if (resultText1.startsWith("http:") || resultText1.startsWith("https:")) {
                     resultText1 = String.format("<a href='%s'>%s</a>", resultText1, "상세보기");
                 }
                 if (seperateMode) {
                     buf.append(resultText1);
                 } else if (j + 1 > net.length) {
                     buf.append("");
                 } else if (j == 1) {
                     buf.append("<b>" + resultText1 + "</b>");
                 } else {
                     buf.append(resultText1);
                 }
                 buf.append("</font>");
                 buf.append("</td>");

                 if (j != 0 && j != 1) {
                     buf.append("<td width='25%' bgcolor='" + tr_bcolor + "' height='" + rectHeight + "'>");
                     if (j % 2 == 0) {
                         buf.append("<font color='" + FontColor + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                     } else {
                         buf.append("<font color='" + FontColor_Header + "' size=" + CommonUtil2.logScreenDensity(activity) + ">");
                     }
                     
                     if (seperateMode) {
                         if (sms == null || j + 1 > sms.length) {
                             buf.append("");
                         } else {
                             buf.append(sms[j]);
                         }
                     } else if (sms != null) {
                         buf.append(sms[j]);
                     }
                     buf.append("</font>");
                     buf.append("</td>");
                 }
                 buf.append("</tr>");
             }


            buf.append("</tbody>");
            buf.append("</table>");
            buf.append("</body></html>");

            // The same cleanup applies here: ideographic spaces and replacement characters are
            // removed, and literal backslash-n pairs become line breaks before the page loads.
            wv.loadDataWithBaseURL("about:blank", buf.toString().replaceAll("\u3000", "").replaceAll("\uFFFD", "")
                    .replaceAll("\\\\n", "<br>"), "text/html", "utf-8", "");

            wv.setBackgroundColor(Color.TRANSPARENT); // 투명하게.
            wv.setVerticalScrollBarEnabled(false); // 스크롤바 제거
            wv.setHorizontalScrollBarEnabled(false); // 스크롤바 제거
            wv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            wv.setFocusable(false);

            final Context context2 = context;

            // Link taps are handled as in the variable builder: supported schemes open through
            // ACTION_VIEW, other schemes are ignored, and startActivity failures are dropped.
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        Intent intent;
                        if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        } else if (url.startsWith("http:") || url.startsWith("https:")) {
                            intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                        } else {
                            return true;
                        }
                        context2.startActivity(intent);
                    } catch (RuntimeException e) {

                    }
                    return true;
                }
            });

            wv.getSettings().setLoadWithOverviewMode(true);
            wv.getSettings().setUseWideViewPort(true);
            wv.setInitialScale(1);

            // Captions appear only for the first lineCount tables; later tables are added without
            // one.
            if (columLineSize > m) {
                oLayout.addView(diagTextInBox);
            }
            oLayout.addView(wv);
        }

        // The panel is added before the button column, and the listeners are attached only after
        // the buttons are in the layout.
        oScrollView.addView(oLayout);
        contentLayout.addView(oScrollView);
        layout.addView(contentLayout);
        layout.addView(btnLayout);

        // event 처리 attach
        CommonUtil2.setButtonClickListeners(btnLayout, listener);
    }
}
