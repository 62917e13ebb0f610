/*
 * Builds a screen of selectable rows with check boxes, label lines and a column of buttons from
 * the controller's TemplateData, and in onReady encodes the checked rows into a string passed to
 * openExternalUrl. populateLayout picks buildVariableTemplate, which lists the ParsedData names
 * and titles and supports a select-all row, or buildNormalTemplate, which lists the controller's
 * rows; both append into the view with id 1. The variable path keeps its boxes in
 * checkBoxContainer and tracks the select-all state in b_Check_All_Check and str_All_Dtmf, which
 * onReady reads; the normal path relies on each check box's id equalling its row index.
 * onUpdateFinished rebuilds the layout after a file update.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.TemplateActivity;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

/**
 * Registered as a FileUpdateTask listener, so a finished update triggers a rebuild through
 * onUpdateFinished.
 */
public class Template13 extends BaseTemplate implements FileUpdateTask.UpdateListener {
    /**
     * Holds the ParsedData read by the most recent build; only the variable build reads its names
     * and titles.
     */
    ParsedData dataModel;
    /**
     * Set by buildVariableTemplate to the column holding its check boxes; onReady and the click
     * listeners scan its direct children. It stays null until a variable build runs, which
     * onReady's loop checks for.
     */
    LinearLayout checkBoxContainer;
    /**
     * Filled by collectCheckBoxes, which only appends, so onReady clears it before each scan.
     */
    private ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
    /**
     * In this class it becomes true only when the select-all box itself is checked by a click;
     * unchecking it or clicking any other box resets it. When true, onReady sends str_All_Dtmf
     * alone.
     */
    public boolean b_Check_All_Check = false;
    /**
     * Name of the entry whose title has exactly two ';'-separated parts; the select-all box is
     * recognised by this tag. It keeps its last value if a build finds no such entry.
     */
    public String str_All_Dtmf = "";

    @Override
    public void onUpdateFinished() {
        WiseLog.logError("wisemobile [ Template13 ] class", "onChangeData()onChangeData()onChangeData()");
        // Rebuilds the views from the updated data first, and only then dismisses the progress
        // indicator.
        populateLayout();
        TemplateActivity.dismissProgress();
    }

    @Override
    public void populateLayout() {
    	// The view with id 1 is the container both builders append into; onReady scans the same
    	// view for check boxes.
    	LinearLayout mainContainer = (LinearLayout) getBaseInstance2().getTemplateLayout().findViewById(1);
		// Either key being exactly "variable" selects the variable build; buildVariableTemplate
		// itself adds views only when the code contains "variable" and parsed data is present, so
		// with only the short-key path matching, nothing is added.
		if (getBaseInstance2().getController().getShortkeyPath().equals("variable") || getBaseInstance2().getController().getCode().equals("variable")) {
			WiseLog.logDebug("wisemobile [ Template13 ] class","displayTemplateVariable");
			buildVariableTemplate(appContext, mainContainer,
					getBaseInstance2().getController(), getBaseInstance2().getCurrentUrl(), clickListener);
		}else if (getBaseInstance2().getController().getShortkeyPath().equals("") == false && getBaseInstance2().getRequestBody().equals("") == false) {
			// nothing to build
		} else {
			// Reached when either the short-key path or the request body is empty; with both
			// non-empty nothing is built.
			WiseLog.logDebug("wisemobile [ Template13 ] class","displayTemplateNormal");
			buildNormalTemplate(appContext, mainContainer,
					getBaseInstance2().getController(), getBaseInstance2().getCurrentUrl(), clickListener);
		}
    }

    /**
     * Walks the tree depth first and appends every CheckBox found, in layout order; nested groups
     * are entered recursively, so boxes inside the ScrollView are reached. Nothing is cleared
     * here, so two calls without clearing in between duplicate every entry.
     */
    private void collectCheckBoxes(ViewGroup viewGroup) {
        for (View child : getChildViews(viewGroup)){
            if(child instanceof CheckBox){
                checkBoxes.add((CheckBox)child);
            }else if (child instanceof  ViewGroup){
                collectCheckBoxes((ViewGroup)child);
            }
        }
    }

    /**
     * Copies the parent's current children into an array in index order; an empty group yields a
     * zero-length array.
     */
    private View [] getChildViews(ViewGroup parent){
        int count = parent.getChildCount();
        View views[] = new View[count];
        for(int i = 0; i <  count; i++) {
            views[i] = parent.getChildAt(i);
        }
        return views;
    }

