package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;
import java.util.ArrayList;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

@SuppressLint("NewApi")
public class CommonUtil2 {
    private static final String logTag;
    public static byte[] byteTable;
    public static final String[] stringTable;
    private static final int[] firstIntTable;
    private static final int[] secondIntTable;
    static Button firstButton;
    static Button secondButton;


    private static class ButtonGridBuilder {
        Context context;
        Activity activity;
        View container;
        TemplateData tableData;
        ParsedData listData;
        String appId;
        View.OnClickListener buttonClickListener;
        boolean hasListData;

        // 페이지 전환용 플리퍼와 인디케이터.
        ViewFlipper flipper;
        ImageView[] images;
        float touchDownX, touchUpX;



        // 생성자.
        public ButtonGridBuilder(Context context, View table, TemplateData tableData, ParsedData listData, String appId, View.OnClickListener buttonClickListener, boolean hasListData) {
            this.context = context;
            this.container = table;
            this.tableData = tableData;
            this.listData = listData;
            this.appId = appId;
            this.buttonClickListener = buttonClickListener;
            this.hasListData = hasListData;

            this.activity = (Activity) context;
        }

        // 좌우 스와이프로 페이지 전환
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchUpX = event.getX();

                    if (touchUpX < touchDownX && Math.abs(touchDownX - touchUpX) > 200) {
                        // 오른쪽
                        AnimationSet flipInAnimSet = new AnimationSet(false);
                        TranslateAnimation in = new TranslateAnimation(100, 0, 0, 0);
                        in.setDuration(300);
                        AlphaAnimation greatlyFadeIn = new AlphaAnimation(0.0f, 1.0f);
                        greatlyFadeIn.setDuration(300);
                        flipInAnimSet.addAnimation(in);
                        flipInAnimSet.addAnimation(greatlyFadeIn);
                        flipper.setInAnimation(flipInAnimSet);

                        AnimationSet flipOutAnimSet = new AnimationSet(false);
                        TranslateAnimation out = new TranslateAnimation(0, -100, 0, 0);
                        out.setDuration(300);
                        AlphaAnimation greatlyFadeOut = new AlphaAnimation(1.0f, 0.0f);
                        greatlyFadeOut.setDuration(300);
                        flipOutAnimSet.addAnimation(out);
                        flipOutAnimSet.addAnimation(greatlyFadeOut);
                        flipper.setOutAnimation(flipOutAnimSet);

                        flipper.showNext();
                    } else if (touchUpX > touchDownX && Math.abs(touchUpX - touchDownX) > 200) {
                        //왼쪽

                        AnimationSet flipInAnimSet = new AnimationSet(false);
                        TranslateAnimation in = new TranslateAnimation(-100, 0, 0, 0);
                        in.setDuration(300);
                        AlphaAnimation greatlyFadeIn = new AlphaAnimation(0.0f, 1.0f);
                        greatlyFadeIn.setDuration(300);
                        flipInAnimSet.addAnimation(in);
                        flipInAnimSet.addAnimation(greatlyFadeIn);
                        flipper.setInAnimation(flipInAnimSet);

                        AnimationSet flipOutAnimSet = new AnimationSet(false);
                        TranslateAnimation out = new TranslateAnimation(0, 100, 0, 0);
                        out.setDuration(300);
                        AlphaAnimation greatlyFadeOut = new AlphaAnimation(1.0f, 0.0f);
                        greatlyFadeOut.setDuration(300);
                        flipOutAnimSet.addAnimation(out);
                        flipOutAnimSet.addAnimation(greatlyFadeOut);
                        flipper.setOutAnimation(flipOutAnimSet);

                        flipper.showPrevious();
                    } else {
                        return false;
                    }

                    int currentPageIdx = flipper.getDisplayedChild();
                    updatePageIndicators(currentPageIdx);
                }

