/*
 * Builds a fixed-height screen section into a caller-supplied LinearLayout: a scrollable upper
 * area holding one image and a vertical stack of spinners, with a column of image buttons below
 * it. displayTemplate2 reads button, image and spinner settings from TemplateData and, when the
 * data-XML flag is set and ParsedData is present, takes the image source and spinner items from
 * the first parsed row instead. Spinner item lists are kept in spinnerDataLists, and each
 * spinner's listener writes its chosen item index into selections, keyed by the spinner's view id.
 * The section's heights are derived from the button count, so more buttons shrink the upper area.
 */
package kr.co.sellefen.wisemobile.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.sellefen.wiseportal.library.common.CustomArrayAdapter;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.PageLoadListener;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

/**
 * <pre>
 * 제목 : ################################################################
 *          Template27.class
 *          내용 : 하단에 버튼 이 있고 상단에 스크롤 뷰에 이미지 및 spinner 있는 template
 */
public class Template27 {
    
    /******************************************************************************************
     * @class : Template27
     * @description :
     *              <pre>
     *              ############################################################################
     *              생성자 => PageLoadListener 파라미터 생성자
     *              ############################################################################
     *              </pre>
     *****************************************************************************************/
    
    private static final String TAG = "wisemobile [ Template27 ] class";
    // 이미지 정보 holder
    private PageLoadListener dataHolder = null;
    /**
     * One item list per spinner, added in creation order so list n belongs to the spinner with id
     * n; when a title entry was inserted, it sits at position 0 of that list.
     */
    private ArrayList<ArrayList<String>> spinnerDataLists = new ArrayList<ArrayList<String>>();
    
    // spinner 별 선택 상태 값
    private int[] selections;
    // title 정보 값
    private String[] spinnerLabels;
    
    /**
     * Only stores the listener; no views are built until displayTemplate2 is called.
     */
    public Template27(PageLoadListener listener) {
        dataHolder = listener;
    }
    