    @Override
    public void onReady() {

        // Uses contains, a looser test than the equals checks in populateLayout.
        if (getBaseInstance2().getController().getCode().contains("variable")) {
            //CheckBox
            checkBoxes.clear();

            StringBuffer sendData = new StringBuffer("");
            collectCheckBoxes((LinearLayout) getBaseInstance2().getTemplateLayout().findViewById(1));

            WiseLog.logDebug("wisemobile [ Template13 ] class","b_Check_All_Check "+b_Check_All_Check);
            // Select-all was checked by a click: only str_All_Dtmf is sent, and the error code is
            // set to 1 after the call.
            if(b_Check_All_Check) {
                sendData.append(str_All_Dtmf);

                getBaseInstance2().openExternalUrl(sendData.toString());

                getBaseInstance2().getController().setErrorCode(1);
            }
            else
            {
                // The counter only ever moves from 0 to 1, so it records whether any row is
                // checked rather than how many.
                int n_Check_Count=0;
                // When no variable build has run, checkBoxContainer is null and the loop is
                // skipped, so an empty string is sent with code 0. Only direct children are
                // examined, and tags are concatenated with no separator: checked tags "1" and "3"
                // give "13".
                for(int i=0;checkBoxContainer != null && i<checkBoxContainer.getChildCount();i++)
                {
                    View view = checkBoxContainer.getChildAt(i);
                    if(!(view instanceof CheckBox))
                        continue;
                    CheckBox chBox = (CheckBox)view;
                    // The select-all box is skipped even when checked, so its own tag is never
                    // appended here.
                    if(!chBox.getTag().toString().equals(str_All_Dtmf)) {
                        if (chBox.isChecked()) {
                            sendData.append(chBox.getTag().toString());

                            if (n_Check_Count == 0)
                                n_Check_Count++;
                        }
                    }
                }
                // Code is 0 when nothing is checked and 1 otherwise; in this branch it is set
                // before the URL call.
                getBaseInstance2().getController().setErrorCode(n_Check_Count);
                getBaseInstance2().openExternalUrl(sendData.toString());

            }
        }else {
            //CheckBox
            checkBoxes.clear();

            StringBuffer sendData = new StringBuffer("");
            // The normal build creates one check box per list row with id equal to the row index,
            // so rows 0 to rowCount-1 are looked up by id.
            int rowCount = getBaseInstance2().getController().getListCount();
            collectCheckBoxes((LinearLayout) getBaseInstance2().getTemplateLayout().findViewById(1));

            String dtmfResult;
            for (int k = 0; k < rowCount; k++) {
                CheckBox checkBox = null;
                // Linear search for the first collected box whose id equals k.
                for (CheckBox chkBox : checkBoxes) {
                    if (chkBox.getId() == k) {
                        checkBox = chkBox;
                        break;
                    }
                }

                // A missing id ends the loop, so the string holds only the rows before it; a miss
                // at row 0 sends an empty string.
                if (checkBox == null) {
                    WiseLog.logError("wisemobile [ Template13 ] class", "====== CheckBox null =====");
                    break;
                } else {
                    if (checkBox.isChecked()) {
                        dtmfResult = "1";
                    } else {
                        dtmfResult = "0";
                    }

                    // Each row becomes "1" or "0", joined by '#': three rows checked, unchecked,
                    // checked give "1#0#1".
                    if (k != 0) {
                        sendData.append("#");
                    }
                    sendData.append(dtmfResult);
                }
            }

            // With a non-empty default URL a trailing '#' is added, so the example becomes
            // "1#0#1#".
            if (WMPCommon.isEmpty(getBaseInstance2().getDefaultUrl())) {
                getBaseInstance2().openExternalUrl(sendData.toString());
            } else {
                sendData.append("#");
                getBaseInstance2().openExternalUrl(sendData.toString());
            }
        }

        // Logs the default URL, not the string that was sent.
        WiseLog.logInfo("wisemobile [ Template13 ] class", "sendDataValue : " + getBaseInstance2().getDefaultUrl());

        // The base onReady runs only after the selection has been sent.
        super.onReady();
    }

    @Override
    public void initContentView() {
        // Ensures parsed data exists so later reads of getParsedData do not return null.
        if (getBaseInstance2().getParsedData() == null)
            getBaseInstance2().setParsedData(new ParsedData());

        // The layout set here is what populateLayout and onReady search for the view with id 1.
        getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
        setContentView(getBaseInstance2().getTemplateLayout());

        getBaseInstance2().setReferrer("13");
        getBaseInstance2().setZoomEnabled(true);
    }