                return false;
            }
        };


        private void updatePageIndicators(int page) {
            int indexCount = images.length;
            for (int i = 0; i < indexCount; i++) {
                images[i].setImageResource(getResourceId(context.getPackageName(), "drawable", "flip_index_ic_n"));
                images[i].setTag(i);
                if (i == page) {
                    images[i].setImageResource(getResourceId(context.getPackageName(), "drawable", "flip_index_ic_p"));
                }
            }
        }

        private class PageWebViewClient extends WebViewClient {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, String url) {
                Intent intent;

                try {
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                        intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        intent = new Intent(android.content.Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    }
                    WiseLog.logVerbose(logTag, "==============> url : " + url);
                } catch (RuntimeException e) {
                }
                return true;
            }
        }

        private String[] loadTableCells() {
            WiseSingleton singleton = WiseSingleton.getInstance(context);
            String totalSendData = singleton.getTotalSendData();
            ArrayList<String> infoList = new ArrayList<String>();
            String[] strRet = null;

            if (isNotEmpty(totalSendData)) {
                String[] strData = totalSendData.split("!;", -1);

                WiseLog.logInfo(logTag, "=============> 테이블뷰 편집 데이터 : " + totalSendData);

                for (String s : strData) {
                    String[] values = s.split("!@", -1);

                    String[] data = values[1].split("#", -1);

                    for (String aData : data) {
                        infoList.add(aData);
                    }
                }

                strRet = infoList.toArray(new String[infoList.size()]);

            } else {
                String[] values = singleton.getPortalUrl().split("#", -1);
                for (String value : values) {
                    infoList.add(value);
                }

                strRet = infoList.toArray(new String[infoList.size()]);
            }

            return strRet;
        }


        // HTML item.
        private String buildTableHtml(int length, boolean isLargeLine, String[] where, String[] whom, int index) {
            StringBuffer htmlData = new StringBuffer();
            htmlData.append("<html><body>");
            htmlData.append("<table  cellpadding='5' cellspacing='0' align='center' border='1' bordercolor='#ffffff' style='word-break:break-all;'");
            htmlData.append(" width='100%'");
            htmlData.append(">");

            String groupColor = tableData.getRowLink(index);
            String rowColor = tableData.getRowText(index);
            String groupTextColor = tableData.getRowAnswer(index);
            String rowTextColor = tableData.getRowCode(index);

            if (isNullOrEmpty(groupTextColor))
                groupTextColor = "#4a4a4a";
            if (isNullOrEmpty(rowTextColor))
                rowTextColor = "#4a4a4a";

            if (isNullOrEmpty(groupColor))
                groupColor = "#e7e7e7";
            if (isNullOrEmpty(rowColor))
                rowColor = "#dedede";

            htmlData.append("<tbody>");

            for (int i = 0; i < length; i++) {
                if (i == 0 || (i % 2) == 0)
                    htmlData.append("<tr bgcolor='").append(groupColor).append("'>");
                else
                    htmlData.append("<tr bgcolor='").append(rowColor).append("'>");

                // 테이블뷰 높이 조절
                float density = context.getResources().getDisplayMetrics().density;
                int finalHeight = 0;
                if(density >= 3) {
                    finalHeight = roundToScale((35 / density) * 1.3f, 0, 2);
                }else{
                	finalHeight = scaleDp(context,35);
                }
                finalHeight = scaleForDensity(context, finalHeight);
                htmlData.append("<td width='40%' height='" + finalHeight + "'>");

                if (i == 0 || (i % 2) == 0)
                    htmlData.append("<font color='").append(groupTextColor).append("' size=2>");
                else
                    htmlData.append("<font color='").append(rowTextColor).append("' size=2>");

                if (isLargeLine) {
                    if( i+1 > where.length){
                        htmlData.append("");
                    }else{
                        htmlData.append(where[i]);
                    }
                } else {
                    htmlData.append(where[i]);
                }

                htmlData.append("</font>");
                htmlData.append("</td>");

                //html 상세보기 부분 href 처리
                htmlData.append("<td width='60%' height='" + finalHeight + "'>");

                if (i == 0 || (i % 2) == 0)
                    htmlData.append("<font color='").append(groupTextColor).append("' size=2>");
                else
                    htmlData.append("<font color='").append(rowTextColor).append("' size=2>");

                if (isLargeLine) {
                    if( !whom[i].startsWith("http:") && !whom[i].startsWith("https:")){
                        htmlData.append(whom[i]);
                    }else {
                        whom[i] = String.format("<a href='%s'>%s</a>", TextUtils.htmlEncode(whom[i]), "상세보기");
                        htmlData.append(whom[i]);
                    }
                } else {
                    if( i+1 > whom.length){
                        htmlData.append("");
                    }else{
                        if( !whom[i].startsWith("http:") && !whom[i].startsWith("https:")){
                            htmlData.append(whom[i]);
                        }else {
                            whom[i] = String.format("<a href='%s'>%s</a>", TextUtils.htmlEncode(whom[i]), "상세보기");
                            htmlData.append(whom[i]);
                        }
                    }

                }

                htmlData.append("</font>");
                htmlData.append("</td>");

                htmlData.append("</tr>");
            }

            htmlData.append("</tbody>");
            htmlData.append("</table>");
            htmlData.append("</body></html>");

            return htmlData.toString();
        }

        // 리소스 폴더의 이미지를 보여주는 HTML
        private String buildImageHtml(int length, boolean isLargeLine, String[] whom) {
            StringBuffer htmlData = new StringBuffer();
            htmlData.append("<html><body>");
            htmlData.append("<table border='0' cellSpacing='0' cellPadding='0'");
            htmlData.append(">");

            htmlData.append("<tbody>");

            htmlData.append("<img src='file:///sdcard/wisemobile/" + TextUtils.htmlEncode(appId) + "/resource/").append(TextUtils.htmlEncode(whom[0])).append("' width='100%'>");

            htmlData.append("</tbody>");
            htmlData.append("</table>");
            htmlData.append("</body></html>");

            return htmlData.toString();
        }


        public void buildLayout() {

            LinearLayout container = (LinearLayout) this.container;
            container.setGravity(Gravity.CENTER_HORIZONTAL);

            int tableAreaHeight = scaleForDensity(context, 470); // 테이블뷰를 감쌀 레이아웃의 높이값

            // 테이블 아래 버튼 사이즈 조절
            int buttonCount = tableData.getFieldCount(); // 버튼 개수
            int buttonSpace = scaleForDensity(context, 61); // 버튼 하나가 차지하는 높이
            int buttonPadding = 15; // 버튼 아래 여백
            int DEFAULT_BUTTON_HEIGHT = 47; // 버튼 높이

            LinearLayout buttonView = new LinearLayout(context);
            buttonView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
            buttonView.setOrientation(LinearLayout.VERTICAL);
            buttonView.setGravity(Gravity.CENTER_HORIZONTAL);

            for (int i = 0; i < buttonCount; i++) {
                Button button = new CustomButton(context);

                int buttonWidth = scaleForDensity(context, 293);
                int buttonHeight = scaleForDensity(context, DEFAULT_BUTTON_HEIGHT);

                LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight, 0.0f);

                ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(btnParams);

                marginLayoutParams.setMargins(scaleForDensity(context, 0), scaleForDensity(context, 0), scaleForDensity(context, 0), scaleForDensity(context, buttonPadding));

                btnParams = new LinearLayout.LayoutParams(marginLayoutParams);
                button.setLayoutParams(btnParams);

                button.setId(i);

                String unfoldDrawableImageName = tableData.getEntryDescription(i);
                String foldDrawableImageName = tableData.getEntrySubtitle(i);

                if (isNotEmpty(unfoldDrawableImageName) && isNotEmpty(foldDrawableImageName)) {
                    Drawable unfoldDrawable = loadDrawableFromFile(appId, context.getContentResolver(), unfoldDrawableImageName, context.getResources());
                    Drawable foldDrawable = loadDrawableFromFile(appId, context.getContentResolver(), foldDrawableImageName, context.getResources());
                    Drawable drawable = createSelectorDrawable(unfoldDrawable, foldDrawable);

                    setViewBackground(button, drawable);
                } else if (isNotEmpty(foldDrawableImageName)) {
                    Drawable foldDrawable = loadDrawableFromFile(appId, context.getContentResolver(), foldDrawableImageName, context.getResources());
                    foldDrawable.setColorFilter(0xff959595, PorterDuff.Mode.MULTIPLY);
                    Drawable foldOriginDrawable = loadDrawableFromFile(appId, context.getContentResolver(), foldDrawableImageName, context.getResources());


                    Drawable drawable = createSelectorDrawable(foldDrawable, foldOriginDrawable);


                    setViewBackground(button, drawable);
                }

                button.setText(tableData.getEntryThumbnail(i));
                button.setTextColor(parseColor(tableData.getEntryImage(i)));

                String buttonFontSize = tableData.getEntryLink(i);
                if (isNotEmpty(buttonFontSize)) {
                    button.setTextSize(Integer.parseInt(buttonFontSize));
                }

                buttonView.addView(button);

            }


            // 데이터 테이블뷰의 높이(버튼 위쪽의 높이)
            flipper = new ViewFlipper(context);

            int dynamicButtonViewHeight = buttonSpace * buttonCount;
            int tableDataViewHeight = (tableAreaHeight - dynamicButtonViewHeight);
            int tableViewSpace = tableDataViewHeight;

            flipper.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                (tableViewSpace - scaleForDensity(context, 11)), 0.0f));


            // 데이터 테이블뷰 높이에서 데이터 레이블과 데이터 인디케이션을 제외한 높이
            tableViewSpace -= scaleForDensity(context, 13);

            LinearLayout contentLayout = new LinearLayout(context);

            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(DisplayUtil.getScreenWidth(context), (tableViewSpace - scaleForDensity(context, 13)));

            marginLayoutParams.setMargins(0, scaleForDensity(context, 13), 0, 0);
            LinearLayout.LayoutParams tableParam = new LinearLayout.LayoutParams(marginLayoutParams);
            contentLayout.setLayoutParams(tableParam);



            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            String listBackground = tableData.getTitle();


            if (isNotEmpty(listBackground)) {

                Drawable drawable = loadDrawableFromFile(appId, context.getContentResolver(), listBackground, context.getResources());
                setViewBackground(contentLayout, drawable);
            }

            int maxLength = 0;

            // 테이블 개수 체크 table length
            int dataItemCount = tableData.getColumnCount();
            int labelCount = tableData.getLineCount();
            if (dataItemCount >= labelCount) {
                maxLength = dataItemCount;
            } else {
                maxLength = labelCount;
            }

            String DATA_XML_EXP = String.format(".*%s.*", "DATA_XML");

            int tableDataViewHeightHtml = (tableViewSpace - scaleForDensity(context, 13) - scaleForDensity(context, 6));

            int index_tmp = 0;

            for (int i = 0; i < maxLength; i++) {

                // 탭을 감쌀 레이아웃
                LinearLayout webViewWrapLayout = new LinearLayout(context);
                webViewWrapLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
                webViewWrapLayout.setOrientation(LinearLayout.VERTICAL);
                webViewWrapLayout.setGravity(Gravity.CENTER_HORIZONTAL);


                TextView tabView = new TextView(context);

                if (labelCount > i) {
                    String tabBackgroundImage = tableData.getPayload(i);

                    int tabWidth = DisplayUtil.getScreenWidth(context);
                    isNotEmpty(tableData.getLabel(i));
                    int tabHeight = scaleForDensity(context, 47);
                    LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(tabWidth, tabHeight, 0.0f);
                    ViewGroup.MarginLayoutParams tabMarginParams = new ViewGroup.MarginLayoutParams(tabParams);
                    tabMarginParams.setMargins(scaleForDensity(context, 0), scaleForDensity(context, 13), scaleForDensity(context, 0), scaleForDensity(context, 13));

                    if (isNotEmpty(tabBackgroundImage)) {
                        Drawable bmpDrawable = loadDrawableFromFile(appId, context.getContentResolver(), tabBackgroundImage, context.getResources());
                        setViewBackground(tabView, bmpDrawable);
                    }
                    tabView.setLayoutParams(new LinearLayout.LayoutParams(tabMarginParams));

                    tabView.setGravity(Gravity.CENTER);

                    tabView.setTypeface(Typeface.MONOSPACE);
                    tabView.setText(Html.fromHtml(tableData.getLabel(i)), TextView.BufferType.SPANNABLE);

                    tabView.setTextColor(parseColor(tableData.getBody(i)));
                    String fontSize = tableData.getHeader(i);
                    if (isNotEmpty(fontSize)) {
                        tabView.setTextSize(Integer.parseInt(fontSize));
                    }

                }


                String field = tableData.getGroup(i);
                String value = tableData.getRowUrl(i);

                String[] where;
                String[] whom;

                boolean isLargeLine = false;


                int cellCount = 0;


                if (hasListData && this.listData != null) {

                    /**
                     (List Data에 대해)리스트 데이터 테이블뷰 처리.
                     where : Label 위치 데이터.

                     whom : Row 위치 데이터.
                     */


                    int count = this.listData.getIndex();

                    WiseLog.logDebug(logTag, "DATA CELL COUNT : " + count);

                    if (index_tmp >= count)
                        break;

                    ArrayList<String> targetList = (ArrayList<String>) this.listData.getRows().get(index_tmp);
                    index_tmp++;

                    if (field.matches(DATA_XML_EXP) && value.matches(DATA_XML_EXP)) {
                        cellCount = listData.getRowSize(i);

                        WiseLog.logInfo(logTag, "data cell list 별 데이터 사이즈 : " + cellCount);

                        where = new String[cellCount];
                        whom = new String[cellCount];

                        for (int k = 0; k < cellCount; k++) {

                            String cellText = targetList.get(k);
                            String[] texts = cellText.split(";", -1);

                            where[k] = texts[0];

                            if (texts.length > 1) {

                                whom[k] = texts[1];
                            } else {

                                whom[k] = "";
                            }

                        }
                    } else {


                        if (field.matches(DATA_XML_EXP)) {


                            where = targetList.toArray(new String[targetList.size()]);
                        } else {


                            where = field.split("`", -1);
                        }

                        if (value.matches(DATA_XML_EXP)) {


                            whom = targetList.toArray(new String[targetList.size()]);
                        } else {


                            whom = value.split("`", -1);
                        }
                    }
                } else {


                    if (field.matches(DATA_XML_EXP)) {
                        field = field.replaceAll("DATA_XML", "");
                    }

                    where = field.split("`");

                    if (value.equals("RESULT_TEXT")) {
                        whom = loadTableCells();

                        if (whom == null) {

                            whom = new String[where.length];
                        }
                    } else {
                        if (value.matches(DATA_XML_EXP)) {
                            value = value.replaceAll("DATA_XML", "");
                        }
                        whom = value.split("`", -1);
                    }
                }

                if (where.length >= whom.length) {

                    cellCount = where.length;
                    isLargeLine = false;
                } else {

                    cellCount = whom.length;
                    isLargeLine = true;
                }

                WiseLog.logError(logTag, "data list 별 사이즈 : " + cellCount);

                WebView webView = new WebView(context);

                int tableWidth = DisplayUtil.getScreenWidth(context);

                LinearLayout.LayoutParams tableParam1 = new LinearLayout.LayoutParams(tableWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
                ViewGroup.MarginLayoutParams webViewMarginParams = new ViewGroup.MarginLayoutParams(tableParam1);
                webViewMarginParams.setMargins(scaleForDensity(context, 0), scaleForDensity(context, 13), scaleForDensity(context, 0), scaleForDensity(context, 13));

                webView.setLayoutParams(new LinearLayout.LayoutParams(webViewMarginParams));

                // generate HTML Item Table.
                String htmlData = buildTableHtml(cellCount, isLargeLine, where, whom, i);

                // 첫 라벨이 IMG_TAG이면 이미지 HTML로 대체
                if (where[0].equals("IMG_TAG")) {
                    htmlData = buildImageHtml(cellCount, isLargeLine, whom);
                }



                WiseLog.logDebug(logTag, "HTML : " + htmlData);


                webView.loadDataWithBaseURL("about:blank", htmlData, "text/html", "utf-8", "");
                webView.setBackgroundColor(0x00000000);

                webView.setHorizontalScrollBarEnabled(false);
                webView.setFocusable(false);
                webView.setWebViewClient(new PageWebViewClient());

                // 각각의 테이블에 터치 리스너 등록
                webView.setOnTouchListener(touchListener);

                webViewWrapLayout.addView(tabView);
                webViewWrapLayout.addView(webView);

                ScrollView scrollView = (ScrollView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getResourceId(context.getPackageName(), "layout", "activity_scrollview"), null);
                scrollView.setScrollbarFadingEnabled(false);
                scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tableDataViewHeightHtml, 0.0f));

                scrollView.addView(webViewWrapLayout);
                scrollView.setOnTouchListener(touchListener);

                flipper.addView(scrollView);
            }


            flipper.setOnTouchListener(touchListener);


            contentLayout.addView(flipper);

            // 데이터 테이블뷰에 대한 인디케이션
            LinearLayout indicationLayout = new LinearLayout(context);
            int tabIndicatorHeight = scaleForDensity(context, 13);
            LinearLayout.LayoutParams indicationParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tabIndicatorHeight, 0.0f);
            indicationLayout.setLayoutParams(indicationParams);
            indicationLayout.setOrientation(LinearLayout.HORIZONTAL);
            indicationLayout.setGravity(Gravity.CENTER);


            if (index_tmp != 0) {
                maxLength = index_tmp;
            }

            images = new ImageView[(maxLength)];

            LinearLayout.LayoutParams params;


            for (int i = 0; i < maxLength; i++) {
                images[i] = new ImageView(context);

                int indicatorWidth = scaleForDensity(context, 13);
                int indicatorHeight = scaleForDensity(context, 13);

                params = new LinearLayout.LayoutParams(indicatorWidth, indicatorHeight, 0.0f);
                images[i].setLayoutParams(params);
                images[i].setImageResource(getResourceId(context.getPackageName(), "drawable", "flip_index_ic_n"));

                if (i == 0) {
                    images[i].setImageResource(getResourceId(context.getPackageName(), "drawable", "flip_index_ic_p"));
                }

                indicationLayout.addView(images[i]);
            }

            // 테이블뷰 Layout 에 테이블 및 인디케이터 추가.

            container.addView(contentLayout);
            container.addView(indicationLayout);

            container.addView(buttonView);

            setButtonClickListeners(buttonView, buttonClickListener);

        }

    }

}
