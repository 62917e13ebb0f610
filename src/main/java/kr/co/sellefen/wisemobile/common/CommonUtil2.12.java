/*
 * Builds Android view trees at runtime from TemplateData and appends them to a LinearLayout
 * supplied by the caller. buildImageGallery lays out an image area that scrolls, with a grid of
 * image buttons below it, three buttons to a row. ResultTableBuilder instead stacks buttons
 * vertically under a scrolling area of titled HTML tables, each drawn in its own WebView. Both
 * size the scroll area by subtracting the button block from a fixed base height, add the scroll
 * area first and the buttons second, and attach the caller's click listener last. Small helpers
 * for recursive file deletion, a digit-only check and a pass-through string follow.
 */
package kr.co.sellefen.wisemobile.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.ViewFlipper;
import java.io.File;
import java.util.ArrayList;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

/**
 * Holds only static members; the builders here work purely on the arguments they are given and add
 * views to the caller's container.
 */
@SuppressLint("NewApi")
public class CommonUtil2 {
    // 로그용 태그
    private static final String logTag;
    public static byte[] byteTable;
    public static final String[] stringTable;
    private static final int[] intTable;
    private static final int[] extraIntTable;
    /**
     * Layout Element.
     */
    static Button firstButton, nextButton;


    /**
     * 이미지 + 버튼 그리드 Layout Build
     */
    public static ImageView buildImageGallery(Context ctx, View container, TemplateData source, String baseurl, View.OnClickListener clicklistener, ArrayList<String> pressImgList, boolean isPress) {
        // The container must be a LinearLayout or this cast throws ClassCastException. The method
        // reads the source entries by index, from 0 to getFieldCount()-1, one entry per button. It
        // returns the ImageView inside the new scroll area so the caller can load the image into
        // it.
        LinearLayout content = (LinearLayout) container;
        // This is the base height. The button block and a padding that depends on the row count
        // are subtracted from it to get the height of the image scroll area.
        int basepoint = DisplayUtil.dpToPx(ctx, 470);
        int imgLayoutHeight;
        int iCnt = source.getFieldCount();

        /*************************************************************************************************************************************
         * 버튼 LinearLayout
         *************************************************************************************************************************************/
        LinearLayout buttonLayout = new LinearLayout(ctx);
        // The grid has weight 0 and no fixed height. Its rows give it its size, while the scroll
        // area above it gets an explicit height.
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, (float) 0.0);
        buttonLayout.setLayoutParams(buttonLayoutParam);
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        // Rounds the entry count up to whole rows of three. For example, 7 entries give 7/3+1 = 3
        // rows, 6 entries give 2 rows, and 0 entries give 0 rows, so no button is built at all.
        int tempCnt = 0;
        // 버튼 라인 Count 계산(하나의 라인 최대 3개까지)
        if (iCnt % 3 == 0) {
            tempCnt = iCnt / 3;
        } else {
            tempCnt = iCnt / 3 + 1;
        }

        // Serves as both the entry index and the button id across all rows. It keeps advancing
        // through the empty slots of the last row, so with 7 entries, slots 7 and 8 fall past
        // iCnt.
        int tempPosition = 0;

        // Holds the button height set inside the loop. It stays 0 when there are no rows, so
        // nothing is subtracted for buttons in the height calculation below.
        int btnHeight = 0;

        // Total View 생성
        for (int j = 0; j < tempCnt; j++) {// 버튼라인 카운트 만큼 루프

            // 버튼
            LinearLayout btnLayout = new LinearLayout(ctx);
            LinearLayout.LayoutParams btnLParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f);// 전채 버튼 가로 길이를 체움
            btnLayout.setLayoutParams(btnLParam);
            btnLayout.setOrientation(LinearLayout.HORIZONTAL);
            btnLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            btnLayout.setBaselineAligned(false);// 하위 Layout 정렬 기능을 끔