    /**
     * Builds the row panel and the button column for the normal case from the controller's counts
     * and per-index getters, then appends the panel and then the buttons to target. Everything is
     * built detached and attached at the end, so an exception before the final addView calls, such
     * as a NumberFormatException from a non-numeric size string, is printed and leaves target
     * unchanged.
     */
    public void buildNormalTemplate(Context context, View target,
                                    TemplateData controller, String strPath, View.OnClickListener callBack) {
        try {
            LinearLayout templatelayout = ((LinearLayout)target );
            int mainButtonCount = controller.getFieldCount();
            controller.getCode();
            // Only stores the parsed data in the field; this build reads its rows from controller.
            dataModel = getBaseInstance2().getParsedData();
            // i_Margin, 61dp, is the height taken from the panel and the list for each button
            // beyond the first.
            int i_Margin = DisplayUtil.dpToPx(context, 61);
            int n_Button_Size = DisplayUtil.dpToPx(context, 47);

            LinearLayout button_layout = new LinearLayout(context);
            button_layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));

            button_layout.setOrientation(LinearLayout.VERTICAL);
            button_layout.setGravity(Gravity.CENTER_HORIZONTAL);

            // One button per field, each 293dp by 47dp, with id equal to its index.
            for (int i_button_count = 0; i_button_count < mainButtonCount; i_button_count++) {
                CustomButton centerBtn = new CustomButton(context);

                LinearLayout.LayoutParams param_centerBtn = new LinearLayout.LayoutParams(
                        DisplayUtil.dpToPx(context, 293), n_Button_Size, 0.0f);

                ViewGroup.MarginLayoutParams marginParam_centerBtn = new ViewGroup.MarginLayoutParams(
                        param_centerBtn);

                marginParam_centerBtn.setMargins(DisplayUtil.dpToPx(context, 0),
                        DisplayUtil.dpToPx(context, 0), DisplayUtil.dpToPx(context, 0),
                        DisplayUtil.dpToPx(context, 15));

                // Every button gets a 15dp bottom margin; only the first also gets 13dp on top,
                // separating the column from the panel above.
                if(i_button_count == 0){
                    marginParam_centerBtn.setMargins(DisplayUtil.dpToPx(context, 0),
                            DisplayUtil.dpToPx(context, 13), DisplayUtil.dpToPx(context, 0),
                            DisplayUtil.dpToPx(context, 15));
                }

                // LinearLayout params built from the margin params keep their width, height and
                // margins.
                centerBtn.setLayoutParams(new LinearLayout.LayoutParams(
                        marginParam_centerBtn));
                centerBtn.setId(i_button_count);

                String description_key = controller.getEntryDescription(i_button_count);
                String subtitle_key = controller.getEntrySubtitle(i_button_count);
                // A selector built from two drawables loaded under strPath is set only when both
                // names are present; with either one empty the button keeps its default
                // background.
                if(CommonUtil2.isNotEmpty(description_key)&&CommonUtil2.isNotEmpty(subtitle_key)){
                    CommonUtil2.setViewBackground(centerBtn, CommonUtil2.createSelectorDrawable(
                            CommonUtil2.loadDrawableFromFile(strPath, context.getContentResolver(), description_key, context.getResources()),
                            CommonUtil2.loadDrawableFromFile(strPath, context.getContentResolver(), subtitle_key, context.getResources())));
                }
                centerBtn.setText(controller
                        .getEntryThumbnail(i_button_count));

                int colorId = CommonUtil2.parseColor(controller.getEntryImage(i_button_count));
                centerBtn.setTextColor(colorId);

                // Text size is parsed as an integer only when given; a non-numeric value throws
                // and aborts the whole build through the catch below.
                if(CommonUtil2.isNotEmpty(controller.getEntryLink(i_button_count))){
                    centerBtn.setTextSize(Integer.parseInt(controller.getEntryLink(i_button_count)));
                }
                button_layout.addView(centerBtn);
            }

            LinearLayout contact_layout = new LinearLayout(context);
            contact_layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
            contact_layout.setGravity(Gravity.CENTER_HORIZONTAL);

            LinearLayout contact_layout2 = new LinearLayout(context);
            int round_width=DisplayUtil.getScreenWidth(context);
            int round_height=DisplayUtil.dpToPx(context, 370);
            // Shrinks the panel by 61dp per extra button: with 3 buttons it is 370 - 122 = 248dp
            // tall, with 1 button the full 370dp.
            int mainBelowPaddingSize = i_Margin * (mainButtonCount-1);

            LinearLayout.LayoutParams param_contact2 = new LinearLayout.LayoutParams(
                    round_width,  round_height- mainBelowPaddingSize,0.0f);

            ViewGroup.MarginLayoutParams marginParam_contact2 = new ViewGroup.MarginLayoutParams(param_contact2);
            marginParam_contact2.setMargins(0, DisplayUtil.dpToPx(context, 13),0,0);
            contact_layout2.setLayoutParams(new LinearLayout.LayoutParams(marginParam_contact2));

            contact_layout2.setOrientation(LinearLayout.VERTICAL);
            contact_layout2.setGravity(Gravity.CENTER_HORIZONTAL);