    /******************************************************************************************
     * @method : displayTemplate2
     * @return : ImageView
     * @description :
     *              <pre>
     *              ############################################################################
     *              template type에 해당하는 화면 표시
     *              dataXMLFlg : data axml data 사용 여부 flag
     *              ############################################################################
     *              </pre>
     *****************************************************************************************/
    public ImageView displayTemplate2(final Context context, final LinearLayout viewTarget, final String resRoot,
            final OnClickListener btnListener, TemplateData templateData, final ParsedData parsedData,
            boolean dataXmlFlg) {
        
        // template 전체 높이 설정
        int w = DisplayUtil.dpToPx(context, 470);
        
        // 버튼 개수 설정
        int entrySize = templateData.getFieldCount();
        // entrySize drives both the number of buttons and every height subtraction below.
        WiseLog.logDebug(TAG, "button count = " + entrySize);
        
        // 버튼 height 설정
        int btnHeight = DisplayUtil.dpToPx(context, 61);
        
        // 전체 버튼 리니어레이아웃 설정
        LinearLayout templateBtnContainer = new LinearLayout(context);
        // Weight 0 and wrap-content height let this button column take exactly the space its
        // buttons need under the upper area.
        LinearLayout.LayoutParams templateBtnLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, 0);
        templateBtnContainer.setLayoutParams(templateBtnLp);
        templateBtnContainer.setOrientation(LinearLayout.VERTICAL);
        templateBtnContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // 버튼 설정
        for (int idx = 0; idx < entrySize; ++idx) {
            Button button = new CustomButton(context);

            // 버튼 사이즈 및 위치 설정
            int btnWidth = DisplayUtil.dpToPx(context, 293);
            // Each button is 47dp tall with a 15dp bottom margin, while the height arithmetic
            // further down budgets btnHeight (61dp) per button.
            int btnHeight2 = DisplayUtil.dpToPx(context, 47);
            LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(btnWidth, btnHeight2, 0);
            MarginLayoutParams btnMarginParams = new MarginLayoutParams(btnLayoutParams);
            int left = DisplayUtil.dpToPx(context, 0);
            int top = DisplayUtil.dpToPx(context, 0);
            int right = DisplayUtil.dpToPx(context, 0);
            int bottom = DisplayUtil.dpToPx(context, 15);
            // Only the first button gets a 13dp top gap, separating the column from the upper
            // area.
            if (idx == 0) {
                top = DisplayUtil.dpToPx(context, 13);
            }
            btnMarginParams.setMargins(left, top, right, bottom);
            button.setLayoutParams(new LinearLayout.LayoutParams(btnMarginParams));
            // The id equals the button's position, so a shared click listener can tell buttons
            // apart with getId().
            button.setId(idx);
            
            // 버튼 이미지 설정
            Drawable btnDrawable;
            String url1 = templateData.getEntryDescription(idx);
            String url2 = templateData.getEntrySubtitle(idx);
            // With both image names present, the first is the normal image and the second the
            // pressed image of a selector background; with only the first name present, no
            // background is set here.
            if (CommonUtil2.isNotEmpty(url1) && CommonUtil2.isNotEmpty(url2)) {
                btnDrawable = CommonUtil2.loadDrawableFromFile(resRoot, context.getContentResolver(), url1,
                        context.getResources());
                Drawable pressedDrawable = CommonUtil2.loadDrawableFromFile(resRoot, context.getContentResolver(),
                        url2, context.getResources());
                CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(btnDrawable, pressedDrawable));
                
            }
            else if (CommonUtil2.isNotEmpty(url2)) {
                // With only the second name present, it is loaded twice: the first copy is
                // darkened with a grey multiply filter and paired with an untinted second copy, so
                // the filter does not sit on both states.
                btnDrawable = CommonUtil2.loadDrawableFromFile(resRoot, context.getContentResolver(), url2,
                        context.getResources());
                btnDrawable.setColorFilter(0xff959595, Mode.MULTIPLY);
                Drawable disabledDrawable = CommonUtil2.loadDrawableFromFile(resRoot, context.getContentResolver(),
                        url2, context.getResources());
                CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(btnDrawable, disabledDrawable));
                
            }
            // The label comes from getEntryThumbnail and its color from getEntryImage.
            button.setText(templateData.getEntryThumbnail(idx));
            button.setTextColor(CommonUtil2.parseColor(templateData.getEntryImage(idx)));
            if(CommonUtil2.isNotEmpty(templateData.getEntryLink(idx))){
                // getEntryLink must hold a plain integer when non-empty; any other text makes
                // parseInt throw NumberFormatException.
                button.setTextSize(Integer.parseInt(templateData.getEntryLink(idx)));
            }
            templateBtnContainer.addView(button);
        }
        
        // 상단 리니어레이아웃 높이 설정
        int topLayoutHeight = w - (btnHeight * entrySize) - DisplayUtil.dpToPx(context, 13);
        // topLayoutHeight is 470dp minus 61dp per button minus 13dp; at 1px per dp with two
        // buttons that is 470 - 122 - 13 = 335px.
        LinearLayout topTemplateContainer = new LinearLayout(context);
        LinearLayout.LayoutParams topTemplateLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                topLayoutHeight, 0);
        topTemplateContainer.setLayoutParams(topTemplateLp);
        topTemplateContainer.setOrientation(LinearLayout.VERTICAL);
        topTemplateContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        // 상단 리니어레이아웃 설정
        LinearLayout layTopTemplate = new LinearLayout(context);
        int topWidth = DisplayUtil.getScreenWidth(context);
        // With two buttons this is 370 - 61 = 309dp; with one button the full 370dp; the 13dp top
        // margin below pushes it down inside topTemplateContainer.
        int topHeight = DisplayUtil.dpToPx(context, 370) - ((entrySize - 1) * btnHeight);
        LinearLayout.LayoutParams layTopTemplateLp = new LinearLayout.LayoutParams(topWidth, topHeight, 0);
        MarginLayoutParams mlp = new MarginLayoutParams(layTopTemplateLp);
        mlp.setMargins(0, DisplayUtil.dpToPx(context, 13), 0, 0);
        layTopTemplate.setLayoutParams(new LinearLayout.LayoutParams(mlp));
        layTopTemplate.setOrientation(LinearLayout.VERTICAL);
        layTopTemplate.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // 이미지 및 spinner 를 담는 LinearLayout
        LinearLayout layPaging = new LinearLayout(context);
        LinearLayout.LayoutParams layPagingLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        layPaging.setLayoutParams(layPagingLp);
        layPaging.setOrientation(LinearLayout.VERTICAL);
        layPaging.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // page titlebar
        String titleBarUrl = templateData.getTitle();
        // The title image becomes the background of the whole upper block, behind the scroll view.
        if (CommonUtil2.isNotEmpty(titleBarUrl)) {
            CommonUtil2.setViewBackground(layTopTemplate,
                    CommonUtil2.loadDrawableFromFile(resRoot, context.getContentResolver(), titleBarUrl,
                            context.getResources()));
        }
        
        // 이미지 표시용 ImageView 한개 생성
        ImageView sliderImg = new ImageView(context);
        int sliderImgW = DisplayUtil.getScreenWidth(context);
        // Width is the full screen width; the height comes from DisplayUtil.getWidthByRatio with
        // factor 1.98.
        int sliderImgH = DisplayUtil.getWidthByRatio(context, 1.98f);
        LinearLayout.LayoutParams sliderLayoutParams = new LinearLayout.LayoutParams(sliderImgW, sliderImgH, 0);
        MarginLayoutParams sliderMarginParams = new MarginLayoutParams(sliderLayoutParams);
        int top = DisplayUtil.dpToPx(context, 10);
        sliderMarginParams.setMargins(0, top, 0, 0);
        sliderImg.setLayoutParams(new LinearLayout.LayoutParams(sliderMarginParams));
        sliderImg.setAdjustViewBounds(true);

        // ImageSrc
        ArrayList<String> imgSrcs = new ArrayList<String>();
        String sliderImgSrc = "";
        // In data-XML mode the first cell of parsed row 0 is the image marker; an empty row 0
        // makes get(0) throw.
        if (dataXmlFlg && parsedData != null) {
            imgSrcs.addAll(parsedData.getRows().get(0));
            sliderImgSrc = imgSrcs.get(0);
        }
        
        // The image is hidden by a 0x0 layout whenever there is no page, the first page title is
        // empty, or the file is missing; these replacement params also drop the 10dp top margin.
        if (templateData.getPageCount() != 0) {// 등록된 이미지가 없지 않으면
            WiseLog.logWarn(TAG, "displayTemplate() => ImageViewSrc : " + templateData.getPageTitle(0));
            if (templateData.getPageTitle(0).length() > 0) {
                // When the parsed marker is "RESULT_IMG" no bitmap is loaded and the view keeps
                // its full-size layout, left empty for whoever uses the returned ImageView.
                if (!sliderImgSrc.equals("RESULT_IMG")) {
                    String imgSRc = templateData.getPageTitle(0);
                    String url = CommonUtil2.buildResourcePath(resRoot, imgSRc);
                    File f = new File(url);
                    if (f.exists()) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                        options.inJustDecodeBounds = false;
                        Bitmap b;
                        // Decodes the whole file at full resolution in ARGB_8888; decodeFile
                        // returns null for an undecodable file, which leaves the view without an
                        // image.
                        b = BitmapFactory.decodeFile(url, options);
                        sliderImg.setImageBitmap(b);
                    }
                    else {
                        // The file path does not exist, so the view is collapsed to zero size.
                        LinearLayout.LayoutParams imgViewerLayoutParams = new LinearLayout.LayoutParams(0, 0);
                        sliderImg.setLayoutParams(imgViewerLayoutParams);
                    }
                }
            }
            else {
                LinearLayout.LayoutParams imgViewerLayoutParams = new LinearLayout.LayoutParams(0, 0);
                sliderImg.setLayoutParams(imgViewerLayoutParams);
            }

        }
        else {
            LinearLayout.LayoutParams imgViewerLayoutParams = new LinearLayout.LayoutParams(0, 0);
            sliderImg.setLayoutParams(imgViewerLayoutParams);
        }
        
        // spinnerContainer Linear layout 생성
        LinearLayout spinnerContainer = new LinearLayout(context);
        spinnerContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, 0));
        spinnerContainer.setOrientation(LinearLayout.VERTICAL);
        spinnerContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // spinner 개수 설정
        int spinnerCount = templateData.getRowCount();
        // -1 marks a spinner with nothing chosen (or its title row chosen); the array is recreated
        // on every call and sized to the spinner count.
        selections = new int[spinnerCount];
        Arrays.fill(selections, -1);
        spinnerLabels = templateData.getGroupNames();
        WiseLog.logDebug(TAG, "spinner count = " + spinnerCount);
        int cnt = 1;
        // cnt starts at 1 because column 0 of parsed row 0 holds the image marker, so spinner idx
        // reads column idx + 1 when parsed data exists.
        for (int idx = 0; idx < spinnerCount; ++idx) {
            Spinner spinner = new Spinner(context);

            // detail spinner size 설정
            int spinnerWidth = DisplayUtil.dpToPx(context, 267);
            int spinnerHeight = DisplayUtil.dpToPx(context, 33);
            LinearLayout.LayoutParams spinnerLayoutParams = new LinearLayout.LayoutParams(spinnerWidth,
                    spinnerHeight, 0);
            MarginLayoutParams spinnerMarginParams = new MarginLayoutParams(spinnerLayoutParams);
            int spinnerLeft = DisplayUtil.dpToPx(context, 0);
            int spinnerTop = DisplayUtil.dpToPx(context, 17);
            int spinnerRight = DisplayUtil.dpToPx(context, 0);
            int spinnerBottom = DisplayUtil.dpToPx(context, 17);
            spinnerMarginParams.setMargins(spinnerLeft, spinnerTop, spinnerRight, spinnerBottom);
            spinner.setLayoutParams(new LinearLayout.LayoutParams(spinnerMarginParams));
            // The id equals the spinner's position and is what the selection listener uses to
            // index selections.
            spinner.setId(idx);
            
            // dropdown list 이미지 설정
            Drawable spinnerDrawable;
            String url1 = templateData.getRowNote(idx);
            String url2 = templateData.getTab(idx);
            // A spinner background is set only when both image names are present: normal first,
            // pressed second.
            if (CommonUtil2.isNotEmpty(url1) && CommonUtil2.isNotEmpty(url2)) {
                spinnerDrawable = CommonUtil2.loadDrawableFromFile(resRoot, context.getContentResolver(), url1,
                        context.getResources());
                Drawable pressedDrawable = CommonUtil2.loadDrawableFromFile(resRoot, context.getContentResolver(), url2,
                        context.getResources());
                CommonUtil2.setViewBackground(spinner, CommonUtil2.createSelectorDrawable(spinnerDrawable, pressedDrawable));
            }
            // 해당 spinner 의 label 값 설정
            ArrayList<String> spinnerList = new ArrayList<String>();
            String title = templateData.getRowType(idx);
            // Three sources for items: parsed row 0 (data-XML mode with data), the title alone
            // (data-XML mode without data), or the "!#"-separated text of getRowIcon (otherwise).
            if (dataXmlFlg) {
                if (parsedData != null) {
                    WiseLog.logList(parsedData.getRows().get(0));
                    ArrayList<String> cData = parsedData.getRows().get(0);
                    
                    // 첫 번째 row 의 cnt 번째 값을 ` 로 나누어 spinner 항목으로 사용한다.
                    // xml 의 2번째 라인이 cdata 라면
                    // cdata 에 해당하는 rowIdx 값은 1
                    String cDataStr = parsedData.getRows().get(0).get(cnt);
                    // 상품1`가나다 라미바 형태를 split
                    String[] temp = cDataStr.split("`");
                    // Example: column "A`B`C" gives items A, B, C; a column with fewer columns
                    // than spinners makes get(cnt) throw.
                    for (int i = 0; i < temp.length; ++i) {
                        spinnerList.add(temp[i]);
                    }
                    // In data-XML mode the title is prepended only when non-empty, e.g. title
                    // "Pick" with "A`B" gives [Pick, A, B].
                    if (!title.equals("")) {
                        spinnerList.add(0, title);
                    }
                    // 만들어진 cdata spinner 정보를 출력
                    WiseLog.logDebug(TAG, "displayTemplate() => cDataList = " + spinnerList);
                    // Advancing only here keeps cnt aligned with idx + 1 for the next spinner.
                    ++cnt;
                }
                else {
                    WiseLog.logWarn(TAG, "displayTemplate() =>  Data xml null");
                    // Without parsed data the spinner shows only its title, which is added even
                    // when empty.
                    spinnerList.add(0, title);
                }
            }
            else {
                WiseLog.logWarn(TAG, "displayTemplate() => Data xml not parsing || dataXMLFlg = " + dataXmlFlg);
                spinnerList.add(0, title);
                // Example: title "Pick" and row text "red!#blue" give [Pick, red, blue]; an empty
                // text leaves just [Pick].
                String temp = templateData.getRowIcon(idx);
                String[] textSplit = null;
                if (CommonUtil2.isNotEmpty(temp)) {
                    textSplit = temp.split("!#");
                }
                
                if (textSplit != null && textSplit.length > 0) {
                    WiseLog.logDebug(TAG, "=displayTemplate() => template text : " + temp + " || split site = "
                            + textSplit.length);
                    for (int i = 0; i < textSplit.length; ++i) {
                        spinnerList.add(textSplit[i]);
                    }
                }
            }
            
            // custom_spinner_state_layout
            CustomArrayAdapter<String> spinnerAdapter = new CustomArrayAdapter<String>(context,
                    WMPCommon.getResourceId(context.getPackageName(), "layout", "custom_spinner_state_layout"),
                    spinnerList, CommonUtil2.parseColor(templateData.getRowCaption(idx)));
            // The closed spinner uses the layout found by name and the row caption's color; the
            // open list uses the platform's standard dropdown row.
            spinnerAdapter.setDropDownResource(android.R.layout.simple_spinner_dropdown_item);
            // 선택시 title 값 설정
            spinner.setPrompt(title);
            // True in exactly the cases where position 0 of the list is the title row: every
            // non-XML or no-data case, and XML mode with a non-empty title.
            final boolean hasTitleEntry = !(dataXmlFlg && parsedData != null) || !title.equals("");
            // Runs after the background is set, because setting a background can replace the
            // view's padding; top padding is cleared and a 2dp bottom padding added.
            spinner.setPadding(spinner.getPaddingLeft(), 0, spinner.getPaddingRight(),
                    DisplayUtil.dpToPx(context, 2));
            // 해당 spinner 의 index 값을 얻기 위한 리스너 설정
            spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
                
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                    // 선택한 index 값 을 얻는다.
                    int index = parent.getId();
                    
                    WiseLog.logDebug(TAG, "displayTemplate() => spinner id = " + index);
                    
                    // Converts list position to item index: with a title row, [Pick, A, B] picking
                    // B (pos 2) stores 1 and picking the title stores -1; without one the position
                    // is stored as is.
                    selections[index] = hasTitleEntry ? pos - 1 : pos;
                }
                
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
                
            });
            // Added before setAdapter but in the same loop pass, so the list index still matches
            // the spinner id.
            spinnerDataLists.add(spinnerList);
            // spinner 에 adapter 설정
            spinner.setAdapter(spinnerAdapter);
            
            // 설정값에 따라 spinner 기본 선택 설정
            boolean selectFlg = templateData.getRowVisible(idx);
            WiseLog.logDebug(TAG, "displayTemplate() => spinner child = " + spinnerList.size());
            WiseLog.logDebug(TAG, "displayTemplate() => spinner selectFlg = " + selectFlg);
            // The default selection runs only when the flag is set and the list has more than the
            // title alone, e.g. [Pick] is skipped but [Pick, A] is not.
            if (selectFlg && spinnerList.size() > 1) {// 하나 이상의 뎁스가 있을때
                WiseLog.logDebug(TAG, "displayTemplate() => spinner select");
                // 선택 실행
                spinner.setSelection(0);
                spinnerAdapter.notifyDataSetChanged();
            }
            spinnerContainer.addView(spinner);
        }
        
        // 스크롤 뷰 높이 설정
        int scrollTop = DisplayUtil.dpToPx(context, 360) - ((entrySize - 1) * btnHeight);
        // The scroll height is 10dp less than the upper block's height (360 versus 370dp minus
        // 61dp per extra button), e.g. 299dp with two buttons.
        ScrollView sv = new ScrollView(context);
        LinearLayout.LayoutParams svLp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, scrollTop, 0);
        sv.setLayoutParams(svLp);
        // ScrollView takes a single child, so the image and spinners are wrapped in layPaging
        // first, image above spinners.
        layPaging.addView(sliderImg);
        layPaging.addView(spinnerContainer);
        sv.addView(layPaging);
        layTopTemplate.addView(sv);
        topTemplateContainer.addView(layTopTemplate);
        // The upper area is added before the buttons so the buttons appear below it in the
        // vertical target.
        viewTarget.addView(topTemplateContainer);
        viewTarget.addView(templateBtnContainer);
        // 버튼에 리스너 등록
        CommonUtil2.setButtonClickListeners(templateBtnContainer, btnListener);
        // The image view is returned whether it was filled, left empty for "RESULT_IMG", or
        // collapsed to 0x0.
        return sliderImg;
    }
}