            // Every row always gets three slots, so a partly filled last row keeps the same column
            // positions as the full rows above it.
            for (int i = 0; i < 3; i++) {

                // 버튼 생성
                Button btn = new CustomButton(ctx);

                int width = DisplayUtil.dpToPx(ctx, 92);
                btnHeight = DisplayUtil.dpToPx(ctx, 92);
                btnLParam = new LayoutParams(width, btnHeight, 0.0f);//

                // 버튼 margin 설정
                MarginLayoutParams btnMLParam = new MarginLayoutParams(btnLParam);

                int leftMargin = DisplayUtil.dpToPx(ctx,  0);//왼쪽마진 0
                int topMargin = DisplayUtil.dpToPx(ctx, 10);
                int rightMargin = DisplayUtil.dpToPx(ctx, 10);
                int bottomMargin = DisplayUtil.dpToPx(ctx, 10);

                if (j != 0) {// 첫번째 버튼 라인 이외에는 topMargin을 0으로 설정
                    topMargin = DisplayUtil.dpToPx(ctx, 0);
                }

                if (i == 2)// 각 라인의 세번째 버튼은 rightMargin을 설정하지 않음
                {
                    rightMargin = DisplayUtil.dpToPx(ctx, 0);
                }

                btnMLParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                // Wrapping the margin params back into LinearLayout.LayoutParams keeps both the
                // 92dp size and the margins, in a params type the horizontal row accepts.
                btnLParam = new LayoutParams(btnMLParam);

                /**********
                 * Template 설정 값 *
                 */

                // 버튼 속성 설정
                btn.setLayoutParams(btnLParam);

                // 버튼 표시
                if (iCnt > tempPosition) {//생성할 버튼 개수만큼 순서대로 버튼을 채움
                    // button ID 부여
                    btn.setId(tempPosition);

                    // 버튼 배경 이미지(Content + Press)
                    StateListDrawable bitmap = null;
                    String drawable_Content = source.getEntryDescription(tempPosition);
                    String drawable_Press = source.getEntrySubtitle(tempPosition);

                    // Both selector states are built from the subtitle image. The copy for the
                    // normal state is tinted with a fixed color in MULTIPLY mode, and the untinted
                    // copy is the pressed state.
                    if (WMPCommon.hasValue(drawable_Press)) {
                        Drawable mDrawableContent = loadDrawableFromFile(baseurl, ctx.getContentResolver(), drawable_Press, ctx.getResources());// 첫번째 이미지.
                        mDrawableContent.setColorFilter(0xFF959595, Mode.MULTIPLY);
                        Drawable mDrawablePress = loadDrawableFromFile(baseurl, ctx.getContentResolver(), drawable_Press, ctx.getResources());
                        bitmap = createSelectorDrawable(mDrawableContent, mDrawablePress);
                        setViewBackground(btn, bitmap);
                    } else {
                        // When no subtitle image is given, the selector is built from nulls and is
                        // still set as the background below.
                        bitmap = createSelectorDrawable(null, null);
                    }

                    setViewBackground(btn, bitmap);
                    // 버튼 텍스트
                    btn.setText(source.getEntryThumbnail(tempPosition));

                    // 버튼 폰드 컬러
                    btn.setTextColor(parseColor(source.getEntryImage(tempPosition)));

                    // 텍스트 사이즈
                    if (isNotEmpty(source.getEntryLink(tempPosition))) {
                        // The size field must be a decimal integer, or NumberFormatException
                        // escapes this method. That happens before anything has been added to the
                        // container.
                        btn.setTextSize(Integer.parseInt(source.getEntryLink(tempPosition)));
                    }

                    // INVISIBLE, not GONE, keeps the button's space. A hidden entry therefore
                    // leaves a gap instead of shifting the later buttons left.
                    if (!source.getCheckedFlag(tempPosition)) {// 표시 플래그가 꺼져 있으면 숨김
                        btn.setVisibility(View.INVISIBLE);
                    }
                } else {//여백 부분은 INVISIBLE
                    // Slots past the last entry get no id, text or image. They stay invisible so
                    // the last row still lines up in three columns.
                    btn.setVisibility(View.INVISIBLE);
                }

                btnLayout.addView(btn);

                // Advances for every slot, filled or empty, which keeps index and slot position
                // equal.
                tempPosition++;
            }