            String title = controller.getTitle();
            // Panel background is the drawable named by the title; an empty title leaves it plain.
            if(CommonUtil2.isNotEmpty(title)){
                CommonUtil2.setViewBackground(contact_layout2, CommonUtil2.loadDrawableFromFile(strPath, context.getContentResolver(), title, context.getResources()));
            }

            int n_Lable_Line = controller.getLineCount();
            WiseLog.logDebug("wisemobile [ Template13 ] class", "textViewCount : " + n_Lable_Line);

            int n_Height_Lable_Add = 0;
            // The label block grows by 33dp per line beyond the first: 3 lines give 87 + 66 =
            // 153dp.
            if(n_Lable_Line>=2){
                n_Height_Lable_Add=DisplayUtil.dpToPx(context, 33)*(n_Lable_Line-1);
            }

            LinearLayout text_layout = new LinearLayout(context);
            text_layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(context, 87)+n_Height_Lable_Add,
                    0.0f));

            text_layout.setOrientation(LinearLayout.VERTICAL);
            text_layout.setGravity(Gravity.CENTER_HORIZONTAL);

            for(int i=0; i<n_Lable_Line; i++) {
                TextView text = new TextView(context);
                int n_Size_Width = DisplayUtil.getScreenWidth(context);

                // A line with label text wraps its width; an empty label keeps the full screen
                // width, so any background still spans the row.
                if(CommonUtil2.isNotEmpty(controller.getLabel(i)))
                    n_Size_Width=ViewGroup.LayoutParams.WRAP_CONTENT;

                int n_Size_Height = DisplayUtil.dpToPx(context, 43);

                // First line is 43dp tall, later ones 20dp.
                if(i>=1)
                    n_Size_Height = DisplayUtil.dpToPx(context, 20);

                LinearLayout.LayoutParams param_text = new LinearLayout.LayoutParams(
                        n_Size_Width,n_Size_Height, 0.0f);

                ViewGroup.MarginLayoutParams marginParam_txthint = new ViewGroup.MarginLayoutParams(param_text);

                marginParam_txthint.setMargins(DisplayUtil.dpToPx(context, 0),
                        DisplayUtil.dpToPx(context, 23), DisplayUtil.dpToPx(context, 0),
                        DisplayUtil.dpToPx(context, 20));

                // only the first line gets a top margin
                if(i>=1) {
                    marginParam_txthint.setMargins(DisplayUtil.dpToPx(context, 0),
                            DisplayUtil.dpToPx(context, 0), DisplayUtil.dpToPx(context, 0),
                            DisplayUtil.dpToPx(context, 20));
                }

                text.setLayoutParams(new LinearLayout.LayoutParams(
                        marginParam_txthint));

                if(CommonUtil2.isNotEmpty(controller.getPayload(i))){
                    CommonUtil2.setViewBackground(text, CommonUtil2.loadDrawableFromFile(strPath, context.getContentResolver(), controller.getPayload(i), context.getResources()));
                }

                text.setTypeface(Typeface.MONOSPACE);

                // Labels are parsed as HTML, so markup in them is rendered as styled spans.
                text.setText(
                        Html.fromHtml(controller.getLabel(i)),
                        TextView.BufferType.SPANNABLE);

                if(CommonUtil2.isNotEmpty(controller.getHeader(i))){
                    text.setTextSize(Integer.parseInt(controller.getHeader(i)));
                }

                // Text colour comes from the body string at the same index.
                int color = CommonUtil2.parseColor(controller.getBody(i));
                text.setTextColor(color);

                text_layout.addView(text);
            }

            // One check box per controller list row; their ids 0 to n-1 are what onReady's normal
            // branch looks up.
            int n_List_Count = controller.getListCount();
            int listHeight = DisplayUtil.dpToPx(context, 278);

            ScrollView scrollView = new ScrollView(context);
            LinearLayout listLayout = new LinearLayout(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f);
            listLayout.setLayoutParams(params);
            listLayout.setOrientation(LinearLayout.VERTICAL);

            for (int i_List = 0; i_List < n_List_Count; i_List++) {
                final CheckBox checkBox = new CheckBox(context);

                LinearLayout.LayoutParams param_list = new LinearLayout.LayoutParams(
                        DisplayUtil.dpToPx(context, 243),
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        0.0f);

                ViewGroup.MarginLayoutParams marginParam_list = new ViewGroup.MarginLayoutParams(
                        param_list);

                marginParam_list.setMargins(DisplayUtil.dpToPx(context, 37),
                        DisplayUtil.dpToPx(context, 10),
                        DisplayUtil.dpToPx(context, 0),
                        DisplayUtil.dpToPx(context, 10));

                checkBox.setLayoutParams(new LinearLayout.LayoutParams(
                        marginParam_list));

                // The id equals the row index, which onReady relies on to encode rows in order.
                checkBox.setId(i_List);

                //Button Selector
                checkBox.setButtonDrawable(CommonUtil2.getResourceId(context.getPackageName(), "drawable", "sellefen_check_selector"));

                // Shows the part before the first ';', so "Apple;5" shows "Apple". split returns
                // an empty array only when the value is made up of ';' alone, and then the raw
                // value is shown.
                checkBox.setText(controller.getRowValue(i_List).split("\\;").length != 0 ? controller.getRowValue(i_List).split(";")[0] : controller.getRowValue(i_List));

                int colorId = CommonUtil2.parseColor(controller.getRowId(i_List));
                checkBox.setTextColor(colorId);

                if(CommonUtil2.isNotEmpty(controller.getRowKey(i_List))){
                    // Size comes from the row key, parsed only when present.
                    checkBox.setTextSize(Integer.parseInt(controller.getRowKey(i_List)));
                }

                checkBox.setScaleX(1.2f);
                checkBox.setScaleY(1.2f);
                checkBox.setSingleLine();

                checkBox.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                // Left padding is 45 raw pixels, not dp, so its on-screen size varies with screen
                // density.
                checkBox.setPadding(45, 0, 0, 0);
                // A repeat limit of -1 scrolls the marquee forever; setSelected(true) lets a
                // single-line marquee scroll without focus.
                checkBox.setMarqueeRepeatLimit(-1);
                checkBox.setSelected(true);
                checkBox.setClickable(true);

                listLayout.addView(checkBox);
            }

            // List height is 278dp less the same per-button reduction and 6dp: with 3 buttons 278
            // - 122 - 6 = 150dp, and the ScrollView scrolls rows beyond that.
            int totalHeightOfList = listHeight - mainBelowPaddingSize - DisplayUtil.dpToPx(context, 6);

            scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeightOfList, 0.0f));
            scrollView.addView(listLayout);

            // Labels sit above the scrolling list inside the panel, and the panel is added before
            // the button column so the buttons appear below it.
            contact_layout2.addView(text_layout);
            contact_layout2.addView(scrollView);

            contact_layout.addView(contact_layout2);

            templatelayout.addView(contact_layout);
            templatelayout.addView(button_layout);

            CommonUtil2.setButtonClickListeners(button_layout, callBack);

        } catch (Exception e) {
            // Failures are only printed, with no rethrow, so a missing or partial screen shows
            // without notice.
            e.printStackTrace();
        }

    }

    /**
     * Builds the variable screen from the parsed data's names and titles instead of controller
     * rows, adding a select-all entry and click listeners that keep it in step with the other
     * boxes. Apart from the list, the layout matches buildNormalTemplate, and nothing is added
     * unless the code contains "variable" and parsed data exists.
     */
    public void buildVariableTemplate(Context context, View target,
                                      TemplateData controller, String strPath, View.OnClickListener callBack) {
        try {
            LinearLayout templatelayout = ((LinearLayout)target );
            int mainButtonCount = controller.getFieldCount();
            String currentAddr = controller.getCode();
            WiseLog.logDebug("wisemobile [ Template13 ] class",currentAddr);
            dataModel = getBaseInstance2().getParsedData();
            ArrayList<String> dataCellList = new ArrayList<String>();
            ArrayList<String> dataCodeList = new ArrayList<String>();

            // Names and titles are read as parallel lists by index, so they must have equal
            // length; otherwise an IndexOutOfBoundsException is thrown, which the catch below only
            // prints.
            if (currentAddr.contains("variable") && dataModel != null) {
                WiseLog.logDebug("wisemobile [ Template13 ] class","dataModel!=null");
                dataCodeList.addAll(dataModel.getNames());

                if(dataCodeList.size()>0){
                    for(int i=0;i<dataCodeList.size();i++)
                    {
                        WiseLog.logDebug("wisemobile [ Template13 ] class","dataCodeList.get(i) "+dataCodeList.get(i));
                    }
                }

                dataCellList.addAll(dataModel.getTitles());

                if(dataCellList.size()>0){
                    for(int i=0;i<dataCellList.size();i++)
                    {
                        WiseLog.logDebug("wisemobile [ Template13 ] class","dataCellList.get(i) "+dataCellList.get(i)+" length "+dataCellList.get(i).split(";").length);
                        // the entry with two ';'-separated parts is the "select all" item
                        if(dataCellList.get(i).split(";").length==2)
                        {
                            // If several titles qualify, the last one wins; "All;x" qualifies,
                            // while "A;" does not, because split drops the trailing empty part.
                            str_All_Dtmf = dataCodeList.get(i);
                            WiseLog.logDebug("wisemobile [ Template13 ] class","str_All_Dtmf "+str_All_Dtmf);

                        }
                    }
                }

				{
					int i_Margin = DisplayUtil.dpToPx(context, 61);
					int n_Button_Size = DisplayUtil.dpToPx(context, 47);

						LinearLayout button_layout = new LinearLayout(context);
						button_layout.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
						button_layout.setOrientation(LinearLayout.VERTICAL);
						button_layout.setGravity(Gravity.CENTER_HORIZONTAL);

						// Button column is built as in buildNormalTemplate: ids equal indices, and
						// only the first button gets a 13dp top margin.
						for (int i_button_count2 = 0; i_button_count2 < mainButtonCount; i_button_count2++) {
							CustomButton centerBtn2 = new CustomButton(context);

							LinearLayout.LayoutParams param_centerBtn2 = new LinearLayout.LayoutParams(
									DisplayUtil.dpToPx(context, 293), n_Button_Size, 0.0f);

							ViewGroup.MarginLayoutParams marginParam_centerBtn2 = new ViewGroup.MarginLayoutParams(
									param_centerBtn2);
							marginParam_centerBtn2.setMargins(DisplayUtil.dpToPx(context, 0),
									DisplayUtil.dpToPx(context, 0), DisplayUtil.dpToPx(context, 0),
									DisplayUtil.dpToPx(context, 15));

							if(i_button_count2 == 0){
								marginParam_centerBtn2.setMargins(DisplayUtil.dpToPx(context, 0),
										DisplayUtil.dpToPx(context, 13), DisplayUtil.dpToPx(context, 0),
										DisplayUtil.dpToPx(context, 15));
							}

							centerBtn2.setLayoutParams(new LinearLayout.LayoutParams(
									marginParam_centerBtn2));
							centerBtn2.setId(i_button_count2);

							String description_key2 = controller.getEntryDescription(i_button_count2);
							String subtitle_key2 = controller.getEntrySubtitle(i_button_count2);
							if(CommonUtil2.isNotEmpty(description_key2)&&CommonUtil2.isNotEmpty(subtitle_key2)){
								CommonUtil2.setViewBackground(centerBtn2, CommonUtil2.createSelectorDrawable(
										CommonUtil2.loadDrawableFromFile(strPath, context.getContentResolver(), description_key2, context.getResources()),
										CommonUtil2.loadDrawableFromFile(strPath, context.getContentResolver(), subtitle_key2, context.getResources())));
							}
							centerBtn2.setText(controller
									.getEntryThumbnail(i_button_count2));

							int colorId2 = CommonUtil2.parseColor(controller.getEntryImage(i_button_count2));
							centerBtn2.setTextColor(colorId2);

                            if(CommonUtil2.isNotEmpty(controller.getEntryLink(i_button_count2))){
                                centerBtn2.setTextSize(Integer.parseInt(controller.getEntryLink(i_button_count2)));
                            }
							button_layout.addView(centerBtn2);

						}

					LinearLayout contact_layout2 = new LinearLayout(context);
					contact_layout2.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
					contact_layout2.setGravity(Gravity.CENTER_HORIZONTAL);

                    LinearLayout round_layout = new LinearLayout(context);
                        int round_width2=DisplayUtil.getScreenWidth(context);
						int round_height2=DisplayUtil.dpToPx(context, 370);
						// Same height reduction: 3 buttons give 370 - 122 = 248dp for the panel.
						int mainBelowPaddingSize2 = i_Margin * (mainButtonCount-1);

						LinearLayout.LayoutParams param_round = new LinearLayout.LayoutParams(
								round_width2, round_height2-mainBelowPaddingSize2,0.0f);

						ViewGroup.MarginLayoutParams marginParam_round = new ViewGroup.MarginLayoutParams(param_round);
								marginParam_round.setMargins(0, DisplayUtil.dpToPx(context, 13),0,0);

						round_layout.setLayoutParams(new LinearLayout.LayoutParams(marginParam_round));
						round_layout.setOrientation(LinearLayout.VERTICAL);
						round_layout.setGravity(Gravity.CENTER_HORIZONTAL);

						String title = controller.getTitle();
						if(CommonUtil2.isNotEmpty(title)){
							CommonUtil2.setViewBackground(round_layout, CommonUtil2.loadDrawableFromFile(strPath, context.getContentResolver(), title, context.getResources()));
						}

						int n_Lable_Line = controller.getLineCount();

						int n_Height_Lable_Add = 0;
						// The label block grows by 33dp per line beyond the first, as in the
						// normal build.
						if(n_Lable_Line>=2){
							n_Height_Lable_Add=DisplayUtil.dpToPx(context, 33)*(n_Lable_Line-1);
						}

					LinearLayout text_layout = new LinearLayout(context);
					text_layout.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							DisplayUtil.dpToPx(context, 87)+n_Height_Lable_Add,
							0.0f));

					text_layout.setOrientation(LinearLayout.VERTICAL);
					text_layout.setGravity(Gravity.CENTER_HORIZONTAL);

						for(int i=0; i<n_Lable_Line; i++) {
						TextView text = new TextView(context);
						int n_Size_Width = DisplayUtil.getScreenWidth(context);

							if(CommonUtil2.isNotEmpty(controller.getLabel(i)))
							n_Size_Width=ViewGroup.LayoutParams.WRAP_CONTENT;

						int n_Size_Height = DisplayUtil.dpToPx(context, 43);

							if(i>=1)
							n_Size_Height = DisplayUtil.dpToPx(context, 20);

						LinearLayout.LayoutParams param_text = new LinearLayout.LayoutParams(
								n_Size_Width,n_Size_Height, 0.0f);

						ViewGroup.MarginLayoutParams marginParam_txthint = new ViewGroup.MarginLayoutParams(param_text);

						marginParam_txthint.setMargins(DisplayUtil.dpToPx(context, 0),
								DisplayUtil.dpToPx(context, 23), DisplayUtil.dpToPx(context, 0),
								DisplayUtil.dpToPx(context, 20));

						// only the first line gets a top margin
						if(i>=1) {
							marginParam_txthint.setMargins(DisplayUtil.dpToPx(context, 0),
									DisplayUtil.dpToPx(context, 0), DisplayUtil.dpToPx(context, 0),
									DisplayUtil.dpToPx(context, 20));
						}

						text.setLayoutParams(new LinearLayout.LayoutParams(
								marginParam_txthint));

							if(CommonUtil2.isNotEmpty(controller.getPayload(i))){
								CommonUtil2.setViewBackground(text,CommonUtil2.loadDrawableFromFile(strPath, context.getContentResolver(), controller.getPayload(i), context.getResources()));
							}

						text.setTypeface(Typeface.MONOSPACE);

							text.setText(
									Html.fromHtml(controller.getLabel(i)),
									TextView.BufferType.SPANNABLE);

							if(CommonUtil2.isNotEmpty(controller.getHeader(i))){
							text.setTextSize(Integer.parseInt(controller.getHeader(i)));
						}

						int color = CommonUtil2.parseColor(controller.getBody(i));
						text.setTextColor(color);

						text_layout.addView(text);
					}

					// The list length comes from the parsed names, not from the controller's list
					// count.
					int n_List_Count = dataCodeList.size();
					int listHeight = DisplayUtil.dpToPx(context, 278);

					ScrollView scrollView = new ScrollView(context);

					// Stored in the field so onReady and the click listeners can reach the boxes;
					// each build replaces it.
					checkBoxContainer = new LinearLayout(context);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							listHeight,
							1.0f);

					checkBoxContainer.setLayoutParams(params);
					checkBoxContainer.setOrientation(LinearLayout.VERTICAL);

					for (int i_List = 0; i_List < n_List_Count; i_List++) {
						final CheckBox checkBox = new CheckBox(context);

						LinearLayout.LayoutParams param_list = new LinearLayout.LayoutParams(
								DisplayUtil.dpToPx(context, 243),
								LinearLayout.LayoutParams.MATCH_PARENT,
								0.0f);

						ViewGroup.MarginLayoutParams marginParam_list = new ViewGroup.MarginLayoutParams(
								param_list);

						marginParam_list.setMargins(DisplayUtil.dpToPx(context, 37),
								DisplayUtil.dpToPx(context, 10),
								DisplayUtil.dpToPx(context, 0),
								DisplayUtil.dpToPx(context, 10));

						checkBox.setLayoutParams(new LinearLayout.LayoutParams(
								marginParam_list));

						// Ids are 0 to n-1 here too, but onReady's variable branch reads tags
						// rather than ids.
						checkBox.setId(i_List);

                        //Button Selector
                        checkBox.setButtonDrawable(CommonUtil2.getResourceId(context.getPackageName(), "drawable", "sellefen_check_selector"));

						// Only a two-part title is trimmed to its first part, so "All;x" shows
						// "All"; any other title, such as "A;b;c", is shown whole.
						checkBox.setText(dataCellList.get(i_List).split(";").length==2 ?dataCellList.get(i_List).split(";")[0] : dataCellList.get(i_List));

						// Colour and size come from row 0 of the controller, so every box shares
						// them.
						int colorId = CommonUtil2.parseColor(controller.getRowId(0));
						checkBox.setTextColor(colorId);

						if(CommonUtil2.isNotEmpty(controller.getRowKey(0))){
                            checkBox.setTextSize(Integer.parseInt((controller.getRowKey(0)+"10")));
                        }

                        checkBox.setScaleX(1.2f);
                        checkBox.setScaleY(1.2f);
                        checkBox.setSingleLine();

                        checkBox.setEllipsize(TextUtils.TruncateAt.MARQUEE);

                        checkBox.setPadding(45, 0, 0, 0);
                        checkBox.setMarqueeRepeatLimit(-1);
                        checkBox.setSelected(true);
                        checkBox.setClickable(true);
						// The tag carries the name onReady sends and is how the select-all box is
						// recognised.
						checkBox.setTag(dataCodeList.get(i_List));
						// CompoundButton toggles its state before calling the click listener, so
						// isChecked already gives the new state; setChecked on other boxes does
						// not fire their click listeners, so these loops do not recurse.
						checkBox.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Clicking select-all copies its new state to every other box and
								// to b_Check_All_Check.
								if (v.getTag().toString().equals(str_All_Dtmf)) {
									if (!((CheckBox) v).isChecked()) {
										b_Check_All_Check = false;
										for (int i = 0; i < checkBoxContainer.getChildCount(); i++) {
											View view = checkBoxContainer.getChildAt(i);
											if (!(view instanceof CheckBox))
												continue;

											CheckBox chBox = (CheckBox) view;
											if (!chBox.getTag().toString().equals(str_All_Dtmf)) {
												WiseLog.logDebug("wisemobile [ Template13 ] class",chBox.getTag().toString());
												chBox.setChecked(false);
											}
										}
									} else {
										b_Check_All_Check = true;
										for (int i = 0; i < checkBoxContainer.getChildCount(); i++) {
											View view = checkBoxContainer.getChildAt(i);
											if (!(view instanceof CheckBox))
												continue;

											CheckBox chBox = (CheckBox) view;
											if (!chBox.getTag().toString().equals(str_All_Dtmf))
												chBox.setChecked(true);
										}
									}
								} else {
									// Any click on an ordinary box clears the flag, so onReady
									// sends individual tags until select-all itself is clicked
									// again.
									b_Check_All_Check = false;

									if (((CheckBox) v).isChecked()) {
										// Counts checked ordinary boxes after this click: with
										// four names, one of them select-all, checking the third
										// ordinary box gives 3 = 4 - 1 and checks select-all too,
										// while b_Check_All_Check stays false.
										int a_i_Checked=0;
										for (int i = 0; i < checkBoxContainer.getChildCount(); i++) {
											View view = checkBoxContainer.getChildAt(i);
											if (!(view instanceof CheckBox))
												continue;

											CheckBox chBox = (CheckBox) view;
											if(!chBox.getTag().toString().equals(str_All_Dtmf)) {
												if (chBox.isChecked())
													a_i_Checked++;
											}
										}

										// every other item is checked: check the "select all" item as well
										if(a_i_Checked==dataCodeList.size()-1)
										for (int i = 0; i < checkBoxContainer.getChildCount(); i++) {
											View view = checkBoxContainer.getChildAt(i);
											if (!(view instanceof CheckBox))
												continue;

											CheckBox chBox = (CheckBox) view;
											if(chBox.getTag().toString().equals(str_All_Dtmf))
												chBox.setChecked(true);
										}
									}else{
										// Unchecking any ordinary box also unchecks select-all.
										for (int i = 0; i < checkBoxContainer.getChildCount(); i++) {
											View view = checkBoxContainer.getChildAt(i);
											if (!(view instanceof CheckBox))
												continue;

											CheckBox chBox = (CheckBox) view;
											if(chBox.getTag().toString().equals(str_All_Dtmf))
												chBox.setChecked(false);
										}
									}

								}
							}
						});

                        // Text size comes from row 0's key when present.
                        if(CommonUtil2.isNotEmpty(controller.getRowKey(0))){
                            checkBox.setTextSize(Integer.parseInt(controller.getRowKey(0)));
                        }

						checkBoxContainer.addView(checkBox);
					}

                    // With 3 buttons: 278 - 122 - 6 + 10 = 160dp, 10dp taller than the normal
                    // list.
                    int totalHeightOfList = listHeight - mainBelowPaddingSize2 - DisplayUtil.dpToPx(context, 6) + DisplayUtil.dpToPx(context, 10);

					scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeightOfList, 0.0f));
					scrollView.addView(checkBoxContainer);

						round_layout.addView(text_layout);
						round_layout.addView(scrollView);

					contact_layout2.addView(round_layout);

						// Panel first, button column below it.
						templatelayout.addView(contact_layout2);
						templatelayout.addView(button_layout);

						CommonUtil2.setButtonClickListeners(button_layout, callBack);
					}
                }

        } catch (Exception e) {
            // Exceptions are printed only; views built but not yet attached are discarded.
            e.printStackTrace();
        }
    }
}