            buttonLayout.addView(btnLayout);

        }

        // Extra padding passed through scaleForDensity: 23, 35 or 45 for one, two or three rows.
        // The else branch gives 9 for four or more rows and also for zero rows.
        int temp = 0;
        // 라인 카운트가 3라인 이하이면 포지션을 다르게 조절
        if (tempCnt == 1) {
            temp = 23;
        } else if (tempCnt == 2) {
            temp = 35;
        } else if (tempCnt == 3) {
            temp = 45;
        } else {// 4라인 부터는 포지션 고정
            temp = 9;
        }

        WiseLog.trace(logTag, "tempCnt=" + tempCnt);

        // 이미지 레이아웃 높이 (기준값 - 버튼레이아웃 - 패딩값)
        imgLayoutHeight = basepoint - btnHeight * tempCnt - scaleForDensity(ctx, temp);
        // Worked example: with 3 rows, the scroll height is dpToPx(470) - 3 × dpToPx(92) -
        // scaleForDensity(45).
        WiseLog.trace(logTag, "imgLayoutHeight=" + imgLayoutHeight);

        /*************************************************************************************************************************************
         * ImageView LinearLayout
         *************************************************************************************************************************************/
        // Image LinearView 생성
        LinearLayout imgLayout = new LinearLayout(ctx);
        imgLayout.setOrientation(LinearLayout.VERTICAL);

        imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        /*************************************************************************************************************************************
         * 이미지 영역 설정
         *************************************************************************************************************************************/
        ImageView imgView = new ImageView(ctx);
        LinearLayout.LayoutParams frontLayoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, (float) 0.0);
        ViewGroup.MarginLayoutParams frontLParam = new ViewGroup.MarginLayoutParams(frontLayoutParam);// 레이아웃의
        int left = DisplayUtil.dpToPx(ctx, 0);
        // The image spans the width with a 13dp top margin. Adjusting view bounds lets the
        // ImageView take the aspect ratio of whatever image is set later.
        int top = DisplayUtil.dpToPx(ctx, 13);
        int right = DisplayUtil.dpToPx(ctx, 0);
        int bottom = DisplayUtil.dpToPx(ctx, 0);

        frontLParam.setMargins(left, top, right, bottom);
        LinearLayout.LayoutParams viewlayoutParam = new LayoutParams(frontLParam);
        imgView.setLayoutParams(viewlayoutParam);
        imgView.setAdjustViewBounds(true);
        imgLayout.addView(imgView);

        /*************************************************************************************************************************************
         * ScrollView생성
         *************************************************************************************************************************************/
        LayoutInflater inflator = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        String packageName = ctx.getPackageName();
        String defType = "layout";
        String name = "activity_scrollview";
        // The scroll view is inflated from the resource id that getResourceId returns for the app
        // package, type "layout" and name "activity_scrollview".
        int blah = getResourceId(packageName, defType, name);
        ScrollView scroll = (ScrollView) inflator.inflate(blah, null);

        // Scrollbars stay visible instead of fading out, so the user can see the image area
        // scrolls.
        scroll.setScrollbarFadingEnabled(false);
        // Only the scroll area gets an explicit height. It is added before the button grid, so it
        // sits above the buttons in the vertical container.
        LinearLayout.LayoutParams linearLParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, imgLayoutHeight, 0.0f);
        scroll.setLayoutParams(linearLParam);
        scroll.addView(imgLayout);

        /*************************************************************************************************************************************
         * Layout추가
         *************************************************************************************************************************************/
        content.addView(scroll);
        content.addView(buttonLayout);

        // 버튼 클릭시 동작하는 이벤트(싱글 탭) 연결
        setButtonClickListeners(buttonLayout, clicklistener);
        // Listeners are attached after the grid is built, because setButtonClickListeners receives
        // the grid layout that holds the buttons.
        return imgView;

    }


    /**
     * 결과 값을 테이블로 표시
     */
    private static class ResultTableBuilder {
        // 필수
        Context context;
        View container;
        TemplateData source;
        String basePath;
        /**
         * When this is true and dataSet is non-null, table cells come from the dataSet rows.
         * Otherwise they come from backtick-separated strings in the template.
         */
        boolean hasData;
        View.OnClickListener clickListener;
        /**
         * The constructor casts the context to Activity, so passing any other Context throws
         * ClassCastException. This reference starts the intents for links tapped in the tables.
         */
        Activity activity;

        // 선택
        ParsedData dataSet;
        /**
         * Rebuilt for every table. Each element becomes one HTML table row, with its cells
         * separated by ';'.
         */
        ArrayList<String> cellData;

        public ResultTableBuilder(Context context, View container, TemplateData source, ParsedData dataSet, String basePath,
                                  View.OnClickListener clickListener, boolean hasData) {
            this.context = context;
            this.container = container;
            this.source = source;
            this.dataSet = dataSet;
            this.basePath = basePath;
            this.clickListener = clickListener;
            this.hasData = hasData;
            activity = (Activity) context;
        }

        /**
         * Builds the vertical buttons first, then one title TextView and one WebView table per
         * template line. These go into a ScrollView inside a framed image area. That area is added
         * to the container, followed by the buttons and then the click listener.
         */
        public void buildLayout() {
            ScrollView scrollView;
            LinearLayout content = (LinearLayout) container;
            content.setGravity(Gravity.CENTER_HORIZONTAL);

            // Base height for the scroll calculation. Every value in this builder goes through
            // scaleForDensity.
            int basePoint = scaleForDensity(context, 470);// 스크롤뷰의 높이를 계산하기 위한 기준 수치
            int iCnt = source.getFieldCount();

            // 버튼 하나가 차지하는 높이
            int TempDynamicButtonHeight = scaleForDensity(context, 61);

            /*************************************************************************************************************************************
             * 버튼 LinearLayout
             *************************************************************************************************************************************/
            LinearLayout buttonLayout = new LinearLayout(context);
            LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, (float) 0.0);
            buttonLayout.setLayoutParams(buttonLayoutParam);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // Total View 생성
            for (int i = 0; i < iCnt; i++) {// 버튼은 세로 배열

                // 버튼 생성
                Button btn = new CustomButton(context);

                // Each button is 293×47 with a bottom margin of 15, and the first button also gets
                // a top margin of 13. TempDynamicButtonHeight (61) is the amount each button takes
                // away from the table area.
                int width = scaleForDensity(context, 293);
                int height = scaleForDensity(context, 47);
                LinearLayout.LayoutParams btnLParam = new LayoutParams(width, height, 0.0f);//

                MarginLayoutParams btnMLParam = new MarginLayoutParams(btnLParam);

                int leftMargin = scaleForDensity(context, 0);
                int topMargin = scaleForDensity(context, 0);
                int rightMargin = scaleForDensity(context, 0);
                int bottomMargin = scaleForDensity(context, 15);

                if (i == 0)// 첫번째 버튼시 top에 마진
                {
                    topMargin = scaleForDensity(context, 13);
                }

                btnMLParam.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
                btnLParam = new LayoutParams(btnMLParam);

                /**********
                 * Template 설정 값 *
                 */

                // 버튼 속성 설정
                btn.setLayoutParams(btnLParam);

                btn.setId(i);//차후... Button OnClickListener Id판별용

                // 버튼 배경 이미지
                String drawable_Content = source.getEntryDescription(i);
                String drawable_Press = source.getEntrySubtitle(i);

                Drawable bitmap = null;
                // If both images are named, the description image is the normal state and the
                // subtitle image is the pressed state. If only the subtitle is named, a tinted
                // copy of it is the normal state. If neither is named, no background is set.
                if (isNotEmpty(drawable_Content) && isNotEmpty(drawable_Press)) {
                    // normal 이미지
                    Drawable mDrawableContent = loadDrawableFromFile(basePath, context.getContentResolver(), drawable_Content, context.getResources());
                    // press 이미지
                    Drawable mDrawablePress = loadDrawableFromFile(basePath, context.getContentResolver(), drawable_Press, context.getResources());
                    // 상태에 따른 StateListDrawable 객체 생성

                    bitmap = createSelectorDrawable(mDrawableContent, mDrawablePress);
                    setViewBackground(btn, bitmap);
                } else if (isNotEmpty(drawable_Press)) {
                    // normal 이미지
                    Drawable mDrawableContent = loadDrawableFromFile(basePath, context.getContentResolver(), drawable_Press, context.getResources());// 첫번째
                    mDrawableContent.setColorFilter(0xFF959595, Mode.MULTIPLY);
                    // press 이미지
                    Drawable mDrawablePress = loadDrawableFromFile(basePath, context.getContentResolver(), drawable_Press, context.getResources());
                    // 상태에 따른 StateListDrawable 객체 생성

                    bitmap = createSelectorDrawable(mDrawableContent, mDrawablePress);
                    setViewBackground(btn, bitmap);
                }
                // 버튼 텍스트
                btn.setText(source.getEntryThumbnail(i));

                // 버튼 폰드 컬러
                btn.setTextColor(parseColor(source.getEntryImage(i)));

                // 텍스트 사이즈
                if (isNotEmpty(source.getEntryLink(i)))
                    btn.setTextSize(Integer.parseInt(source.getEntryLink(i)));

                buttonLayout.addView(btn);
            }

            // 스크롤 높이값 계산
            int imgLayoutHeight = basePoint - TempDynamicButtonHeight * iCnt - scaleForDensity(context, 13);

            /*************************************************************************************************************************************
             * ImageView LinearLayout
             *************************************************************************************************************************************/
            // Image LinearView 생성
            LinearLayout imgLayout = new LinearLayout(context);

            // 화면 가로 길이로 지정.
            int imgLWidth = DisplayUtil.getScreenWidth(context);
            // Worked example: with 2 buttons, imgLayoutHeight = scaleForDensity(470) - 2 ×
            // scaleForDensity(61) - scaleForDensity(13). The table area is a further
            // scaleForDensity(13) shorter to match its 13 top margin.
            int imgLHeight = imgLayoutHeight - scaleForDensity(context, 13);

            LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(imgLWidth, imgLHeight, 0.0f);

            MarginLayoutParams imgLPam = new MarginLayoutParams(linearParam);

            imgLPam.setMargins(0, scaleForDensity(context, 13), 0, 0);

            imgLayout.setLayoutParams(new LinearLayout.LayoutParams(imgLPam));

            imgLayout.setOrientation(LinearLayout.VERTICAL);

            imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // 테이블 이미지 설정
            String Bgcolor = source.getTitle();
            // The template title names an image file used as the background behind every table.
            // Nothing is set when the title is empty.
            if (isNotEmpty(Bgcolor)) {
                setViewBackground(imgLayout, loadDrawableFromFile(basePath, context.getContentResolver(), Bgcolor, context.getResources()));
            }

            /*************************************************************************************************************************************
             * 스크롤뷰 내용 채우기
             *************************************************************************************************************************************/
            LinearLayout layout = new LinearLayout(context);

            layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.0f));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);

            int celltCount = source.getColumnCount();
            int lineCount = source.getLineCount();
            String tempSearchString;
            // The loop runs max(columnCount, lineCount) times. For example, 3 columns and 2 lines
            // give 3 iterations, and the third has an empty title but still gets a table.
            celltCount = celltCount < lineCount ? lineCount : celltCount;

            // String.matches must match the whole value, so wrapping the marker in .* accepts any
            // value that contains DATA_XML anywhere. Because '.' does not match line breaks by
            // default, the marker must sit on a single line of that value.
            tempSearchString = String.format(".*%s.*", "DATA_XML");
            // Counts the dataSet rows already consumed. It advances once for each table that takes
            // server data.
            int tCnt = 0;
            for (int k = 0; k < celltCount; k++) {
                // 텍스트 뷰 생성하고 텍스트 컬러값 설정.
                TextView lineTxtview = new TextView(context);
                LinearLayout.LayoutParams mLayoutParam;
                MarginLayoutParams mLayoutPam;
                StringBuffer contents = new StringBuffer();

                lineTxtview.setTypeface(Typeface.MONOSPACE);


                // Only the first lineCount iterations get a styled title. Later ones add a
                // TextView with no text and default params.
                if (lineCount > k) {

                    String lineBgcolor = source.getPayload(k);

                    int lWidth = DisplayUtil.getScreenWidth(context);

                    // A non-empty label shrinks the title to its own width. An empty label leaves
                    // it the full screen width.
                    if (isNotEmpty(source.getLabel(k))) {
                        lWidth = LayoutParams.WRAP_CONTENT;
                    }

                    int lHeight = scaleForDensity(context, 47);

                    mLayoutParam = new LinearLayout.LayoutParams(lWidth, lHeight, 0.0f);

                    mLayoutPam = new MarginLayoutParams(mLayoutParam);

                    int mLeft = scaleForDensity(context, 0);
                    int mTop = scaleForDensity(context, 13);
                    int mRight = scaleForDensity(context, 0);
                    int mBottom = scaleForDensity(context, 0);

                    mLayoutPam.setMargins(mLeft, mTop, mRight, mBottom);

                    if (isNotEmpty(lineBgcolor)) {
                        setViewBackground(lineTxtview, loadDrawableFromFile(basePath, context.getContentResolver(), lineBgcolor, context.getResources()));
                    }

                    lineTxtview.setLayoutParams(new LinearLayout.LayoutParams(mLayoutPam));

                    lineTxtview.setGravity(Gravity.CENTER);
                    // The regex "\\\\n" matches a backslash followed by n. Each such two-character
                    // sequence in the label becomes <br> before Html.fromHtml turns the markup
                    // into styled text.
                    lineTxtview.setText(Html.fromHtml(identity(source.getLabel(k).replaceAll("\\\\n", "<br>"))), BufferType.SPANNABLE);
                    // getBody gives the title color and getHeader gives its size. The size must
                    // parse as an integer, or NumberFormatException escapes.
                    lineTxtview.setTextColor(parseColor(source.getBody(k)));
                    if (isNotEmpty(source.getHeader(k)))
                        lineTxtview.setTextSize(Integer.parseInt(source.getHeader(k)));
                }

                // 테이블 내용 처리 (API 호출값과 로컬 테이블 데이터와의 연동 처리)
                cellData = new ArrayList<String>();

                // 셀 테이블 데이터
                String tableCellData = source.getGroup(k);

                // 행 테이블 데이터
                String tableRawData = source.getRowUrl(k);

                // 셀 데이터가 배포에서 보내준 정보인가?
                if (hasData && dataSet != null) {
                    // getIndex is taken as the number of server rows available. Once tCnt reaches
                    // it, the outer loop breaks, so no further titles or tables are added.
                    int dataCellCount = dataSet.getIndex();

                    WiseLog.debug(logTag, "DATA CELL COUNT : " + dataCellCount);
                    if (tCnt < dataCellCount) {
                        WiseLog.debug(logTag, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");
                        // 행 데이터
                        ArrayList<String> list = (ArrayList<String>) dataSet.getRows().get(tCnt);
                        tCnt++;
                        // 셀, 행 테이블 둘다 데이터 값에 들어가있지 않은지 체크.
                        if (!tableCellData.matches(tempSearchString) || !tableRawData.matches(tempSearchString)) {
                            WiseLog.debug(logTag, "VVVVVVVVVVVVVVVVVVVVVVVVVVVVVVVV");

                            if (!tableCellData.matches(tempSearchString)) {
                                // 셀 데이터에 DATA_XML 값은 없고, 일반 셀값(제목)이 들어있는 경우.
                                String[] cellTitle = tableCellData.split("`", -1);
                                // When neither template has the marker, nothing is added here and
                                // the table is drawn without rows.
                                if (tableRawData.matches(tempSearchString)) {
                                    // DATA_XML 의 Cell 갯수
                                    int cellCount = dataSet.getRowSize(k);
                                    WiseLog.trace(logTag, "data cell lst 별 데이터 사이즈 : " + cellCount);

                                    // Pairs titles with server values by index and stops at the
                                    // smaller of getRowSize(k) and the number of titles. For
                                    // example, titles "Name`Phone" with server row [x, y, z] give
                                    // "Name;x" and "Phone;y".
                                    for (int j = 0; j < cellCount; j++) {
                                        // 제목 배열 범위 내에서만 처리
                                        if (j < cellTitle.length) {
                                            String currentCellData = String.format("%s%s%s", cellTitle[j], ";", list.get(j));
                                            cellData.add(currentCellData);
                                        } else {
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // The cell template carries the marker, so the server row is used
                                // unchanged, one element per table row.
                                cellData = list;
                            }

                        } else {
                            // 셀, 행 데이터값이 모두 표시할 데이터로 들어간 경우
                            cellData = list;
                        }
                    } else {
                        // 서버에서 보내준 셀 데이터 사이즈를 넘긴 경우
                        break;
                    }
                } else {
                    // 로컬 테이블 데이터로 셀 구성
                    String[] arrTemp1 = tableCellData.split("`", -1);
                    String[] arrTemp2 = tableRawData.split("`", -1);

                    int tempCellVal = arrTemp1.length;
                    int tempRowVal = arrTemp2.length;
                    // Pairs only as many entries as the shorter of the two split arrays has. For
                    // example, "Item`Price" with "Fee" gives a single pair.
                    int dataLength = tempCellVal >= tempRowVal ? tempRowVal : tempCellVal;

                    for (int j = 0; j < tempCellVal; j++) {
                        // 배열의 Index내 값이 없는경우 skip.
                        if (j < dataLength) {
                            // The split already removed every backtick, so joining with a backtick
                            // and then replacing it with ';' yields "title;value". For example,
                            // "Item`Price" with "Fee`100" gives "Item;Fee" and "Price;100".
                            String data = String.format("%s%s%s", arrTemp1[j], "`", arrTemp2[j]).replaceAll("`", ";");
                            cellData.add(data);
                        } else {
                            break;
                        }
                    }
                }

                // initiate webview
                WebView lineTableview = new WebView(context);

                // Table Layout
                int width;
                int height;

                // Each table spans the screen width, wraps its height and has 13 of margin above
                // and below.
                width = DisplayUtil.getScreenWidth(context);
                height = LayoutParams.WRAP_CONTENT;

                mLayoutParam = new LinearLayout.LayoutParams(width, height, 0.0f);
                mLayoutPam = new MarginLayoutParams(mLayoutParam);
                int mLeft = scaleForDensity(context, 0);
                int mTop = scaleForDensity(context, 13);
                int mRight = scaleForDensity(context, 0);
                int mBottom = scaleForDensity(context, 13);
                mLayoutPam.setMargins(mLeft, mTop, mRight, mBottom);

                lineTableview.setLayoutParams(new LinearLayout.LayoutParams(mLayoutPam));


                contents.append("<html><body>");

                contents.append("<table  cellpadding='5' cellspacing='0' align='center' border='1' bordercolor='#bdbdbd' style='word-break:break-all;'");

                contents.append(" width='100%'");

                contents.append(">");
                contents.append("<tbody>");

                // 폰트 색상
                String fontColor = "#333333";
                isNullOrEmpty(fontColor);
                String titleFontColor = "#333333";
                isNullOrEmpty(titleFontColor);
                String contentFontColor = "#333333";
                isNullOrEmpty(contentFontColor);
                // 배경 색상
                String defaultBgColor = "#ffffff";
                isNullOrEmpty(defaultBgColor);
                String titleBgColot = "#ffffff";
                isNullOrEmpty(titleBgColot);
                String cellBgColor = "#ececec";
                isNullOrEmpty(cellBgColor);


                // Empty cellData leaves an empty tbody, so only the title shows for that entry.
                if (!cellData.isEmpty()) {
                    int tbCount = cellData.size();
                    WiseLog.info(logTag, "table 행 수 : " + tbCount);

                    // table 행 수 만큼 루프
                    for (int list = 0; list < tbCount; list++) {

                        // table 데이터 생성
                        String data = cellData.get(list);

                        // 셀당 구분문자 : ;
                        String concatData[] = data.split(";", -1);

                        // table 셀 수
                        int dataLength = concatData.length;

                        // 셀당 넓이 지정. 셀 길이에 따라 %로 지정.
                        int cellWidth = 100 / dataLength;

                        // The header cell height depends on screen density.
                        float phoneDensity = context.getResources().getDisplayMetrics().density;
                        // 셀당 header Height

                        int cellHeight = 0;

                        // Worked example: at density 3.0, 35/3.0 = 11.67, and ×1.3 gives about
                        // 15.17. The int cast drops the fraction, so 15 is passed to
                        // scaleForDensity. Below 3.0, 35 goes through scaleDp and then
                        // scaleForDensity.
                        if (phoneDensity >= 3.0f) {
                            float autoresize = (float) (35 / phoneDensity);
                            autoresize *= 1.3f;// 글자크기 확대 비율
                            autoresize = roundToScale(autoresize, 0, 2);
                            int setCellHeight = (int) autoresize;
                            cellHeight = scaleForDensity(context, setCellHeight);
                        } else {
                            int setCellHeight = scaleDp(context, 35);
                            cellHeight = scaleForDensity(context, setCellHeight);
                        }

                        // Only a first row with more than two cells gets cellBgColor as a header.
                        // Rows of one or two cells, such as the local title;value pairs, all use
                        // defaultBgColor.
                        if (dataLength > 2) {
                            if (list == 0) {
                                contents.append("<tr bgcolor='" + cellBgColor + "'>");
                            } else {
                                contents.append("<tr bgcolor='" + (list % 2 == 0 ? defaultBgColor : defaultBgColor) + "'>");
                            }
                        } else {
                            contents.append("<tr bgcolor='" + (list % 2 == 0 ? defaultBgColor : defaultBgColor) + "'>");
                        }

                        // 셀 데이터 파싱 추가
                        for (int count = 0; count < dataLength; count++) {
                            // table 값 얻기
                            if (dataLength == 4) {
                                // Four-cell rows use fixed widths of 27, 15, 29 and 29 percent,
                                // which add up to 100. Other cell counts share 100 evenly with
                                // integer division, so three cells get 33% each.
                                if (count == 0) {
                                    cellWidth = 27;
                                } else if (count == 1) {
                                    cellWidth = 15;
                                } else if (count == 2) {
                                    cellWidth = 29;
                                } else if (count == 3) {
                                    cellWidth = 29;
                                } else if (count < 2) {
                                    cellWidth = 20;
                                } else {
                                    cellWidth = 30;
                                }
                            }
                            contents.append("<td width='" + cellWidth + "%' height='" + cellHeight + "'>");
                            // The header row also gets bold text, in the same two-cell threshold
                            // as its background.
                            if (list == 0 && dataLength > 2) {
                                // 폰트 색상 처리.
                                contents.append("<font color='" + titleFontColor + "' size=2><p align='center'><b>");// border-spacing:0px;

                            } else {
                                // 폰트 색상 처리.
                                contents.append("<font color='" + (list % 2 == 0 ? titleFontColor : contentFontColor) + "' size=2><p align='center'>");
                            }

                            // table 데이터 값 수정(추가)
                            String contentData = concatData[count].replaceAll("DATA_XML", "");
                            // The marker text is stripped and the value is HTML-escaped before it
                            // goes into the markup, so characters such as < and & show literally.
                            String encodedData = TextUtils.htmlEncode(contentData);

                            // 전화번호일경우 링크를 거는 부분.
                            if (isLongSecureUrl(contentData.replaceAll("-", ""))) {
                                contentData = String.format("<a href='tel:%s'>%s</a>", encodedData, encodedData);
                            } else if (contentData.startsWith("http:") || contentData.startsWith("https:")) {
                                // URL일 경우 상세보기 링크 처리
                                contentData = String.format(
                                        "<a href='%s'>%s</a>", encodedData, "상세보기");
                            } else {
                                contentData = encodedData;
                            }

                            contents.append(contentData);

                            contents.append("</font>");

                            contents.append("</td>");
                        }

                        contents.append("</tr>");
                    }
                }

                contents.append("</tbody>");
                contents.append("</table>");

                contents.append("</body></html>");

                String html = contents.toString();
                WiseLog.debug(logTag, "HTML : " + html);

                // Loads the markup with an about:blank base and an empty history URL, so taps on
                // its links reach UrlLoadClient.
                lineTableview.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", "");
                // A transparent WebView lets the table-area background image show through. Making
                // it non-focusable keeps focus with the scroll view and the buttons.
                lineTableview.setBackgroundColor(Color.TRANSPARENT);
                lineTableview.setFocusable(false);

                // url 연결 client
                lineTableview.setWebViewClient(new UrlLoadClient());

                /*************************************************************************************************************************************
                 * 스크롤뷰 내용 추가 (제목 텍스트 + 테이블)
                 *************************************************************************************************************************************/
                layout.addView(lineTxtview);

                // Each iteration adds its title and then its table, so titles always sit directly
                // above their own table.
                layout.addView(lineTableview);
            }


            /*************************************************************************************************************************************
             * 스크롤바 영역 추가 (세로로 길때 등장)
             *************************************************************************************************************************************/
            LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            String packageName = context.getPackageName();
            String defType = "layout";
            String name = "activity_scrollview";

            int res = getResourceId(packageName, defType, name);
            scrollView = (ScrollView) inflator.inflate(res, null);

            scrollView.setScrollbarFadingEnabled(false);
            // The scroll view is scaleForDensity(6) shorter than the table area that contains it.
            int scrollLHeight = imgLHeight - scaleForDensity(context, 6);
            LinearLayout.LayoutParams scrollLParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, scrollLHeight, (float) 0.0);

            scrollView.setLayoutParams(scrollLParam);

            scrollView.addView(layout);

            /*************************************************************************************************************************************
             * Layout추가
             *************************************************************************************************************************************/
            imgLayout.addView(scrollView);

            content.addView(imgLayout);
            // The table area goes in above the vertical buttons.
            content.addView(buttonLayout);

            // 버튼 클릭시 동작하는 이벤트(싱글 탭) 연결
            setButtonClickListeners(buttonLayout, clickListener);
        }

        /**
         * url 연결 client
         */
        private class UrlLoadClient extends WebViewClient {
            /**
             * Always returns true, so the WebView never loads any URL itself. mailto:, geo: and
             * tel: links, as well as http: and https: links, are handed to other apps with
             * ACTION_VIEW. Any other scheme is simply dropped.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Intent intent;
                    if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        activity.startActivity(intent);
                    } else if (url.startsWith("http:") || url.startsWith("https:")) {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    }
                    WiseLog.print(logTag, "==============> url : " + url);
                    return true;
                } catch (RuntimeException e) {
                    return true;
                }
            }
        }
    }

    private static class ButtonGridBuilder {
        // Resources
        ImageView[] images;
        ViewFlipper flipper;

        // Parameters
        float touchDownX;
        float touchUpX;
    }


    /**
     * 파일 또는 디렉터리를 재귀적으로 삭제한다.
     */
    public static boolean deleteRecursive(String fileOrDirectory) {
        // Deletes depth-first, children before their directory, so each directory is already empty
        // when its own delete runs.
        File dir = new File(fileOrDirectory);
        if (dir.isDirectory()) {
            for (File child : dir.listFiles())
                deleteRecursive(child.getAbsolutePath());
        }
        // The result reflects only the delete of the path passed in. The results of deleting the
        // children are not returned.
        return dir.delete();
    }

    /**
     * 숫자로만 이루어진 문자열인지 판별.
     */
    public static boolean isNumeric(String param) {
        // Returns true only for a non-empty string made entirely of ASCII digits 0 to 9. For
        // example, "0123" is true, while "-1", "1.5" and " 1" are false. There is no length limit,
        // so digit strings too large for an int still return true.
        boolean isNum = false;
        String str = param;

        if (param == null)
            return false;

        // Rejects whatever isNullOrEmpty reports as null or empty before the character scan
        // begins.
        if (isNullOrEmpty(param))
            return false;

        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (ch < '0' || ch > '9') {
                return false;
            }
        }
        isNum = true;
        return isNum;
    }

    /**
     * Returns its argument unchanged. It wraps the title label before the label goes to
     * Html.fromHtml.
     */
    public static String identity(String s) {
        return s;
    }
}
