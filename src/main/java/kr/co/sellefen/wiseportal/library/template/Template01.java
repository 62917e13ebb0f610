/*
 * Builds a data-driven screen inside the container view with id 1. It picks one of several list
 * and button layouts from the lower-cased shortkey path of the template model and fills it from
 * the parsed data's title strings, most of which carry ';'-separated fields. populateLayout is the
 * entry point: it hands the flexible01, flexible02 and mybutton_flexible01 modes to the build
 * methods, and those can start background file downloads instead of drawing. Each started download
 * raises the downLoad counter, and onOffsetChanged counts it back down and calls populateLayout
 * again at zero; onUpdateFinished also rebuilds. Row and title-image taps join a tag with the
 * phone number into a packet for sendMessage, and onReady and onResume later act on the check
 * images and rows that the build step left in fields.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.DownloadFileTask;
import kr.co.sellefen.wisemobile.common.TcpConnection;
import kr.co.sellefen.wisemobile.common.TemplateActivity;
import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;
import kr.co.sellefen.wiseportal.library.model.ParsedData;
import kr.co.sellefen.wiseportal.library.model.SiteInfo;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.layout.DefalutTemplateLayout;
import kr.co.sellefen.wiseportal.library.template.customview.CustomButton;

/**
 * A screen template that also listens for file-update completion and for range and offset
 * callbacks. The offset callback drives the download countdown that rebuilds the screen, and the
 * update callback rebuilds it directly.
 */
public class Template01 extends BaseTemplate implements FileUpdateTask.UpdateListener, RangeListener {
	private static final String TAG = Template01.class.getSimpleName();
	
	/**
	 * Row containers and their number-less text views for ibksearch mode. Slot k holds data entry
	 * k+1, because title 0 becomes the header box. Both arrays are sized in populateLayout and
	 * read by adjustRowMargins from onResume; in other modes they stay null.
	 */
	private LinearLayout[] rowLayouts;
	private TextView [] rowTexts;

	/**
	 * Template model from getController, read again at the start of each populateLayout. It
	 * supplies the mode string, the field (button) count and per-entry image names, texts, colours
	 * and text sizes.
	 */
	TemplateData xmlModel;

	/**
	 * Current URL of the base instance. It serves as the base for turning image file names into
	 * local paths and as the target directory for downloads.
	 */
	String resourcePath;

	/**
	 * Parsed data for the current screen. Its titles feed every list layout, and its names are the
	 * starting content of tagList in the flexible modes.
	 */
	ParsedData dataModel;

	/**
	 * Number of download tasks started and not yet counted down by onOffsetChanged; populateLayout
	 * runs again when it returns to zero.
	 */
	private int downLoad = 0;
	
	/**
	 * Set once onResume has adjusted the ibksearch rows, so later resumes of the same screen do
	 * not post the adjustment again.
	 */
	private boolean isPause = false;
	
	/**
	 * Tags for the flexible title image buttons or check images, read by title position with
	 * tagList.get(i). The list starts as the data model's names, and the parsers append each tag
	 * found after a '!$' marker in a value.
	 */
	private ArrayList<String> tagList = null;
	/**
	 * Check image views of flexible02 rows in title order. onReady reads their selected state and
	 * tags to build its result string.
	 */
	private ArrayList<ImageView> checkViews = null;
	
	private boolean flag = false;
	
	/**
	 * File names of the flexible02 check images, taken from the first data entry;
	 * buildFlexible02List fills them before any row uses them.
	 */
	String [] imgArray = new String[2];

	/**
	 * Builds the whole screen for the current mode. It first takes the container, model, URL and
	 * parsed data from the base instance. Then it chooses a layout by the lower-cased mode string:
	 * the loanbutton cards, the flexible tables, the numbered list variants, or a plain button
	 * column for an empty mode. Any other mode opens ConnectErrorActivity.
	 */
	@Override
	public void populateLayout() {
		// The container is looked up by the fixed id 1 in the template layout, and every mode
		// appends its views to it in order.
		LinearLayout linearLayout = (LinearLayout) this.getBaseInstance2().getTemplateLayout().findViewById(1);

		xmlModel = this.getBaseInstance2().getController();
		resourcePath = this.getBaseInstance2().getCurrentUrl();
		dataModel = this.getBaseInstance2().getParsedData();
		
		// nameList copies the titles, so the rest of the method indexes this copy. In ibksearch
		// and in the flexible modes, entry 0 is a header or menu entry rather than a list row.
		ArrayList<String> nameList = new ArrayList<>();

		nameList.addAll(dataModel.getTitles());
		WiseLog.logList(dataModel.getNames());
		WiseLog.logList(nameList);
	
		LinearLayout vertical = new LinearLayout(appContext);
		vertical.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		vertical.setOrientation(LinearLayout.VERTICAL);
		vertical.setGravity(Gravity.CENTER_HORIZONTAL);		

		// Mode key, compared only in lower case, so "LoanButton4" and "loanbutton4" choose the
		// same layout. getShortkeyPath must not return null, or toLowerCase throws before any
		// layout is drawn.
		String buttonMODE = xmlModel.getShortkeyPath().toLowerCase();

		WiseLog.logDebug(TAG, "buttonMODE : "+buttonMODE);
		
		// One slot for each title after the first, because title 0 becomes the ibksearch header;
		// for example, 5 titles give 4 slots, filled at index i-1 by the row loop.
		if(buttonMODE.equals("ibksearch")){
			rowLayouts = new LinearLayout[dataModel.getTitles().size()-1];
			rowTexts = new TextView[dataModel.getTitles().size()-1];
		}
		
		// flexible01 needs only the tag list for its title buttons, while flexible02 also needs
		// the list of check views that onReady reads later.
		if(buttonMODE.equals("flexible01")){
			tagList = dataModel.getNames();
		}
		else if(buttonMODE.equals("flexible02")){
			checkViews = new ArrayList<>();
			tagList = dataModel.getNames();
		}

		if(buttonMODE.equals("loanbutton4")||buttonMODE.equals("loanbutton1")||buttonMODE.equals("loanbutton2")||buttonMODE.equals("loanbutton3")) {

			new ArrayList<String>().addAll(dataModel.getNames());
			
			ArrayList<String> nameList2 = new ArrayList<>();
			
			// 중복제거
			HashSet<String> removeHashSet = new HashSet<>(nameList2);
			ArrayList<String> removeArrayList = new ArrayList<>(removeHashSet);
			
			String menuName = getBaseInstance2().getMenuName();
			SiteInfo siteInfo = getSiteInfoModel(this.getBaseInstance2().getCurrentUrl());	
			
			if (removeArrayList.size() > 0) {
				TemplateActivity.showProgress();

				WiseLog.logDebug(TAG, "===== DATA_XML \uc5c6\ub294 \uc774\ubbf8\uc9c0 \uac1c\uc218 : "+removeArrayList.size());
				int otherCnt = removeArrayList.size()%10;

				if((removeArrayList.size())/10>0)
				{
					int tmpCnt =0;
					for(int k=0;k<10;k++)
					{
						ArrayList<String> dataList = new ArrayList<String>();
						
						if((removeArrayList.size())/10>0)
						{
							for(int j=0;j<((removeArrayList.size())/10);j++)
							{
								WiseLog.logError(TAG, "dd2 "+removeArrayList.get((((removeArrayList.size())/10)*10)+otherCnt-1));
								dataList.add(removeArrayList.get(tmpCnt));
								tmpCnt++;
								if(otherCnt!=0)
								{
									WiseLog.logDebug(TAG, "otherCnt = "+((((removeArrayList.size())/10)*10)+otherCnt));
									WiseLog.logError(TAG, "dd " + removeArrayList.get((((removeArrayList.size())/10)*10)+otherCnt-1));
									dataList.add(removeArrayList.get((((removeArrayList.size())/10)*10)+otherCnt-1));
									otherCnt--;
								}
							}
						}
						DownloadFileTask downloadFileTask = new DownloadFileTask(this, this, menuName, siteInfo.getSiteIp(), siteInfo.getSiteUpdatePort(), resourcePath, dataList, "1");
						downloadFileTask.execute();
						downLoad++;
					}
				}
				else
				{
					for(int k=0;k<removeArrayList.size();k++)
					{
						ArrayList<String> dataList = new ArrayList<String>();
						dataList.add(removeArrayList.get(k));
						WiseLog.logError(TAG, "ss "+removeArrayList.get(k));
						DownloadFileTask downloadFileTask = new DownloadFileTask(this, this, menuName, siteInfo.getSiteIp(), siteInfo.getSiteUpdatePort(), resourcePath, dataList, "1");
						downloadFileTask.execute();
						downLoad++;
					}
				}
			}else{
				// Draws one inflated card per title entry in a scroll area, with the model's
				// option buttons stacked below it in the vertical layout.
				int size = nameList.size();

				LinearLayout scrollLayout = new LinearLayout(appContext);
				int scrollHeight;

				// With option buttons, the scroll height is 470 minus 61 per button, each value
				// scaled for density on its own; two buttons leave 470 - 122 = 348 before scaling.
				// Without buttons the area fills its parent, and scrollHeight 0 marks that case
				// for the ScrollView below.
				if (xmlModel.getFieldCount() > 0) {
					int buttonHeight = CommonUtil2.scaleForDensity(appContext, 61);
					scrollHeight = CommonUtil2.scaleForDensity(appContext, 470) - buttonHeight * xmlModel.getFieldCount();
					scrollLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, scrollHeight, 0));
					WiseLog.logError(TAG, "xmlModel.getButtonCount()>0");
				} else {
					WiseLog.logError(TAG, "xmlModel.getButtonCount()=<0");
					scrollLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
					scrollHeight = 0;
				}

				scrollLayout.setOrientation(LinearLayout.VERTICAL);
                scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				
				// Each card is inflated from the list_item_3 layout, looked up by name in the app
				// package. That layout must contain rel_top, tv_row01_1 to tv_row03_2 and
				// btn_detial, because the code below uses every one of them without a null check.
				for (int i = 0; i < size; i++) {
					LinearLayout item_3 = (LinearLayout) ((LayoutInflater) appContext
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "layout", "list_item_3"), null);
                    
                    int listWidth = CommonUtil2.scaleForDensity(appContext, 293);
                    CommonUtil2.scaleForDensity(appContext, 600);

                    // Cards are 293 units wide (scaled), with 13 below each and an extra 20 above
                    // the first card only.
                    LinearLayout.LayoutParams parm = new LayoutParams(listWidth, LayoutParams.WRAP_CONTENT, 0);
                    ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(parm);

                    int left = CommonUtil2.scaleForDensity(appContext, 0);
                    int top = CommonUtil2.scaleForDensity(appContext, 0);
                    int right = CommonUtil2.scaleForDensity(appContext, 0);
                    int bottom = CommonUtil2.scaleForDensity(appContext, 13);

                    if (i == 0) {
                        top = CommonUtil2.scaleForDensity(appContext, 20);
                    }
                    marginParam.setMargins(left, top, right, bottom);
                    
					item_3.setLayoutParams(new LayoutParams(marginParam));
					
					RelativeLayout relTop = (RelativeLayout)item_3.findViewById(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "id", "rel_top"));
					
					TextView row01_1 = (TextView) item_3.findViewById(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "id", "tv_row01_1"));
					TextView row02_1 = (TextView) item_3.findViewById(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "id", "tv_row02_1"));
					TextView row03_1 = (TextView) item_3.findViewById(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "id", "tv_row03_1"));
					
					TextView row01_2 = (TextView) item_3.findViewById(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "id", "tv_row01_2"));
					TextView row02_2 = (TextView) item_3.findViewById(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "id", "tv_row02_2"));
					TextView row03_2 = (TextView) item_3.findViewById(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "id", "tv_row03_2"));
					
					ImageButton btnDetial = (ImageButton) item_3.findViewById(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "id", "btn_detial"));
					
					row01_1.setTypeface(Typeface.MONOSPACE);
					row02_1.setTypeface(Typeface.MONOSPACE);
					row03_1.setTypeface(Typeface.MONOSPACE);
					
					row01_2.setTypeface(Typeface.MONOSPACE);
					row02_2.setTypeface(Typeface.MONOSPACE);
					row03_2.setTypeface(Typeface.MONOSPACE);

					// Field mapping per mode. loanbutton1 and loanbutton3 hide the top row and
					// need 3 fields: two values and the tag at [2], so "A;B;C" shows A and B and
					// tags C. loanbutton2 needs 4, a bold header, two values and the tag at [3].
					// loanbutton4 needs 5, with the tag at [4]. An entry with fewer ';' fields
					// throws ArrayIndexOutOfBoundsException.
					if(buttonMODE.equals("loanbutton1")) {
						relTop.setVisibility(View.GONE);
						 
						row01_1.setText("");
						row01_2.setText("");
						row02_1.setText("\ub300\ucd9c\uc77c\uc790");
						row03_1.setText("\ucde8\uae09\uc561");
					
						// Html.fromHtml renders any markup inside a field, so values may carry
						// tags such as bold or line breaks, and these then show as styled text.
						row02_2.setText(Html.fromHtml(nameList.get(i).split(";")[0]));
						row03_2.setText(Html.fromHtml(nameList.get(i).split(";")[1]));
							
						btnDetial.setTag(nameList.get(i).split(";")[2]);
						// The select background is used for loanbutton1 to 3 and the detail
						// background for loanbutton4, and both are looked up by name in the app
						// package.
						btnDetial.setBackgroundResource(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "drawable", "btn_select"));
					} else if(buttonMODE.equals("loanbutton2")) {
						row01_1.setText(Html.fromHtml("<b>" + nameList.get(i).split(";")[0] + "</b>"));
						row01_2.setText("");
						
						row02_1.setText("\ub300\ucd9c \uac00\ub2a5 \uae08\uc561");
						row03_1.setText("\uc774\uc790\uc728");
					
						row02_2.setText(Html.fromHtml(nameList.get(i).split(";")[1]));
						row03_2.setText(Html.fromHtml(nameList.get(i).split(";")[2]));
						
						btnDetial.setTag(nameList.get(i).split(";")[3]);
						btnDetial.setBackgroundResource(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "drawable", "btn_select"));
					} else if(buttonMODE.equals("loanbutton3")) {
						relTop.setVisibility(View.GONE);
						
						row01_1.setText("");
						row01_2.setText("");
						row02_1.setText("\ub300\ucd9c\uc77c");
						row03_1.setText("\uae08\uc561");
					
						row02_2.setText(Html.fromHtml(nameList.get(i).split(";")[0]));
						row03_2.setText(Html.fromHtml(nameList.get(i).split(";")[1]));
					
						btnDetial.setTag(nameList.get(i).split(";")[2]);
						btnDetial.setBackgroundResource(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "drawable", "btn_select"));
					} else if(buttonMODE.equals("loanbutton4")) {
						row01_1.setText(Html.fromHtml("<b>" + nameList.get(i).split(";")[0] + "</b>"));
						row01_2.setText(nameList.get(i).split(";")[1]);
						
						row02_1.setText("\uacb0\uc81c \uc77c\uc790");
						row03_1.setText("\uacb0\uc81c \uae08\uc561");
						
						row02_2.setText(nameList.get(i).split(";")[2]);
						row03_2.setText(nameList.get(i).split(";")[3]);
					
						btnDetial.setTag(nameList.get(i).split(";")[4]);
						btnDetial.setBackgroundResource(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "drawable", "btn_detail"));
					} else {
						row01_1.setText(Html.fromHtml("<b>" + nameList.get(i).split(";")[0] + "</b>"));
						row01_2.setText(nameList.get(i).split(";")[1]);
						
						row02_1.setText("\uacb0\uc81c \uc77c\uc790");
						row03_1.setText("\uacb0\uc81c \uae08\uc561");
						
						row02_2.setText(Html.fromHtml("<b>" + nameList.get(i).split(";")[2] + "</b>"));
						row03_2.setText(Html.fromHtml("<b>" + nameList.get(i).split(";")[3] + "</b>"));
						
						btnDetial.setTag(nameList.get(i).split(";")[4]);
						btnDetial.setBackgroundResource(WMPCommon.getResourceIdFromPackage(appContext.getApplicationContext().getPackageName(), "drawable", "btn_detail"));
					}
					
					scrollLayout.addView(item_3);
					
					// The detail button's tag, the last field of the entry, becomes the body of
					// the packet sent when the button is tapped.
					btnDetial.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							WiseLog.logError(TAG, "packetStr= "+v.getTag().toString());
							TemplateActivity.showProgress();
							// Each '|' in the tag becomes '#', so "P01|2|X" becomes "P01#2#X".
							// joinFieldsOptional5 then places the phone number and the fixed
							// fields "1", "B" and "1" ahead of it.
							String packetStr = String.valueOf(v.getTag().toString().replaceAll("\\|", "#"));
							
							packetStr = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "1", packetStr);
							
							WiseLog.logError(TAG, "packetStr replace="+packetStr);
							sendMessage(packetStr);
						}
					});
				}
				
				// Option buttons get ids 0 to n-1, matching their model entry index. The
				// setButtonClickListeners call at the end attaches clickListener once every button
				// is in place.
				if(xmlModel.getFieldCount() > 0) {
					int buttonCount = xmlModel.getFieldCount();
 					WiseLog.logError(TAG, "xmlModel.getButtonCount()>0");
					for (int i = 0; i < buttonCount; i++) {
						Button button = new CustomButton(appContext);
						int width = CommonUtil2.scaleForDensity(appContext, 293);
						int height = CommonUtil2.scaleForDensity(appContext, 47);

						LinearLayout.LayoutParams item_parm = new LayoutParams(width, height, 0);
						ViewGroup.MarginLayoutParams marginItemParam = new ViewGroup.MarginLayoutParams(item_parm);

						int item_left = CommonUtil2.scaleForDensity(appContext, 0);
						int item_top = CommonUtil2.scaleForDensity(appContext, 0);
						int item_right = CommonUtil2.scaleForDensity(appContext, 0);
						int item_bottom = CommonUtil2.scaleForDensity(appContext, 15);

						if (i == 0) {
							item_top = CommonUtil2.scaleForDensity(appContext, 13);
						}

						marginItemParam.setMargins(item_left, item_top, item_right, item_bottom);
						button.setLayoutParams(new LayoutParams(marginItemParam));
						button.setId(i);

						String desc = xmlModel.getEntryDescription(i);
						String imageUrl = xmlModel.getEntrySubtitle(i);
						
						// Background rule: with both a description and a subtitle image, the
						// button gets a selector built from the two. With only a subtitle, the
						// same file is loaded twice, and the first copy gets a multiply colour
						// filter before both go into the selector. With neither, CustomButton
						// keeps its own background.
						if(CommonUtil2.isNotEmpty(desc) && CommonUtil2.isNotEmpty(imageUrl)) {
							CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(
									CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), desc, appContext.getResources()),
									CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
						} else if(CommonUtil2.isNotEmpty(imageUrl)) {
							Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources());
    						drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
    						CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawable,
    								CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
						}
						
						button.setText(xmlModel.getEntryThumbnail(i));
						button.setTypeface(Typeface.MONOSPACE);
						// Text comes from getEntryThumbnail and colour from getEntryImage. The
						// size comes from getEntryLink, which must hold an integer when it is not
						// empty, or parseInt throws NumberFormatException.
						button.setTextColor(CommonUtil2.parseColor(xmlModel.getEntryImage(i)));

						if (CommonUtil2.isNotEmpty(xmlModel.getEntryLink(i))) {
							button.setTextSize(Integer.parseInt(xmlModel.getEntryLink(i)));
						}
						
						vertical.addView(button);
					}
				}

				// The ScrollView is inflated from activity_scrollview by name. Its height is the
				// computed scrollHeight when option buttons exist, and it matches the parent when
				// they do not.
				ScrollView scrollView = (ScrollView) ((LayoutInflater) appContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(CommonUtil2.getResourceId(appContext.getPackageName(), "layout", "activity_scrollview"), null);
				scrollView.setScrollbarFadingEnabled(false);

				LayoutParams parms;
				if (scrollHeight == 0) {
					parms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0);
					WiseLog.logError(TAG, "scroll \uc704");
				} else {
					parms = new LayoutParams(LayoutParams.MATCH_PARENT, scrollHeight, 0);
				}

				scrollView.setLayoutParams(parms);
				scrollView.addView(scrollLayout);
				// The scroll view goes in first and the button column second, so the option
				// buttons sit below the card list in the container.
				linearLayout.addView(scrollView);
				linearLayout.addView(vertical);
				CommonUtil2.setButtonClickListeners(linearLayout, clickListener);
			}
		} else if (buttonMODE.equals("flexible02")) {
			try {
				buildFlexible02List(linearLayout, vertical, nameList);
			} catch (Exception e) {
				WiseLog.logStackTrace(TAG, e);
			}
		} else if (buttonMODE.equals("flexible01")) {
			try {
				buildFlexible01List(linearLayout, vertical, nameList);
			} catch (Exception e) {
				WiseLog.logStackTrace(TAG, e);
			}
		} else if (buttonMODE.equals("mybutton_flexible01")) {
			buildLoanButton1Screen(linearLayout, nameList);
		} else {
			// The remaining modes fill scrollLayout. The code after this if-chain wraps it in a
			// ScrollView and adds the button area, whichever branch ran.
			LinearLayout scrollLayout = new LinearLayout(appContext);

			// mybutton_flexible draws one row per title: a number column, the first field as text,
			// an image from model entry 0 behind them, and an optional divider.
			if (buttonMODE.equals("mybutton_flexible")) {
				int size = nameList.size();
				scrollLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
				scrollLayout.setOrientation(LinearLayout.VERTICAL);
				scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				for (int i = 0; i < size; i++) {
					LinearLayout listBox = new LinearLayout(appContext);

					int listboxWidth = CommonUtil2.scaleForDensity(appContext, 293);
					int listboxHeight = CommonUtil2.scaleForDensity(appContext, 53);

					LayoutParams parms = new LayoutParams(listboxWidth, LayoutParams.WRAP_CONTENT, 0);
					ViewGroup.MarginLayoutParams boxParm = new ViewGroup.MarginLayoutParams(parms);

					int left = CommonUtil2.scaleForDensity(appContext, 0);
					int top = CommonUtil2.scaleForDensity(appContext, 0);
					int right = CommonUtil2.scaleForDensity(appContext, 0);
					int bottom = CommonUtil2.scaleForDensity(appContext, 13);

					if (i == 0) {
						top = CommonUtil2.scaleForDensity(appContext, 20);
					}

					boxParm.setMargins(left, top, right, bottom);

					listBox.setLayoutParams(new LayoutParams(boxParm));
					listBox.setOrientation(LinearLayout.HORIZONTAL);
					// Rows are at least 53 - 20 = 33 units high once scaled, and they grow with
					// their text.
					listBox.setMinimumHeight(listboxHeight - CommonUtil2.scaleForDensity(appContext, 20));
					listBox.setBackgroundColor(Color.RED);

					LinearLayout listItemBox = new LinearLayout(appContext);
					LayoutParams itemParms = new LayoutParams(listboxWidth, LayoutParams.MATCH_PARENT, 0);
					listItemBox.setPadding(CommonUtil2.scaleForDensity(appContext, 10), 0, CommonUtil2.scaleForDensity(appContext, 10), 0);
					listItemBox.setLayoutParams(itemParms);
					listItemBox.setOrientation(LinearLayout.HORIZONTAL);
					listItemBox.setBackgroundColor(Color.YELLOW);

					FrameLayout textBox = new FrameLayout(appContext);
					textBox.setLayoutParams(new FrameLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

					TextView row01_1 = new TextView(appContext);
					LinearLayout.LayoutParams rowOneLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.5f);
					ViewGroup.MarginLayoutParams rowOneMarginParam = new ViewGroup.MarginLayoutParams(rowOneLayoutParams);
					rowOneMarginParam.setMargins(0, 0, CommonUtil2.scaleForDensity(appContext, 4), 0);
					row01_1.setLayoutParams(new LayoutParams(rowOneLayoutParams));
					row01_1.setGravity(Gravity.CENTER_HORIZONTAL);
					// Both text sizes are model entry 0's link size plus 5 sp. That link must be
					// an integer string here, because it is parsed without the emptiness check
					// used for the buttons.
					row01_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(xmlModel.getEntryLink(0)) + 5);
					row01_1.setTextColor(Color.parseColor("#6e6e6e"));
					row01_1.setBackgroundColor(Color.BLUE);
					row01_1.setTypeface(Typeface.MONOSPACE);

					TextView row01_2 = new TextView(appContext);
					row01_2.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 8.5f));
					row01_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(xmlModel.getEntryLink(0)) + 5);
					row01_2.setTextColor(Color.parseColor("#6e6e6e"));
					row01_2.setBackgroundColor(Color.YELLOW);
					row01_2.setTypeface(Typeface.MONOSPACE);

					LinearLayout btnBox = new LinearLayout(appContext);
					btnBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
					btnBox.setGravity(Gravity.CENTER_VERTICAL);
					btnBox.setOrientation(LinearLayout.HORIZONTAL);
					ImageView btn_arrow = new ImageView(appContext);
					
					LinearLayout.LayoutParams btnLayoutParams = new LayoutParams(listboxWidth, listboxHeight, 0);
			        btnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
					btn_arrow.setLayoutParams(btnLayoutParams);
					btn_arrow.setScaleType(ImageView.ScaleType.FIT_XY);
					
					WiseLog.logDebug(TAG, ""+nameList.get(i));
					// name is "(i+1) first-field". Any literal backslash-n pair in the data
					// becomes a CRLF line break, so "Loan\\nPlan" at i = 0 gives "1 Loan", a line
					// break, then "Plan".
					String name = ((i + 1) + " " + nameList.get(i).split(";")[0]).replace("\\n", "\r\n");
					
					// The first two characters, trimmed, give the number: "1 Loan" gives "1" and
					// "12 Loan" gives "12". The substring(2) below then gives "Loan" or " Loan"
					// with a leading space.
					String lineCode = name.substring(0, 2).trim();
					// Entry 0's thumbnail holds "textColor;lineColor" as hex without '#', for
					// example "333333;dddddd"; any missing part stays null.
					String [] imgUrl = xmlModel.getEntryThumbnail(0).split(";");
					String textColor;
					String lineColor;
					if(imgUrl!=null&&imgUrl.length>0) {
						lineColor = null;
						textColor = null;
						for(int j=0;j<imgUrl.length;j++) {
							if(j==0){
								textColor = imgUrl[j];
							}
							else if(j==1){
								lineColor = imgUrl[j];
							}
						}
					} else {
						textColor = null;
						lineColor = null;
					}
					
					row01_1.setText(lineCode);
					// A null or empty text colour falls back to black. A value that is not valid
					// hex makes Color.parseColor throw.
					row01_1.setTextColor(Color.parseColor(textColor != null && !textColor.equals("") ? "#" + textColor : "#000000"));
					
					WiseLog.logDebug(TAG, ""+name.substring(2));
					
					row01_2.setText(""+name.substring(2));                                           
					row01_2.setTextColor(Color.parseColor("#6e6e6e"));
					
					String description = xmlModel.getEntryDescription(0);
					String subtitle = xmlModel.getEntrySubtitle(0);
					
					// The image view shows the bitmap of the description image when both images
					// are named, and the subtitle image's bitmap otherwise. The loader must return
					// a BitmapDrawable for the cast to work.
					if(CommonUtil2.isNotEmpty(description) && CommonUtil2.isNotEmpty(subtitle)) {
						Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), description, appContext.getResources());
						CommonUtil2.createSelectorDrawable(drawable, CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), subtitle, appContext.getResources()));
						Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
						btn_arrow.setImageBitmap(bitmap);
					} else if(CommonUtil2.isNotEmpty(subtitle)) {
						Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), subtitle, appContext.getResources());
						drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
						Drawable pressedDrawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), subtitle, appContext.getResources());
						CommonUtil2.createSelectorDrawable(drawable, pressedDrawable);
						Bitmap bitmap = ((BitmapDrawable) pressedDrawable).getBitmap();
						btn_arrow.setImageBitmap(bitmap);
					}
					
					listBox.setId(i);
					// The entry's second field is the packet body, so each entry needs at least
					// two ';' fields, or this line throws.
					listBox.setTag(nameList.get(i).split(";")[1]);
					listBox.setClickable(true);
					listBox.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							WiseLog.logError(TAG, "packetStr= "+v.getTag().toString());
							TemplateActivity.showProgress();
							String packetStr = String.valueOf(v.getTag().toString().replaceAll("\\|", "#"));
							packetStr = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "1", packetStr);
							WiseLog.logError(TAG, "packetStr replace="+packetStr);
							sendMessage(packetStr);
						}
					});
					
					listItemBox.addView(row01_1);
					listItemBox.addView(row01_2);
					btnBox.addView(btn_arrow);
					textBox.addView(btnBox);
					// In the FrameLayout, btnBox is added first and the text box after it, so the
					// texts are drawn on top of the image.
					textBox.addView(listItemBox);
					listBox.addView(textBox);
					scrollLayout.addView(listBox);

					// A divider 1 unit high is added after a row only when entry 0's thumbnail
					// gives a line colour.
					if (lineColor != null && !lineColor.equals("")) {
						LinearLayout lineLayout = new LinearLayout(appContext);
						lineLayout.setLayoutParams(new LayoutParams(listboxWidth, CommonUtil2.scaleForDensity(appContext, 1), 0));
						lineLayout.setBackgroundColor(Color.parseColor("#" + lineColor));
						lineLayout.setPadding(CommonUtil2.scaleForDensity(appContext, 10), 0, CommonUtil2.scaleForDensity(appContext, 10), 0);
						lineLayout.setOrientation(LinearLayout.HORIZONTAL);
						scrollLayout.addView(lineLayout);
					}
				}
			} else if (buttonMODE.equals("ibksearch")) {
				int size = nameList.size();
				scrollLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
				scrollLayout.setOrientation(LinearLayout.VERTICAL);
				scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				LinearLayout resultListBox = new LinearLayout(appContext);
				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtil2.scaleForDensity(appContext, 53), 0);
				layoutParams.setMargins(0, CommonUtil2.scaleForDensity(appContext, 20), 0, 0);
				resultListBox.setLayoutParams(layoutParams);
				resultListBox.setGravity(Gravity.CENTER_HORIZONTAL);

				LinearLayout childBox = new LinearLayout(appContext);
				int listboxWidth = CommonUtil2.scaleForDensity(appContext, 293);
				int listboxHeight = CommonUtil2.scaleForDensity(appContext, 53);
			    childBox.setLayoutParams(new LayoutParams(listboxWidth, listboxHeight, 0));
			    childBox.setPadding(0, 0, CommonUtil2.scaleForDensity(appContext, 20), 0);
				childBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				childBox.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout textLayout = new LinearLayout(appContext);
				textLayout.setLayoutParams(new LayoutParams(0, CommonUtil2.scaleForDensity(appContext, 53), 0.5f));

				LinearLayout iconLayout = new LinearLayout(appContext);
				iconLayout.setLayoutParams(new LayoutParams(0, CommonUtil2.scaleForDensity(appContext, 53), 0.5f));
				iconLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

				TextView titleText = new TextView(appContext);
				LinearLayout.LayoutParams result = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);

				titleText.setLayoutParams(new ViewGroup.MarginLayoutParams(result));
				// The header uses entry 0's link size plus 3 sp, in bold monospace.
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(xmlModel.getEntryLink(0)) + 3);
				titleText.setTextColor(Color.parseColor("#6e6e6e"));
				titleText.setPadding(0, 0, CommonUtil2.scaleForDensity(appContext, 20), 0);
				// The header shows title 0 exactly as given, without splitting it on ';'.
				titleText.setText(nameList.get(0));
				titleText.setTypeface(Typeface.MONOSPACE);
				titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);

				String titleDesc = xmlModel.getEntryDescription(0);
				String titleSubtitle = xmlModel.getEntrySubtitle(0);
				// The header's background selector is built from entry 0's images with the same
				// description/subtitle rule as the buttons.
				if (CommonUtil2.isNotEmpty(titleDesc) && CommonUtil2.isNotEmpty(titleSubtitle)) {
					Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), titleDesc, appContext.getResources());
					CommonUtil2.setViewBackground(childBox, CommonUtil2.createSelectorDrawable(drawable,
							CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), titleSubtitle, appContext.getResources())));
				} else if (CommonUtil2.isNotEmpty(titleSubtitle)) {
					Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), titleSubtitle, appContext.getResources());
					drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
					CommonUtil2.setViewBackground(childBox, CommonUtil2.createSelectorDrawable(drawable,
							CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), titleSubtitle, appContext.getResources())));
				}

				iconLayout.addView(titleText);
				childBox.addView(textLayout);
				childBox.addView(iconLayout);
				resultListBox.addView(childBox);
				linearLayout.addView(resultListBox);

				// Rows start at title 1. Every row has 13 units below it, and the first row also
				// gets 13 above.
				for (int i = 1; i < size; i++) {
					LinearLayout resultLayoutTmp = new LinearLayout(appContext);

					LayoutParams tmpParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0);
					ViewGroup.MarginLayoutParams boxParm = new ViewGroup.MarginLayoutParams(tmpParams);

					int left = CommonUtil2.scaleForDensity(appContext, 0);
					int top = CommonUtil2.scaleForDensity(appContext, 0);
					int right = CommonUtil2.scaleForDensity(appContext, 0);
					int bottom = CommonUtil2.scaleForDensity(appContext, 13);

					if (i == 1) {
						top = CommonUtil2.scaleForDensity(appContext, 13);
					}

					boxParm.setMargins(left, top, right, bottom);

					resultLayoutTmp.setLayoutParams(new LayoutParams(boxParm));
					resultLayoutTmp.setOrientation(LinearLayout.VERTICAL);

					LinearLayout resultLayout = new LinearLayout(appContext);
					int rowWidth = CommonUtil2.scaleForDensity(appContext, 293);
					int rowHeight = CommonUtil2.scaleForDensity(appContext, 53);
					LayoutParams rowParams = new LayoutParams(rowWidth, LayoutParams.WRAP_CONTENT, 0);
			        ViewGroup.MarginLayoutParams marginParam = new ViewGroup.MarginLayoutParams(rowParams);
					resultLayout.setLayoutParams(new LayoutParams(marginParam));
					resultLayout.setOrientation(LinearLayout.VERTICAL);
					resultLayout.setGravity(Gravity.CENTER_VERTICAL);
					resultLayout.setMinimumHeight(rowHeight);

					LinearLayout resultListItemBox = new LinearLayout(appContext);
					resultListItemBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
				    resultListItemBox.setGravity(Gravity.CENTER_VERTICAL);

					LinearLayout rowBox = new LinearLayout(appContext);
					rowBox.setLayoutParams(new LayoutParams(rowWidth, LayoutParams.WRAP_CONTENT, 0));
					rowBox.setOrientation(LinearLayout.HORIZONTAL);
					rowBox.setGravity(Gravity.CENTER_VERTICAL);

					FrameLayout textBox = new FrameLayout(appContext);
					textBox.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

				    TextView row01_1 = new TextView(appContext);
					LinearLayout.LayoutParams rowOneLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.3f);
					ViewGroup.MarginLayoutParams rowOneMarginParam = new ViewGroup.MarginLayoutParams(rowOneLayoutParams);
					rowOneMarginParam.setMargins(0, 0, CommonUtil2.scaleForDensity(appContext, 4), 0);
			        row01_1.setLayoutParams(new LayoutParams(rowOneLayoutParams));
			        row01_1.setGravity(Gravity.CENTER);
					// The number column uses entry 0's link size plus 5 sp, and the single-line
					// text column uses plus 3 sp.
					row01_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(xmlModel.getEntryLink(0)) + 5);
					row01_1.setTextColor(Color.parseColor("#6e6e6e"));
					row01_1.setTypeface(Typeface.MONOSPACE);

					TextView row01_2 = new TextView(appContext);
					row01_2.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 7.0f));
					row01_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(xmlModel.getEntryLink(0)) + 3);
					row01_2.setTextColor(Color.parseColor("#6e6e6e"));
					row01_2.setSingleLine(true);
					row01_2.setTypeface(Typeface.MONOSPACE);

					LinearLayout spaceBox = new LinearLayout(appContext);
					spaceBox.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

					LinearLayout btnBox = new LinearLayout(appContext);
					btnBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
					btnBox.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					btnBox.setOrientation(LinearLayout.HORIZONTAL);

					ImageButton btn_arrow = new ImageButton(appContext);
					// When entry 1's subtitle name contains "arrow", the image button wraps its
					// width at row height and the spacer takes weight 1.0. Otherwise the button
					// fills the box and the spacer shrinks to weight 0.3.
					if (xmlModel.getEntrySubtitle(1).contains("arrow")) {
						LinearLayout.LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, rowHeight, 0);
						btnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
						btn_arrow.setLayoutParams(btnLayoutParams);
						btn_arrow.setMinimumHeight(rowHeight);
						btn_arrow.setMaxHeight(rowHeight);
					} else {
						LinearLayout.LayoutParams btnLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0);
						btnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
						btn_arrow.setLayoutParams(btnLayoutParams);
						spaceBox.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0.3f));
					}
					btn_arrow.setClickable(false);
					btn_arrow.setId(-1);

					WiseLog.logDebug(TAG, ""+nameList.get(i));
					// The number is i rather than i+1, because title 0 is the header, so title 1
					// is shown as "1".
					String name = (i + " " + nameList.get(i).split(";")[0]).replace("\\n", "\r\n");
					String lineCode = name.substring(0, 2).trim();
					// Row colours come from entry 1's thumbnail, in the same "textColor;lineColor"
					// form as the mybutton_flexible rows.
					String [] imgUrl = xmlModel.getEntryThumbnail(1).split(";");
					String textColor;
					String lineColor;
					if(imgUrl!=null&&imgUrl.length>0) {
						lineColor = null;
						textColor = null;
						for(int j=0;j<imgUrl.length;j++) {
							if(j==0){
								textColor = imgUrl[j];
							}
							else if(j==1){
								lineColor = imgUrl[j];
							}
						}
					} else {
						textColor = null;
						lineColor = null;
					}
					if (imgUrl.length < 2) {
						imgUrl = new String[2];
						imgUrl[0] = "";
						imgUrl[1] = "";
					}

					row01_1.setText(lineCode);
					row01_1.setTextColor(Color.parseColor(textColor != null && !textColor.equals("") ? "#" + textColor : "#000000"));

					WiseLog.logDebug(TAG, "ivr data is " + name.substring(2));
					String rowText = name.replace(" ", " ");
					row01_2.setTypeface(Typeface.MONOSPACE);
					row01_2.setText(rowText.substring(2));
					row01_2.setTextColor(Color.parseColor("#6e6e6e"));

					String description = xmlModel.getEntryDescription(1);
					String subtitle = xmlModel.getEntrySubtitle(1);
					if (CommonUtil2.isNotEmpty(description) && CommonUtil2.isNotEmpty(subtitle)) {
						Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), description, appContext.getResources());
						CommonUtil2.setViewBackground(btn_arrow, CommonUtil2.createSelectorDrawable(drawable,
								CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), subtitle, appContext.getResources())));
					} else if (CommonUtil2.isNotEmpty(subtitle)) {
						Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), subtitle, appContext.getResources());
						drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
						CommonUtil2.setViewBackground(btn_arrow, CommonUtil2.createSelectorDrawable(drawable,
								CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), subtitle, appContext.getResources())));
					}

					resultLayoutTmp.setId(i);
					// The tag is the entry's second field. The click handler below sends a packet
					// only when that tag is not empty.
					resultLayoutTmp.setTag(nameList.get(i).split(";")[1]);
					resultLayoutTmp.setClickable(true);
					resultLayoutTmp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!v.getTag().toString().equals("")&&!v.getTag().toString().equals(null))
							{
								WiseLog.logError(TAG, "packetStr= "+v.getTag().toString());
								TemplateActivity.showProgress();
								String packetStr = String.valueOf(v.getTag().toString().replaceAll("\\|", "#"));
								packetStr = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "1", packetStr);
								WiseLog.logError(TAG, "packetStr replace="+packetStr);
								sendMessage(packetStr);
							}
						}
					});

					rowBox.addView(row01_1);
					rowBox.addView(row01_2);
					rowBox.addView(spaceBox);
					btnBox.addView(btn_arrow);
					resultListItemBox.addView(rowBox);
					textBox.addView(btnBox);
					textBox.addView(resultListItemBox);
					resultLayout.addView(textBox);
					resultLayoutTmp.addView(resultLayout);
					scrollLayout.addView(resultLayoutTmp);

					// These stored references let adjustRowMargins measure each row after layout.
					rowLayouts[i - 1] = resultLayoutTmp;
					rowTexts[i - 1] = row01_2;

					// Here the divider goes inside the row container, below the row, instead of
					// being added to the scroll list as in the other modes.
					if (lineColor != null && !lineColor.equals("")) {
						LinearLayout lineLayout = new LinearLayout(appContext);
						lineLayout.setLayoutParams(new LayoutParams(rowWidth, CommonUtil2.scaleForDensity(appContext, 1), 0));
						lineLayout.setBackgroundColor(Color.parseColor("#" + lineColor));
						lineLayout.setOrientation(LinearLayout.HORIZONTAL);
						resultLayoutTmp.addView(lineLayout);
					}
				}
			} else if (buttonMODE.equals("mybutton")) {
				// mybutton skips empty titles. An entry becomes a row only when it has a non-empty
				// second field after the ';'.
				int size = nameList.size();
				scrollLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
				scrollLayout.setOrientation(LinearLayout.VERTICAL);
				scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				for (int i = 0; i < size; i++) {
					if (TextUtils.isEmpty(nameList.get(i))) {
						continue;
					}
					LinearLayout listBox = new LinearLayout(appContext);
					int listboxWidth = CommonUtil2.scaleForDensity(appContext, 293);
					int listboxHeight = CommonUtil2.scaleForDensity(appContext, 53);

					LinearLayout.LayoutParams item_parm = new LayoutParams(listboxWidth, listboxHeight, 0);
					ViewGroup.MarginLayoutParams marginItemParam = new ViewGroup.MarginLayoutParams(item_parm);

					int item_left = CommonUtil2.scaleForDensity(appContext, 0);
					int item_top = CommonUtil2.scaleForDensity(appContext, 0);
					int item_right = CommonUtil2.scaleForDensity(appContext, 0);
					int item_bottom = CommonUtil2.scaleForDensity(appContext, 13);

					if (i == 0) {
						item_top = CommonUtil2.scaleForDensity(appContext, 20);
					}

					marginItemParam.setMargins(item_left, item_top, item_right, item_bottom);

					listBox.setLayoutParams(new LayoutParams(marginItemParam));
					listBox.setOrientation(LinearLayout.VERTICAL);
					listBox.setGravity(Gravity.CENTER_VERTICAL);

					LinearLayout listItemBox = new LinearLayout(appContext);
					CommonUtil2.scaleForDensity(appContext, 53);
					listItemBox.setLayoutParams(new LayoutParams(listboxWidth, LayoutParams.WRAP_CONTENT, 0));
					listItemBox.setPadding(0, 0, CommonUtil2.scaleForDensity(appContext, 10), 0);
					listItemBox.setOrientation(LinearLayout.HORIZONTAL);

					TextView row01_1 = new TextView(appContext);
					LinearLayout.LayoutParams rowOneLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.5f);
					ViewGroup.MarginLayoutParams rowOneMarginParam = new ViewGroup.MarginLayoutParams(rowOneLayoutParams);
					rowOneMarginParam.setMargins(0, 0, CommonUtil2.scaleForDensity(appContext, 4), 0);
					row01_1.setLayoutParams(new LayoutParams(rowOneLayoutParams));
					row01_1.setGravity(Gravity.CENTER);
					// Both texts use entry 0's link size unchanged, in black.
					row01_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(xmlModel.getEntryLink(0)));
					row01_1.setTextColor(Color.parseColor("#000000"));
					row01_1.setTypeface(Typeface.MONOSPACE);

					TextView row01_2 = new TextView(appContext);
					row01_2.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 8.5f));
					row01_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(xmlModel.getEntryLink(0)));
					row01_2.setTextColor(Color.parseColor("#000000"));
					row01_2.setMaxLines(2);
					row01_2.setTypeface(Typeface.MONOSPACE);
					row01_2.setPadding(0, 0, 80, 0);

					// The second field is the tag, and a tag of "@" becomes "#". "Balance;3" shows
					// "3." and "Balance", while "Balance;" splits to a single field and draws no
					// row.
					if (nameList.get(i).contains(";")) {
						String tag;
						if (nameList.get(i).split(";").length > 1) {
							tag = nameList.get(i).split(";")[1];
							if (tag.toLowerCase().equals("@")) {
								tag = "#";
							}
						} else {
							tag = null;
						}

						if (!TextUtils.isEmpty(tag)) {
							String name = (i + 1) + " " + nameList.get(i).split(";")[0];
							WiseLog.logDebug(TAG, "s1 : " + name);
							name = name.replace("\\n", "\r\n");
							String lineCode = name.substring(0, 2).trim() + ".";
							String textColor = xmlModel.getEntryThumbnail(0);

							// The number column shows the tag followed by a dot, not the entry's
							// position.
							row01_1.setText(tag + ".");
							row01_1.setTextColor(Color.parseColor(textColor != null && !textColor.equals("") ? "#" + textColor : "#000000"));

							WiseLog.logDebug(TAG, "" + name.substring(2));
							// substring(2) removes the "1 " prefix. From the tenth entry on, "10
							// Balance" leaves " Balance" with a leading space.
							row01_2.setText("" + name.substring(2));

							String desc = xmlModel.getEntryDescription(0);
							String imageUrl = xmlModel.getEntrySubtitle(0);
							// Here the selector background goes on the whole row box, while the
							// click listener below sits on the inner item box.
							if (CommonUtil2.isNotEmpty(desc) && CommonUtil2.isNotEmpty(imageUrl)) {
								Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), desc, appContext.getResources());
								CommonUtil2.setViewBackground(listBox, CommonUtil2.createSelectorDrawable(drawable,
										CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
							} else if (CommonUtil2.isNotEmpty(imageUrl)) {
								Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources());
								drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
								CommonUtil2.setViewBackground(listBox, CommonUtil2.createSelectorDrawable(drawable,
										CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
							}

							listItemBox.setId(i);
							listItemBox.setTag(tag);
							listItemBox.setClickable(true);
							if (!TextUtils.isEmpty(tag)) {
								listItemBox.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										WiseLog.logError(TAG, "packetStr= "+v.getTag().toString());
										TemplateActivity.showProgress();
										String packetStr = String.valueOf(v.getTag().toString().replaceAll("\\|", "#"));
										packetStr = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "1", packetStr);
										WiseLog.logError(TAG, "packetStr replace="+packetStr);
										sendMessage(packetStr);
									}
								});
							}

							listItemBox.addView(row01_1);
							listItemBox.addView(row01_2);
							listBox.addView(listItemBox);
							scrollLayout.addView(listBox);
						}
					}
				}
			} else if (buttonMODE.equals("") && buttonMODE.isEmpty()) {
				int buttonCount = xmlModel.getFieldCount();
				scrollLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
				scrollLayout.setOrientation(LinearLayout.VERTICAL);
				scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				for (int i = 0; i < buttonCount; i++) {
					Button button = new CustomButton(appContext);
					int width = DisplayUtil.getScreenWidth(appContext);
					int height = !buttonMODE.equals("loanbutton4") && !buttonMODE.equals("loanbutton1") && !buttonMODE.equals("loanbutton2")
							&& !buttonMODE.equals("loanbutton3") ? DisplayUtil.dpToPx(appContext, 160)
							: CommonUtil2.scaleForDensity(appContext, 600);

					LinearLayout.LayoutParams item_parm = new LayoutParams(width, height, 0);
					ViewGroup.MarginLayoutParams marginItemParam = new ViewGroup.MarginLayoutParams(item_parm);

					int item_left = CommonUtil2.scaleForDensity(appContext, 0);
					int item_top = CommonUtil2.scaleForDensity(appContext, 0);
					int item_right = CommonUtil2.scaleForDensity(appContext, 0);
					int item_bottom = CommonUtil2.scaleForDensity(appContext, 13);

					if (i == 0) {
						item_top = CommonUtil2.scaleForDensity(appContext, 20);
					}

					marginItemParam.setMargins(item_left, item_top, item_right, item_bottom);
					button.setLayoutParams(new LayoutParams(marginItemParam));

					String desc = xmlModel.getEntryDescription(i);
					String imageUrl = xmlModel.getEntrySubtitle(i);
					StateListDrawable stateDrawable;
					
					if(CommonUtil2.isNotEmpty(desc) && CommonUtil2.isNotEmpty(imageUrl)) {
						stateDrawable = CommonUtil2.createSelectorDrawable(
								CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), desc, appContext.getResources()),
								CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources()));
						CommonUtil2.setViewBackground(button, stateDrawable);
					} else if(CommonUtil2.isNotEmpty(imageUrl)) {
						Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources());
						drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
						Drawable pressedDrawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources());
						stateDrawable = CommonUtil2.createSelectorDrawable(drawable, pressedDrawable);
                        // With only a subtitle image, a model image URL of "empty" gives the plain
                        // untinted copy with no pressed state; any other value gives the selector.
                        if(xmlModel.getImageUrl(i).equals("empty")) {
                            CommonUtil2.setViewBackground(button, pressedDrawable);
                        } else {
                            CommonUtil2.setViewBackground(button, stateDrawable);
                        }
					}
					
					button.setId(i);
					// The tag is the model's type for that entry, next to the same id, text and
					// colour rules as the option buttons.
					button.setTag(xmlModel.getType(i));
					button.setTypeface(Typeface.MONOSPACE);
					button.setText(xmlModel.getEntryThumbnail(i));
					button.setTextColor(CommonUtil2.parseColor(xmlModel.getEntryImage(i)));

					if (CommonUtil2.isNotEmpty(xmlModel.getEntryLink(i))) {
						button.setTextSize(Integer.parseInt(xmlModel.getEntryLink(i)));
					}
					
					scrollLayout.addView(button);
				}
			} else if (!buttonMODE.equals("loanbutton4") || !buttonMODE.equals("loanbutton1") || !buttonMODE.equals("loanbutton2")
					|| !buttonMODE.equals("loanbutton3") || !buttonMODE.equals("mybutton") || !buttonMODE.equals("ibksearch")
					|| !buttonMODE.equals("mybutton_flexible")) {
				Intent intent = new Intent(getApplicationContext(), ConnectErrorActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("type", 1);
				startActivity(intent);
			}

			LinearLayout buttonLayout;
			// Outside ibksearch, the scroll view fills its parent and buttonLayout is an empty
			// placeholder, so no separate button area appears.
			if(!buttonMODE.equals("ibksearch")){
    			ScrollView scrollView = (ScrollView) ((LayoutInflater) appContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(CommonUtil2.getResourceId(appContext.getPackageName(), "layout","activity_scrollview"), null);
				scrollView.setScrollbarFadingEnabled(false);
				scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
				
				LinearLayout boxLayout = new LinearLayout(appContext);
				scrollLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
				scrollLayout.setOrientation(LinearLayout.VERTICAL);
                scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);

				boxLayout.addView(scrollLayout);
				scrollView.addView(boxLayout);
				linearLayout.addView(scrollView);

				buttonLayout = new LinearLayout(appContext);
    		} else {
				// ibksearch gives the scroll view a fixed height so that the option buttons built
				// below stay visible under it.
				ScrollView scrollView = (ScrollView) ((LayoutInflater) appContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(CommonUtil2.getResourceId(appContext.getPackageName(), "layout","activity_scrollview"), null);
				scrollView.setScrollbarFadingEnabled(false);
				
				// With 4 fields the height is 470 - 3×47 - 1×47 - 10 = 272 before scaling. Each
				// term is scaled on its own, so rounding can shift the result by a few pixels.
				int scrollViewHeight = CommonUtil2.scaleForDensity(appContext, 470);
				int buttonMarginHeight = CommonUtil2.scaleForDensity(appContext, 47);
				int testMargin = CommonUtil2.scaleForDensity(appContext, 10);
				// leave room for the buttons from the third one on
				scrollViewHeight = scrollViewHeight - (xmlModel.getFieldCount() - 1) * buttonMarginHeight - buttonMarginHeight * (xmlModel.getFieldCount() - 3) - testMargin;
				scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, scrollViewHeight, 0));

				LinearLayout boxLayout = new LinearLayout(appContext);
				boxLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
				boxLayout.setOrientation(LinearLayout.VERTICAL);
				boxLayout.setGravity(Gravity.CENTER_HORIZONTAL);
				boxLayout.addView(scrollLayout);
				scrollView.addView(boxLayout);
				linearLayout.addView(scrollView);

				buttonLayout = new LinearLayout(appContext);
				buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
    			buttonLayout.setOrientation(LinearLayout.VERTICAL);
    			buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    			
    			// Option buttons start at model entry 2, because entries 0 and 1 style the header
    			// and rows; each button's id is its model index.
    			for (int i = 2; i < xmlModel.getFieldCount(); i++) {
    				Button button = new CustomButton(appContext);

    				int width = CommonUtil2.scaleForDensity(appContext, 293);
    				int height = CommonUtil2.scaleForDensity(appContext, 47);

    				LayoutParams item_parm = new LayoutParams(width, height, 0);
    				
					int item_top_;
    				int item_bottom_;
    				// The first of these buttons gets 40 above it and later ones 20, with 20 below
    				// each.
    				if(i==2) {
    					item_top_ = CommonUtil2.scaleForDensity(appContext, 40);
    					item_bottom_ = CommonUtil2.scaleForDensity(appContext, 20);
    				} else {
    					item_top_ = CommonUtil2.scaleForDensity(appContext, 20);
    					item_bottom_ = CommonUtil2.scaleForDensity(appContext, 20);
    				}

                    item_parm.setMargins(0, item_top_, 0, item_bottom_);
                    button.setLayoutParams(item_parm);
    				
        			String desc = xmlModel.getEntryDescription(i);
        			String imageUrl = xmlModel.getEntrySubtitle(i);
        			
        			if(CommonUtil2.isNotEmpty(desc) && CommonUtil2.isNotEmpty(imageUrl)) {
						Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), desc, appContext.getResources());
						CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawable,
								CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
					} else if(CommonUtil2.isNotEmpty(imageUrl)) {
    					Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources());
						drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
						CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawable,
								CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
					}
					
                	button.setId(i);
					buttonLayout.addView(button);
				}
    			
				// clickListener is attached to this button area here, and to the whole container
				// again after it is added.
				CommonUtil2.setButtonClickListeners(buttonLayout, clickListener);
    		}
			
			// Both branches add buttonLayout below the scroll view before listeners are attached
			// to the whole container.
			linearLayout.addView(buttonLayout);
			CommonUtil2.setButtonClickListeners(linearLayout, clickListener);
		}
	}

	/**
	 * Sends a packet when the server answers. A new TcpConnection checks the singleton's server
	 * address on each call. If that check fails, ConnectErrorActivity opens without the "type"
	 * extra; otherwise showAlert receives the message.
	 */
	@Override
	public void sendMessage(String message) {
		TcpConnection tcpConnection = new TcpConnection();
		
		if (!tcpConnection.isConnected(TemplateActivity.wiseSingleton.getServerAddress())) {
			Intent intent = new Intent(getApplicationContext(), ConnectErrorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			try {
				WiseLog.logError(TAG, "sendPacketMsg " + message);
				
				// If this throws, the progress indicator that the click handlers showed is hidden
				// and the stack trace is printed.
				tcpConnection.showAlert(getApplicationContext(), message);
			} catch (Exception e) {
				e.printStackTrace();
				TemplateActivity.hideProgress();
			}
		}
	}

	/**
	 * In flexible02 mode, zoom is enabled and the tags of selected check images are joined with
	 * '#'. For example, rows tagged "A", "B" and "C" with A and C selected give "A#C". Refresh is
	 * enabled only when nothing is selected, and the string, which may be empty, goes to
	 * openExternalUrl. Other modes only run the base behaviour.
	 */
	@Override
	public void onReady() {
		super.onReady();
		if(xmlModel.getShortkeyPath().toLowerCase().equals("flexible02"))
		{
			getBaseInstance2().setZoomEnabled(true);
			boolean isNoneCheck = true;
			// checkViews stays null unless populateLayout ran in flexible02 mode, and in that case
			// the collection step is skipped.
			if(checkViews!=null)
			{
				WiseLog.logDebug(TAG, "checklist SIze : "+checkViews.size());
				StringBuilder result = new StringBuilder();
				for(int i=0;i<checkViews.size();i++)
				{
					if(checkViews.get(i).isSelected())
					{
						WiseLog.logDebug(TAG, "isNoneCheck : "+false);
						if(result.length()==0)
						{
							result.append((String)checkViews.get(i).getTag());
							WiseLog.logDebug(TAG, "bf == 0 : "+result.toString());
						}else {
							result.append("#"+(String)checkViews.get(i).getTag());
							WiseLog.logDebug(TAG, "bf not 0 : "+result.toString());
						}
						isNoneCheck = false;
					}
				}
				
				getBaseInstance2().setRefreshEnabled(isNoneCheck);
				WiseLog.logDebug(TAG, "total bf : "+result.toString());
				getBaseInstance2().openExternalUrl(result.toString());
			}
		}
	}

	/**
	 * Prepares the screen before populateLayout. It creates empty parsed data when none exists,
	 * installs a new DefalutTemplateLayout as the template layout and as the content view, sets
	 * the referrer to "1", and registers this screen as the static update listener.
	 */
	@Override
	public void initContentView() {
		if (getBaseInstance2().getParsedData() == null) {
			getBaseInstance2().setParsedData(new ParsedData());
		}
		
		// The layout must be stored before setContentView, which reads it back through
		// getTemplateLayout.
		getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
        
        setContentView(getBaseInstance2().getTemplateLayout());
        
        getBaseInstance2().setReferrer("1");
        
		// Register Listener
        FileUpdateTask.setUpdateListener(this);
	}

	/**
	 * Builds the mybutton_flexible01 screen. Model entry 0 becomes a full-width header button
	 * above the scroll area, and each data entry becomes a numbered row styled by model entry 1,
	 * with an optional divider between rows.
	 */
	public void buildLoanButton1Screen(LinearLayout linearLayout, ArrayList<String> dataList) {
		// size is the entry count plus one because row i shows entry i-1; 3 entries give rows 1 to
		// 3.
		int size = dataList.size() + 1;
		LinearLayout scrollLayout = new LinearLayout(appContext);
		scrollLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
		scrollLayout.setOrientation(LinearLayout.VERTICAL);
		scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// This loop runs exactly once. It adds the header button straight to the container, so the
		// button stays fixed above the scrolling list.
		for (int i = 0; i < 1; i++) {
	        Button btn = new CustomButton(appContext);
	        
	        // The header is as wide as the screen and 160 dp high, with 20 above it and no bottom
	        // margin.
	        int width = DisplayUtil.getScreenWidth(appContext);
	        int height = DisplayUtil.dpToPx(appContext, 160);

	        LinearLayout.LayoutParams item_parm = new LayoutParams(width, height, 0);
	        ViewGroup.MarginLayoutParams marginItemParam = new ViewGroup.MarginLayoutParams(item_parm);

	        int item_left = CommonUtil2.scaleForDensity(appContext, 0);
	        int item_top = CommonUtil2.scaleForDensity(appContext, 0);
	        int item_right = CommonUtil2.scaleForDensity(appContext, 0);
	        int item_bottom = CommonUtil2.scaleForDensity(appContext, 0);
	        
	        if (i == 0) {
	            item_top = CommonUtil2.scaleForDensity(appContext, 20);
	        }

	        marginItemParam.setMargins(item_left, item_top, item_right, item_bottom);
	        btn.setLayoutParams(new LayoutParams(marginItemParam));

			String desc = xmlModel.getEntryDescription(i);
			String imageUrl = xmlModel.getEntrySubtitle(i);
			Drawable drawable;
			
			// With only a subtitle image, the header gets the plain drawable with no tinted
			// pressed copy, unlike the option buttons elsewhere.
			if(CommonUtil2.isNotEmpty(desc) && CommonUtil2.isNotEmpty(imageUrl)) {
				drawable = CommonUtil2.createSelectorDrawable(
						CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), desc, appContext.getResources()),
						CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources()));
				CommonUtil2.setViewBackground(btn, drawable);
			} else if(CommonUtil2.isNotEmpty(imageUrl)) {
				drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources());
				CommonUtil2.setViewBackground(btn, drawable);
			}

	        btn.setId(i);
	        btn.setTag(xmlModel.getType(i));
	        btn.setTypeface(Typeface.MONOSPACE);
	        btn.setText(xmlModel.getEntryThumbnail(i));
	        btn.setTextColor(CommonUtil2.parseColor(xmlModel.getEntryImage(i)));

	        if (CommonUtil2.isNotEmpty(xmlModel.getEntryLink(i))) {
	            btn.setTextSize(Integer.parseInt(xmlModel.getEntryLink(i)));
	        }
	        
	        linearLayout.addView(btn);
		}

		for (int i = 1; i < size; i++) {
			LinearLayout listBox = new LinearLayout(appContext);

			int listboxWidth = CommonUtil2.scaleForDensity(appContext, 293);
			int listboxHeight = CommonUtil2.scaleForDensity(appContext, 53);

			LayoutParams parms = new LayoutParams(listboxWidth, LayoutParams.WRAP_CONTENT, 0);
			ViewGroup.MarginLayoutParams boxParm = new ViewGroup.MarginLayoutParams(parms);

			int left = CommonUtil2.scaleForDensity(appContext, 0);
			// Every row gets 20 above it; the i == 1 case sets the same value again.
			int top = CommonUtil2.scaleForDensity(appContext, 20);
			int right = CommonUtil2.scaleForDensity(appContext, 0);
			int bottom = CommonUtil2.scaleForDensity(appContext, 13);

			if (i == 1) {
				top = CommonUtil2.scaleForDensity(appContext, 20);
			}

			boxParm.setMargins(left, top, right, bottom);

			listBox.setLayoutParams(new LayoutParams(boxParm));
			listBox.setOrientation(LinearLayout.HORIZONTAL);
			listBox.setMinimumHeight(listboxHeight-CommonUtil2.scaleForDensity(appContext, 20));

			LinearLayout listItemBox = new LinearLayout(appContext);
			listItemBox.setLayoutParams(new LayoutParams(listboxWidth, LayoutParams.MATCH_PARENT, 0));
			listItemBox.setOrientation(LinearLayout.HORIZONTAL);

			FrameLayout textBox = new FrameLayout(appContext);
			textBox.setLayoutParams(new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER_VERTICAL));

			TextView row01_1 = new TextView(appContext);
			LinearLayout.LayoutParams rowOneLayoutParams = new LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1.5f);
			ViewGroup.MarginLayoutParams rowOneMarginParam = new ViewGroup.MarginLayoutParams(
					rowOneLayoutParams);
			rowOneMarginParam.setMargins(0, 0, CommonUtil2.scaleForDensity(appContext, 4), 0);
			row01_1.setLayoutParams(new LayoutParams(rowOneLayoutParams));
			row01_1.setGravity(Gravity.CENTER_HORIZONTAL);

			row01_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					Integer.parseInt(xmlModel.getEntryLink(0)) + 5);
			row01_1.setTextColor(Color.parseColor("#6e6e6e"));
			row01_1.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

			TextView row01_2 = new TextView(appContext);
			row01_2.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 8.5f));
			row01_2.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					Integer.parseInt(xmlModel.getEntryLink(0)) + 5);
			row01_2.setTextColor(Color.parseColor("#6e6e6e"));
			row01_2.setTypeface(Typeface.MONOSPACE);

			LinearLayout btnBox = new LinearLayout(appContext);
			btnBox.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
			btnBox.setGravity(Gravity.CENTER_VERTICAL);
			btnBox.setOrientation(LinearLayout.HORIZONTAL);
			ImageView btn_arrow = new ImageView(appContext);
			
			LinearLayout.LayoutParams btnLayoutParams = new LayoutParams(listboxWidth,
					listboxHeight, 0);
	        btnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
			btn_arrow.setLayoutParams(btnLayoutParams);
			btn_arrow.setScaleType(ImageView.ScaleType.FIT_XY);
			
			WiseLog.logDebug(TAG, ""+dataList.get(i - 1));
			// The number is i (1-based) and the text is the first field of entry i-1, with literal
			// backslash-n pairs turned into line breaks.
			String name = (i + " " + dataList.get(i - 1).split(";")[0]).replace("\\n", "\r\n");
			
			String lineCode = name.substring(0, 2).trim();
			String textColor;
			String lineColor;
			// Row colours come from model entry 1's thumbnail in "textColor;lineColor" form, while
			// text sizes use entry 0's link size plus 5 sp.
			String [] imgUrl = xmlModel.getEntryThumbnail(1).split(";");
			if(imgUrl!=null&&imgUrl.length>0) {
				textColor = null;
				lineColor = null;
				for(int j=0;j<imgUrl.length;j++) {
					if(j==0){
						textColor = imgUrl[j];
					}
					else if(j==1){
						lineColor = imgUrl[j];
						WiseLog.logDebug(TAG, "lineColor : "+lineCode);
					}
				}
			} else {
				textColor = null;
				lineColor = null;
			}
			
			row01_1.setText(lineCode);
			row01_1.setTextColor(Color.parseColor(textColor != null && !textColor.equals("") ? "#" + textColor : "#000000"));
			
			WiseLog.logDebug(TAG, ""+name.substring(2));
			
			row01_2.setText(""+name.substring(2));                                           
			row01_2.setTextColor(Color.parseColor("#6e6e6e"));
			
			String description = xmlModel.getEntryDescription(1);
			String subtitle = xmlModel.getEntrySubtitle(1);
			
			if(CommonUtil2.isNotEmpty(description) && CommonUtil2.isNotEmpty(subtitle)) {
				Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), description, appContext.getResources());
				CommonUtil2.createSelectorDrawable(drawable, CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), subtitle, appContext.getResources()));
				Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
				btn_arrow.setImageBitmap(bitmap);
			} else if(CommonUtil2.isNotEmpty(subtitle)) {
				Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), subtitle, appContext.getResources());
				drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
				Drawable pressedDrawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), subtitle, appContext.getResources());
				CommonUtil2.createSelectorDrawable(drawable, pressedDrawable);
				Bitmap bitmap = ((BitmapDrawable) pressedDrawable).getBitmap();
				btn_arrow.setImageBitmap(bitmap);
			}
			
			listBox.setId(i);
			// The entry's second field is the packet body, so each entry needs at least two ';'
			// fields.
			listBox.setTag(dataList.get(i - 1).split(";")[1]);
			listBox.setClickable(true);
			listBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					WiseLog.logError(TAG, "packetStr= "+v.getTag().toString());
					TemplateActivity.showProgress();
					String packetStr = String.valueOf(v.getTag().toString().replaceAll("\\|", "#"));
					packetStr = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "1", packetStr);
					WiseLog.logError(TAG, "packetStr replace="+packetStr);
					sendMessage(packetStr);
				}
			});
			
			listItemBox.addView(row01_1);
			listItemBox.addView(row01_2);
			btnBox.addView(btn_arrow);
			textBox.addView(btnBox);
			textBox.addView(listItemBox);
			listBox.addView(textBox);
			scrollLayout.addView(listBox);

			if (lineColor != null && !lineColor.equals("")) {
				LinearLayout lineLayout = new LinearLayout(appContext);
				LinearLayout.LayoutParams lineParams = new LayoutParams(listboxWidth, CommonUtil2.scaleForDensity(appContext, 1), 0);
				ViewGroup.MarginLayoutParams lineMarginParams = new ViewGroup.MarginLayoutParams(lineParams);
				// The divider gets 20 dp above and below it, so rows with a divider are spaced
				// more widely than rows without one.
				lineMarginParams.setMargins(0, DisplayUtil.dpToPx(appContext, 20), 0, DisplayUtil.dpToPx(appContext, 20));
				lineLayout.setLayoutParams(lineMarginParams);
				lineLayout.setBackgroundColor(Color.parseColor("#" + lineColor));
				lineLayout.setPadding(CommonUtil2.scaleForDensity(appContext, 10), 0, CommonUtil2.scaleForDensity(appContext, 10), 0);
				lineLayout.setOrientation(LinearLayout.HORIZONTAL);
				scrollLayout.addView(lineLayout);
			}
		}

		ScrollView scrollView = (ScrollView) ((LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(CommonUtil2.getResourceId(appContext.getPackageName(), "layout", "activity_scrollview"), null);
		scrollView.setScrollbarFadingEnabled(false);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
		scrollView.addView(scrollLayout);
		linearLayout.addView(scrollView);

		// Attaches clickListener to the container, which holds the header button.
		CommonUtil2.setButtonClickListeners(linearLayout, clickListener);
	}

	/**
	 * Turns the titles into titled key/value tables for flexible01 mode. Entry 0 may name a top
	 * image and a title button image, and entries are split into titles and key/value pairs. Each
	 * title gets a tag button, and a final "label;value" entry becomes a footer. Layout order is
	 * top image, scrolling tables, footer, then option buttons. If images must be downloaded
	 * first, it returns without drawing.
	 */
	public void buildFlexible01List(LinearLayout linearLayout, LinearLayout bottom, ArrayList<String> dataList){
		ArrayList<String> titleList = new ArrayList<>();
		ArrayList<ArrayList<String>> dataArrList1 = new ArrayList<>();
		ArrayList<ArrayList<String>> dataArrList2 = new ArrayList<>();

		// When any image named in entry 0 is missing, downloads start and drawing stops here. The
		// screen is drawn on the rebuild that follows the countdown.
		if(downloadMissingImages(dataList)) {
			WiseLog.logDebug(TAG, "downloadResourceFromIVR : true");
			return;
		}
		WiseLog.logDebug(TAG, "downloadResourceFromIVR : false");
		String menuData = dataList.get(0);
		String [] menuTmp = menuData.split(";");
		boolean hasImage;
		boolean hasNoImage;
		String tmpImgName;
		// Menu cases: "top.png;btn.png" shows top.png and uses btn.png on each title button.
		// "btn.png" alone gives only the title button image. With no ".png", entry 0 is data and
		// no images appear.
		if(menuData.contains(".png") && menuData.contains(";") && menuTmp.length == 2) {//add for Top image.
			String topImage = menuTmp[0];
			tmpImgName = menuTmp[1];
			hasImage = true;
			hasNoImage = false;
		}else if(menuData.contains(".png") && menuTmp.length == 1) {
			tmpImgName = menuTmp[0];
			hasImage = false;
			hasNoImage = false;
		}else if(!menuData.contains(".png")) {
			tmpImgName = "";
			hasImage = false;
			hasNoImage = true;
		}else {
			tmpImgName = "";
			hasImage = false;
			hasNoImage = false;
		}

		// TopImage Layout
		if(hasImage) {
			LinearLayout topLayout = new LinearLayout(appContext);
			topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
			topLayout.setOrientation(LinearLayout.VERTICAL);
			topLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			ImageView topImage = new ImageView(appContext);

			LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
			ViewGroup.MarginLayoutParams imageMarginParams = new ViewGroup.MarginLayoutParams(imageParams);

			imageMarginParams.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0),
					DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 10));
			topImage.setLayoutParams(new LayoutParams(imageMarginParams));
			topImage.setAdjustViewBounds(true);
			topLayout.addView(topImage);

			// The top image path joins the current URL and the first menu name. The image is
			// decoded only if the file exists, and RGB_565 uses 2 bytes per pixel instead of 4.
			String maskFullPath = String.valueOf(CommonUtil2.buildResourcePath(this.getBaseInstance2().getCurrentUrl(), menuTmp[0]));

			if(new File(maskFullPath).exists()){
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(maskFullPath,options);
				options.inBitmap = bitmap;
				topImage.setImageBitmap(bitmap);
			}
			linearLayout.addView(topLayout);
		}

		// optionButton
		int buttonCount = xmlModel.getFieldCount();

		LinearLayout buttonLayout = new LinearLayout(appContext);
		buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		// Option buttons here are 880 × 144 dp, with the same background, text and size rules as
		// elsewhere, and ids equal to their model index.
		for (int i = 0; i < buttonCount; i++) {
			Button button = new CustomButton(appContext);
			int width2 = DisplayUtil.dpToPx(appContext, 880);
			int height2 = DisplayUtil.dpToPx(appContext, 144);

			LinearLayout.LayoutParams item_parm = new LayoutParams(width2, height2, 0);
			ViewGroup.MarginLayoutParams marginItemParam = new ViewGroup.MarginLayoutParams(item_parm);

			int item_left = CommonUtil2.scaleForDensity(appContext, 0);
			int item_top = CommonUtil2.scaleForDensity(appContext, 0);
			int item_right = CommonUtil2.scaleForDensity(appContext, 0);
			int item_bottom = CommonUtil2.scaleForDensity(appContext, 13);

			if (i == 0) {
				item_top = CommonUtil2.scaleForDensity(appContext, 20);
			}

			marginItemParam.setMargins(item_left, item_top, item_right, item_bottom);
			button.setLayoutParams(new LayoutParams(marginItemParam));

			String desc = xmlModel.getEntryDescription(i);
			String imageUrl = xmlModel.getEntrySubtitle(i);

			if(CommonUtil2.isNotEmpty(desc) && CommonUtil2.isNotEmpty(imageUrl)) {
				Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), desc, appContext.getResources());
				CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawable, CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
			} else if(CommonUtil2.isNotEmpty(imageUrl)) {
				Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources());
				drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
				CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawable, CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
			}

			button.setId(i);
			button.setTag(xmlModel.getType(i));
			button.setTypeface(Typeface.MONOSPACE);
			button.setText(xmlModel.getEntryThumbnail(i));
			button.setTextColor(CommonUtil2.parseColor(xmlModel.getEntryImage(i)));

			if (CommonUtil2.isNotEmpty(xmlModel.getEntryLink(i))) {
				button.setTextSize(Integer.parseInt(xmlModel.getEntryLink(i)));
			}
			buttonLayout.addView(button);
		}

		//Set data layout
		int index;
		// Data starts at entry 0 when the first entry has no ".png" and is therefore data, and at
		// entry 1 otherwise.
		if (hasNoImage) {
			index = 0;
		} else {
			index = 1;
		}
		int len;
		// A last entry containing "empty" is left out of the tables.
		if (dataList.get(dataList.size()-1).contains("empty")) {
			len = dataList.size()-1;
		} else {
			len = dataList.size();
		}

		LinearLayout boxLayout = new LinearLayout(appContext);

		LayoutParams boxParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		ViewGroup.MarginLayoutParams marginBoxParam = new ViewGroup.MarginLayoutParams(boxParms);

		marginBoxParam.setMargins(DisplayUtil.dpToPx(appContext, 10), DisplayUtil.dpToPx(appContext, 10),
				DisplayUtil.dpToPx(appContext, 10), DisplayUtil.dpToPx(appContext, 10));

		boxLayout.setLayoutParams(marginBoxParam);
		boxLayout.setOrientation(LinearLayout.VERTICAL);
		boxLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		WiseLog.logDebug(TAG, "dataCellIdx : "+index);
		WiseLog.logDebug(TAG, "dataCellEnd : "+len);

		for(int i=index; i<len ;i++) {
			// Each entry splits on '^' into cells, and each cell splits on ';'. "Loan
			// A^Rate;3.5%^Term;12m" gives the title "Loan A" and the pairs (Rate, 3.5%) and (Term,
			// 12m). A cell with more than one ';' overflows the two-slot array and throws.
			String [] dataTmp = dataList.get(i).split("\\^");
			ArrayList<String> tmpArrList1 = null;
			ArrayList<String> tmpArrList2 = null;

			for(int x=0; x<dataTmp.length; x++) {
				String [] cell = new String[2];
				String [] strTmp = dataTmp [x].split(";");
				for (int y = 0; y < strTmp.length; y++) {
					cell[y] = strTmp[y];
					// "title;" keeps an empty value instead of becoming a title
					if (strTmp.length == 1 && dataTmp[x].endsWith(";")) {
						cell[1] = "";
					}
				}
				// A cell with no ';' leaves the value slot null and becomes a title.
				if(cell[1] == null) {//title
					titleList.add(cell[0]);
				}
				else {// line
					if(tmpArrList1 == null)
						tmpArrList1 = new ArrayList<>();
					if(tmpArrList2 == null)
						tmpArrList2 = new ArrayList<>();
					WiseLog.logArray(cell);

					// A value such as "x!$T01" splits on the "!$" marker: T01 is appended to
					// tagList and also replaces the shown value.
					if(cell[1].contains("!$"))
					{
						String [] strTmpImg = cell[1].split("\\!\\$");
						WiseLog.logArray(strTmpImg);
						tagList.add(strTmpImg[1]);
						cell[1] = strTmpImg[1];
					}

					tmpArrList1.add(cell[0]);
					tmpArrList2.add(cell[1]);
				}
			}

			// Pair lists are added only for entries that hold pairs. The display loop matches
			// title i with the i-th pair list, so each title's pairs must come in the same entry.
			if(tmpArrList1 != null)
				dataArrList1.add(tmpArrList1);
			if(tmpArrList2 != null)
				dataArrList2.add(tmpArrList2);
		}

		WiseLog.logList(titleList);

		for(int i=0; i<dataArrList1.size(); i++) {
			WiseLog.logList(dataArrList1.get(i));
		}

		for(int i=0; i<dataArrList1.size(); i++) {
			WiseLog.logList(dataArrList2.get(i));
		}

		LinearLayout menuLayout = new LinearLayout(this);

		LinearLayout.LayoutParams menu_parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuLayout.setLayoutParams(menu_parm);

		WiseLog.logDebug(TAG, "titleList : "+titleList.size());
		// A spacer 44 dp high goes above the first title and 30 dp above each later one.
		for(int i=0; i<titleList.size(); i++) {
			if(i == 0) {
				LinearLayout spaceLayout = new LinearLayout(appContext);
				spaceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 44)));
				menuLayout.addView(spaceLayout);
			} else {
				LinearLayout spaceLayout = new LinearLayout(appContext);
				spaceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 30)));
				menuLayout.addView(spaceLayout);
			}

			LinearLayout titleLayout = new LinearLayout(this);
			titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 78), 0));
			titleLayout.setOrientation(LinearLayout.HORIZONTAL);
			titleLayout.setGravity(Gravity.CENTER);

			TextView titleText = new TextView(this);
			titleText.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
			titleText.setText(titleList.get(i));
			titleText.setGravity(Gravity.CENTER_VERTICAL);
			titleText.setPadding(DisplayUtil.dpToPx(appContext, 16), 0, DisplayUtil.dpToPx(appContext, 16), 0);
			titleText.setTextColor(Color.parseColor("#333333"));
			titleText.setTypeface(Typeface.MONOSPACE);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			// A marquee only scrolls on a single-line TextView that is selected, which is why
			// single-line and selected are both set here.
			titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
			titleText.setMarqueeRepeatLimit(5);
			titleText.setSingleLine(true);
			titleText.setSelected(true);

			ImageView titleImage = new ImageButton(appContext);
			LayoutParams image_parm = new LayoutParams(DisplayUtil.dpToPx(appContext, 187), DisplayUtil.dpToPx(appContext, 54), 0);

			ViewGroup.MarginLayoutParams imageMargin = new ViewGroup.MarginLayoutParams(image_parm);
			imageMargin.setMargins(DisplayUtil.dpToPx(appContext, 16),0,0,0);
			titleImage.setLayoutParams(imageMargin);

			// The tag is tagList.get(i), which counts the names already in the list before any
			// appended '!$' tags.
			titleImage.setTag(tagList.get(i));

			// The title button appears only when the menu entry named an image. Tapping it sends
			// the tag unchanged, with "2" in place of the "1" that row taps use, and shows
			// progress after sending.
			if(!tmpImgName.equals("")) {
				titleImage.setBackgroundDrawable(CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), tmpImgName, appContext.getResources()));
				titleImage.setId(i);

				titleImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String packetStr = CommonUtil2.joinFieldsOptional5(CommonUtil2.getPhoneNumber(getApplicationContext()), "1", "B", "2", (String)v.getTag());
						sendMessage(packetStr);

						TemplateActivity.showProgress();
					}
				});
			}else{
				titleImage.setVisibility(View.GONE);
			}

			titleLayout.addView(titleText);
			titleLayout.addView(titleImage);

			LinearLayout paramLayout = new LinearLayout(this);
			paramLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
			paramLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			paramLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout paramData1 = new LinearLayout(this);
			// Keys and values share the row width in a 4 to 6 ratio, and the key column has a 16
			// dp left margin.
			LinearLayout.LayoutParams paramLayout_Param = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 4.0f);
			paramLayout_Param.setMargins(DisplayUtil.dpToPx(appContext, 16), 0, 0, 0);
			paramData1.setLayoutParams(paramLayout_Param);
			paramData1.setOrientation(LinearLayout.VERTICAL);

			LinearLayout paramData2 = new LinearLayout(this);
			paramData2.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 6.0f));
			paramData2.setOrientation(LinearLayout.VERTICAL);

			// This throws IndexOutOfBoundsException when there are more titles than pair lists.
			ArrayList<String> dataArr1 = dataArrList1.get(i);
			ArrayList<String> dataArr2 = dataArrList2.get(i);

			for(int x=0; x<dataArr1.size(); x++) {
				LinearLayout.LayoutParams paramData_Param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 64));

				TextView param_1 = new TextView(this);
				param_1.setLayoutParams(paramData_Param);
				param_1.setGravity(Gravity.CENTER_VERTICAL);
				param_1.setTextColor(Color.parseColor("#333333"));
				param_1.setTypeface(Typeface.MONOSPACE);
				param_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				TextView param_2 = new TextView(this);
				param_2.setLayoutParams(paramData_Param);
				param_2.setGravity(Gravity.CENTER_VERTICAL);
				param_2.setTextColor(Color.parseColor("#333333"));
				param_2.setTypeface(Typeface.MONOSPACE);
				param_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				param_1.setText(dataArr1.get(x));
				param_2.setText(dataArr2.get(x));   

				paramData1.addView(param_1);
				paramData2.addView(param_2);
			}

			paramLayout.addView(paramData1);
			paramLayout.addView(paramData2);

			menuLayout.addView(titleLayout);

			LinearLayout lineLayout = new LinearLayout(this);
			lineLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 3), 0));
			lineLayout.setBackgroundColor(Color.parseColor("#5a5a5a"));
			menuLayout.addView(lineLayout);

			menuLayout.addView(paramLayout);
		}

		boxLayout.addView(menuLayout);

		//last data set
		LinearLayout bottomLayout;
		// A last entry with exactly two ';' fields, such as "Call;1234", becomes a footer reading
		// "Call : 1234", placed between the scroll area and the buttons.
		if(dataList.get(dataList.size()-1).split(";").length == 2) {
			bottomLayout = new LinearLayout(this);

			String [] strSplitDataTmp = dataList.get(dataList.size()-1).split(";");

			LayoutParams bottomParam = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 156));
			ViewGroup.MarginLayoutParams marginBottomParam = new ViewGroup.MarginLayoutParams(bottomParam);

			marginBottomParam.setMargins(0, DisplayUtil.dpToPx(appContext, 48), 0, 0);
			
			bottomLayout.setLayoutParams(marginBottomParam);
			bottomLayout.setId(View.generateViewId());
			bottomLayout.setLayoutParams(marginBottomParam);
			bottomLayout.setId(View.generateViewId());
			bottomLayout.setGravity(Gravity.CENTER_VERTICAL);

			TextView telText = new TextView(this);
			// The footer text is 57% of 78 dp, in pixels: at density 2, 156 px gives 88 px after
			// the int cast.
			int btnTextSize = DisplayUtil.dpToPx(appContext, 78);
			telText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f));
			telText.setGravity(Gravity.CENTER);
			telText.setText(strSplitDataTmp[0] + " : " + strSplitDataTmp[1]);
			telText.setTextColor(Color.parseColor("#0c419a"));
			telText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(btnTextSize*0.57));
			telText.setTypeface(Typeface.MONOSPACE);
			telText.setTypeface(telText.getTypeface(),Typeface.BOLD);
			bottomLayout.addView(telText);
		} else {
			bottomLayout = null;
		}

		ScrollView scrollView = (ScrollView) ((LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(CommonUtil2.getResourceId(appContext.getPackageName(), "layout", "activity_scrollview"), null);
		
		// Height 0 with weight 1 gives the scroll area the space left after the top image, footer
		// and buttons, with 40 dp side margins.
		LinearLayout.LayoutParams scrollParms = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		scrollParms.setMargins(DisplayUtil.dpToPx(appContext, 40), 0, DisplayUtil.dpToPx(appContext, 40), 0);

		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.setLayoutParams(scrollParms);
		scrollView.addView(boxLayout);
		
		linearLayout.addView(scrollView);
		if (bottomLayout != null) {
			linearLayout.addView(bottomLayout);
		}
		linearLayout.addView(buttonLayout);
	}

	/**
	 * Builds the flexible02 screen: titled key/value tables with a check image per title, whose
	 * selection onReady later reads. Entry 0 names an optional top image and the two check image
	 * files. Option buttons get clickListener here, and a two-field last entry becomes a footer
	 * inside the scrolling box.
	 */
	public void buildFlexible02List(LinearLayout linearLayout, LinearLayout bottom, ArrayList<String> dataList){
		ArrayList<String> titleList = new ArrayList<>();
		ArrayList<ArrayList<String>> dataArrList1 = new ArrayList<>();
		ArrayList<ArrayList<String>> dataArrList2 = new ArrayList<>();

		// Missing images start downloads and stop drawing; the rebuild after the countdown draws
		// the screen.
		if(downloadMissingImages(dataList)) {
			WiseLog.logDebug(TAG, "downloadResourceFromIVR : true");
			return;
		}
		WiseLog.logDebug(TAG, "downloadResourceFromIVR : false");
		String menuData = dataList.get(0);
		String [] menuTmp = menuData.split(";");
		boolean hasImage;
		boolean hasNoImage;
		// "top.png;on.png;off.png" shows top.png with on/off check images. "on.png;off.png" gives
		// only the check images. With no ".png", entry 0 is data. In any other case imgArray keeps
		// its earlier values, which are null on the first build.
		if(menuData.contains(".png") && menuData.contains(";") && menuTmp.length == 3) {
			String topImage = menuTmp[0];
			imgArray[0] = menuTmp[1];
			imgArray[1] = menuTmp[2];
			hasImage = true;
			hasNoImage = false;
		}else if(menuData.contains(".png") && menuData.contains(";") && menuTmp.length == 2) {
			imgArray[0] = menuTmp[0];
			imgArray[1] = menuTmp[1];
			hasImage = false;
			hasNoImage = false;
		}else if(!menuData.contains(".png")) {
			hasImage = false;
			hasNoImage = true;
		}else {
			hasImage = false;
			hasNoImage = false;
		}

		// TopImage Layout
		if(hasImage) {
			LinearLayout topLayout = new LinearLayout(appContext);
			topLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
			topLayout.setOrientation(LinearLayout.VERTICAL);
			topLayout.setGravity(Gravity.CENTER_HORIZONTAL);

			ImageView topImage = new ImageView(appContext);

			LayoutParams imageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
			ViewGroup.MarginLayoutParams imageMarginParams = new ViewGroup.MarginLayoutParams(imageParams);

			imageMarginParams.setMargins(DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 0),
					DisplayUtil.dpToPx(appContext, 0), DisplayUtil.dpToPx(appContext, 10));
			topImage.setLayoutParams(new LayoutParams(imageMarginParams));
			topImage.setAdjustViewBounds(true);
			topLayout.addView(topImage);

			String maskFullPath = String.valueOf(CommonUtil2.buildResourcePath(this.getBaseInstance2().getCurrentUrl(), menuTmp[0]));

			if(new File(maskFullPath).exists()){
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeFile(maskFullPath,options);
				options.inBitmap = bitmap;
				topImage.setImageBitmap(bitmap);
			}
			linearLayout.addView(topLayout);
		}

		// optionButton
		int buttonCount = xmlModel.getFieldCount();

		LinearLayout buttonLayout = new LinearLayout(appContext);
		buttonLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		buttonLayout.setOrientation(LinearLayout.VERTICAL);
		buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		for (int i = 0; i < buttonCount; i++) {
			Button button = new CustomButton(appContext);
			int width2 = DisplayUtil.dpToPx(appContext, 880);
			int height2 = DisplayUtil.dpToPx(appContext, 144);

			LinearLayout.LayoutParams item_parm = new LayoutParams(width2, height2, 0);
			ViewGroup.MarginLayoutParams marginItemParam = new ViewGroup.MarginLayoutParams(item_parm);

			int item_left = CommonUtil2.scaleForDensity(appContext, 0);
			int item_top = CommonUtil2.scaleForDensity(appContext, 0);
			int item_right = CommonUtil2.scaleForDensity(appContext, 0);
			int item_bottom = CommonUtil2.scaleForDensity(appContext, 13);

			if (i == 0) {
				item_top = CommonUtil2.scaleForDensity(appContext, 20);
			}

			marginItemParam.setMargins(item_left, item_top, item_right, item_bottom);
			button.setLayoutParams(new LayoutParams(marginItemParam));

			String desc = xmlModel.getEntryDescription(i);
			String imageUrl = xmlModel.getEntrySubtitle(i);

			if(CommonUtil2.isNotEmpty(desc) && CommonUtil2.isNotEmpty(imageUrl)) {
				Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), desc, appContext.getResources());
				CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawable, CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
			} else if(CommonUtil2.isNotEmpty(imageUrl)) {
				Drawable drawable = CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources());
				drawable.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
				CommonUtil2.setViewBackground(button, CommonUtil2.createSelectorDrawable(drawable, CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imageUrl, appContext.getResources())));
			}

			button.setId(i);
			button.setTag(xmlModel.getType(i));
			button.setTypeface(Typeface.MONOSPACE);
			button.setText(xmlModel.getEntryThumbnail(i));
			button.setTextColor(CommonUtil2.parseColor(xmlModel.getEntryImage(i)));

			if (CommonUtil2.isNotEmpty(xmlModel.getEntryLink(i))) {
				button.setTextSize(Integer.parseInt(xmlModel.getEntryLink(i)));
			}
			buttonLayout.addView(button);
		}
		// Unlike flexible01, these option buttons get clickListener directly.
		CommonUtil2.setButtonClickListeners(buttonLayout, clickListener);

		//Set data layout
		int index = 1;
		int len;
		// Traced case by case, the branches below reduce to two rules. Data starts at entry 0 when
		// the first entry has no ".png" and at entry 1 otherwise, and the last entry is included
		// only when it contains "!$". For example, 5 entries with an image menu and a last entry
		// of "Call;1234" give rows 1 to 3.
		String lastValue = dataList.get(dataList.size()-1);
		if (hasImage && !lastValue.contains("!$")) {
			len = dataList.size()-1;
		} else if (hasImage && lastValue.contains("!$")
				|| !hasImage && !hasNoImage && lastValue.contains("!$")) {
			len = dataList.size();
			index = 1;
		} else if (hasImage || hasNoImage || lastValue.contains("!$")) {
			if (hasNoImage && !lastValue.contains("!$")) {
				len = dataList.size()-1;
				index = 0;
			} else if (!hasNoImage || !lastValue.contains("!$")) {
				index = 0;
				len = 0;
			} else {
				len = dataList.size();
				index = 0;
			}
		} else {
			len = dataList.size()-1;
			index = 1;
		}

		LinearLayout boxLayout = new LinearLayout(appContext);

		LayoutParams boxParms = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		ViewGroup.MarginLayoutParams marginBoxParam = new ViewGroup.MarginLayoutParams(boxParms);

		marginBoxParam.setMargins(DisplayUtil.dpToPx(appContext, 10), DisplayUtil.dpToPx(appContext, 10),
				DisplayUtil.dpToPx(appContext, 10), DisplayUtil.dpToPx(appContext, 10));

		boxLayout.setLayoutParams(marginBoxParam);
		boxLayout.setOrientation(LinearLayout.VERTICAL);
		boxLayout.setBackgroundColor(Color.parseColor("#ffffff"));

		WiseLog.logDebug(TAG, "dataCellIdx : "+index);
		WiseLog.logDebug(TAG, "dataCellEnd : "+len);

		for(int i=index; i<len ;i++) {
			String [] dataTmp = dataList.get(i).split("\\^");
			ArrayList<String> tmpArrList1 = null;
			ArrayList<String> tmpArrList2 = null;

			for(int x=0; x<dataTmp.length; x++) {
				String [] strTmp = dataTmp [x].split(";");
				// Cells are sorted by part count: one part is a title, two parts a pair, and any
				// other count is skipped. "Key;" splits to one part, so here it becomes a title.
				if(strTmp.length == 1) {//title
					titleList.add(strTmp[0]);
				}
				else if(strTmp.length == 2) {// line
					if(tmpArrList1 == null)
						tmpArrList1 = new ArrayList<>();
					if(tmpArrList2 == null)
						tmpArrList2 = new ArrayList<>();
					WiseLog.logArray(strTmp);

					if(strTmp[1].contains("!$"))
					{
						String [] strTmpImg = strTmp[1].split("\\!\\$");
						WiseLog.logArray(strTmpImg);
						tagList.add(strTmpImg[1]);
						strTmp[1] = strTmpImg[1];
					}

					tmpArrList1.add(strTmp[0]);
					tmpArrList2.add(strTmp[1]);
				}
			}

			if(tmpArrList1 != null)
				dataArrList1.add(tmpArrList1);
			if(tmpArrList2 != null)
				dataArrList2.add(tmpArrList2);
		}

		WiseLog.logList(titleList);

		for(int i=0; i<dataArrList1.size(); i++) {
			WiseLog.logList(dataArrList1.get(i));
		}

		for(int i=0; i<dataArrList1.size(); i++) {
			WiseLog.logList(dataArrList2.get(i));
		}

		LinearLayout menuLayout = new LinearLayout(this);

		LinearLayout.LayoutParams menu_parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		menuLayout.setOrientation(LinearLayout.VERTICAL);
		menuLayout.setLayoutParams(menu_parm);

		WiseLog.logDebug(TAG, "titleList : "+titleList.size());
		for(int i=0; i<titleList.size(); i++) {
			if(i == 0) {
				LinearLayout spaceLayout = new LinearLayout(appContext);
				spaceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 44)));
				menuLayout.addView(spaceLayout);
			} else {
				LinearLayout spaceLayout = new LinearLayout(appContext);
				spaceLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 30)));
				menuLayout.addView(spaceLayout);
			}

			LinearLayout titleLayout = new LinearLayout(this);
			titleLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 78), 0));
			titleLayout.setOrientation(LinearLayout.VERTICAL);

			TextView titleText = new TextView(this);
			titleText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
			titleText.setText(titleList.get(i));
			titleText.setGravity(Gravity.CENTER_VERTICAL);
			titleText.setPadding(DisplayUtil.dpToPx(appContext, 16), 0, DisplayUtil.dpToPx(appContext, 16), 0);
			titleText.setTextColor(Color.parseColor("#333333"));
			titleText.setTypeface(Typeface.MONOSPACE);
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			titleText.setTypeface(titleText.getTypeface(), Typeface.BOLD);
			titleText.setMarqueeRepeatLimit(5);
			titleText.setSingleLine(true);
			titleText.setSelected(true);
			titleLayout.addView(titleText);

			LinearLayout paramLayout = new LinearLayout(this);
			paramLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
			paramLayout.setBackgroundColor(Color.parseColor("#EEEEEE"));
			paramLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout paramData1 = new LinearLayout(this);
			LinearLayout.LayoutParams paramLayout_Param = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 4.0f);
			paramLayout_Param.setMargins(DisplayUtil.dpToPx(appContext, 16), 0, 0, 0);
			paramData1.setLayoutParams(paramLayout_Param);
			paramData1.setOrientation(LinearLayout.VERTICAL);

			LinearLayout paramData2 = new LinearLayout(this);
			paramData2.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 6.0f));
			paramData2.setOrientation(LinearLayout.VERTICAL);

			ArrayList<String> dataArr1 = dataArrList1.get(i);
			ArrayList<String> dataArr2 = dataArrList2.get(i);

			for(int x=0; x<dataArr1.size(); x++) {
				LinearLayout.LayoutParams paramData_Param = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 64));

				TextView param_1 = new TextView(this);
				param_1.setLayoutParams(paramData_Param);
				param_1.setGravity(Gravity.CENTER_VERTICAL);
				param_1.setTextColor(Color.parseColor("#333333"));
				param_1.setTypeface(Typeface.MONOSPACE);
				param_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				TextView param_2 = new TextView(this);
				param_2.setLayoutParams(paramData_Param);
				param_2.setGravity(Gravity.CENTER_VERTICAL);
				param_2.setTextColor(Color.parseColor("#333333"));
				param_2.setTypeface(Typeface.MONOSPACE);
				param_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

				param_1.setText(dataArr1.get(x));
				param_2.setText(dataArr2.get(x));   

				paramData1.addView(param_1);
				paramData2.addView(param_2);
			}

			// The check image column is 80 dp wide, with 16 dp before it and 25 dp after, to the
			// right of the key and value columns.
			LinearLayout imagePart = new LinearLayout(this);
			LayoutParams ivParams = new LayoutParams(DisplayUtil.dpToPx(appContext, 80), LayoutParams.MATCH_PARENT, 0);
			ivParams.setMargins(DisplayUtil.dpToPx(appContext, 16), 0, DisplayUtil.dpToPx(appContext, 25), 0);
			imagePart.setLayoutParams(ivParams);
			imagePart.setOrientation(LinearLayout.HORIZONTAL);
			imagePart.setGravity(Gravity.CENTER_VERTICAL);

			ImageView productImage = new ImageView(this);
			productImage.setLayoutParams(new LayoutParams(DisplayUtil.dpToPx(appContext, 80), DisplayUtil.dpToPx(appContext, 80), 0));
			// toggles between the checked (imgArray[0]) and unchecked (imgArray[1]) image
			productImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isSelected = v.isSelected();
					ImageView imgView = (ImageView) v;
					if(isSelected)
					{
						imgView.setImageBitmap(((BitmapDrawable) CommonUtil2.loadDrawableFromFile(resourcePath,
								appContext.getContentResolver(), imgArray[1], appContext.getResources())).getBitmap());
						imgView.setSelected(false);
					}
					else
					{
						imgView.setImageBitmap(((BitmapDrawable) CommonUtil2.loadDrawableFromFile(resourcePath,
								appContext.getContentResolver(), imgArray[0], appContext.getResources())).getBitmap());
						imgView.setSelected(true);
					}
				}
			});
			// Each check image starts unselected and shows imgArray[1]. The loader must return a
			// BitmapDrawable for the cast, both here and in the click handler.
			productImage.setImageBitmap(((BitmapDrawable) CommonUtil2.loadDrawableFromFile(resourcePath, appContext.getContentResolver(), imgArray[1],
					appContext.getResources())).getBitmap());
			productImage.setSelected(false);
			// The tag is tagList.get(i), and the view joins checkViews in title order for onReady.
			productImage.setTag(tagList.get(i));
			checkViews.add(productImage);

			imagePart.addView(productImage);
			paramLayout.addView(paramData1);
			paramLayout.addView(paramData2);
			paramLayout.addView(imagePart);

			menuLayout.addView(titleLayout);

			LinearLayout lineLayout = new LinearLayout(this);
			lineLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 3), 0));
			lineLayout.setBackgroundColor(Color.parseColor("#5a5a5a"));
			menuLayout.addView(lineLayout);

			menuLayout.addView(paramLayout);
		}

		boxLayout.addView(menuLayout);

		//last data set
		LinearLayout bottomLayout;
		// Here the footer goes inside the scrolling box, after the tables, so it scrolls with them
		// instead of staying fixed.
		if(dataList.get(dataList.size()-1).split(";").length == 2) {
			bottomLayout = new LinearLayout(this);

			String [] strSplitDataTmp = dataList.get(dataList.size()-1).split(";");

			LayoutParams bottomParam = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(appContext, 156));
			ViewGroup.MarginLayoutParams marginBottomParam = new ViewGroup.MarginLayoutParams(bottomParam);

			marginBottomParam.setMargins(0, DisplayUtil.dpToPx(appContext, 48), 0, 0);
			
			bottomLayout.setLayoutParams(marginBottomParam);
			bottomLayout.setId(View.generateViewId());
			bottomLayout.setLayoutParams(marginBottomParam);
			bottomLayout.setId(View.generateViewId());

			int btnTextSize = DisplayUtil.dpToPx(appContext, 78);
			TextView telText = new TextView(this);
			telText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0));
			telText.setGravity(Gravity.CENTER);
			telText.setText(strSplitDataTmp[0] + " : " + strSplitDataTmp[1]);
			telText.setTextColor(Color.parseColor("#0c419a"));
			telText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(btnTextSize*0.57));
			telText.setTypeface(Typeface.MONOSPACE);
			telText.setTypeface(telText.getTypeface(),Typeface.BOLD);
			bottomLayout.addView(telText);
		} else {
			bottomLayout = null;
		}

		ScrollView scrollView = (ScrollView) ((LayoutInflater) appContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(CommonUtil2.getResourceId(appContext.getPackageName(), "layout", "activity_scrollview"), null);
		
		LinearLayout.LayoutParams scrollParms = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f);
		scrollParms.setMargins(DisplayUtil.dpToPx(appContext, 40), 0, DisplayUtil.dpToPx(appContext, 40), 0);

		scrollView.setBackgroundColor(Color.WHITE);
		scrollView.setLayoutParams(scrollParms);
		scrollView.addView(boxLayout);
		
		linearLayout.addView(scrollView);
		if (bottomLayout != null) {
			boxLayout.addView(bottomLayout);
		}
		linearLayout.addView(buttonLayout);
	}

	/**
	 * Looks at entry 0 only. If it contains ".png", every ';' part whose file is absent under the
	 * resource path is queued for download. Duplicates are removed, download tasks start, and the
	 * method returns true so the caller stops drawing; it returns false when nothing is missing.
	 */
	public boolean downloadMissingImages(ArrayList<String> dataList) {
		ArrayList<String> imageList = new ArrayList<>();
		
		// The loop covers index 0 only, and an entry 0 without ".png" is skipped, so nothing is
		// requested.
		for(int i=0; i<1; i++) {
			if (!dataList.get(i).contains(".png")) {
				continue;
			}
			String [] dataTmp = dataList.get(i).split(";");
			
			// Every ';' part is checked, including names that are not images.
			for (int j = 0; j < dataTmp.length; j++) {
				String maskFullPath = String.valueOf(CommonUtil2.buildResourcePath(resourcePath, dataTmp[j]));
				if (!new File(maskFullPath).exists()) {
					imageList.add(dataTmp[j]);
					WiseLog.logInfo(TAG, "["+dataTmp[j]+"] \ud30c\uc77c \uc5c6\uc74c \ud30c\uc77c \uc694\uccad");
				}
			}
		}

		// The HashSet removes duplicate names, and the list built from it has no fixed order.
		HashSet<String> hashSet = new HashSet<>(imageList);
		ArrayList<String> resultList = new ArrayList<>(hashSet);

		String menuName = getBaseInstance2().getMenuName();
		// The site info for the current URL supplies the host and update port for each task.
		SiteInfo siteInfo = getSiteInfoModel(this.getBaseInstance2().getCurrentUrl());

		if (resultList.size() > 0) {
			TemplateActivity.showProgress();

			WiseLog.logDebug(TAG, "===== DATA_XML \uc5c6\ub294 \uc774\ubbf8\uc9c0 \uac1c\uc218 : " + resultList.size());
			// With 10 or more files, ten tasks each take n/10 files from the front, plus one from
			// the tail per file while a remainder lasts. For n = 23: task 0 gets 0, 22, 1, 21;
			// task 1 gets 2, 20, 3; tasks 2 to 9 get two each, which covers all 23 once.
			int otherCnt = resultList.size()%10;

			if((resultList.size())/10>0)
			{
				int tmpCnt =0;
				// Ten tasks start when there are at least ten files, so downLoad rises by 10.
				for(int k=0;k<10;k++)
				{
					ArrayList<String> downList = new ArrayList<String>();
					
					if((resultList.size())/10>0)
					{
						for(int j=0;j<((resultList.size())/10);j++)
						{
							WiseLog.logError(TAG, "dd2 "+resultList.get((((resultList.size())/10)*10)+otherCnt-1));
							downList.add(resultList.get(tmpCnt));
							tmpCnt++;
							if(otherCnt!=0)
							{
								WiseLog.logDebug(TAG, "otherCnt = "+((((resultList.size())/10)*10)+otherCnt));
								WiseLog.logError(TAG, "dd " + resultList.get((((resultList.size())/10)*10)+otherCnt-1));
								downList.add(resultList.get((((resultList.size())/10)*10)+otherCnt-1));
								otherCnt--;
							}
						}
					}
					DownloadFileTask downloadFileTask = new DownloadFileTask(this, this, menuName, siteInfo.getSiteIp(), siteInfo.getSiteUpdatePort(), resourcePath, downList, "1");
					downloadFileTask.execute();
					downLoad++;
				}
			}
			else
			{
				// With fewer than ten files, each file gets its own task, and downLoad rises once
				// per file.
				for(int k=0;k<resultList.size();k++)
				{
					ArrayList<String> downList = new ArrayList<String>();
					downList.add(resultList.get(k));
					WiseLog.logError(TAG, "ss "+resultList.get(k));
					DownloadFileTask downloadFileTask = new DownloadFileTask(this, this, menuName, siteInfo.getSiteIp(), siteInfo.getSiteUpdatePort(), resourcePath, downList, "1");
					downloadFileTask.execute();
					downLoad++;
				}
			}
			// true tells the builder to return without drawing; the later rebuild runs this check
			// again.
			return true;
		}
		return false;
	}

	/**
	 * Posts to the row so the check runs after layout, once the text's line count is known. A row
	 * whose text takes more than two lines gets 20 above and below instead of its first margins.
	 * The cast holds because the rows were given LinearLayout params.
	 */
	public void adjustRowMargins(final int idx) {
		rowLayouts[idx].post(new Runnable() {
			@Override
			public void run() {
				WiseLog.logDebug(TAG, rowLayouts[idx].getHeight() + "height");
				WiseLog.logDebug(TAG, "" + CommonUtil2.scaleForDensity(appContext, rowLayouts[idx].getHeight()));
				WiseLog.logDebug(TAG, rowTexts[idx].getLineCount() + "line Count");
				WiseLog.logDebug(TAG, rowTexts[idx].getLineHeight() + "line getLineHeight");

				if (rowTexts[idx].getLineCount() > 2) {
					LinearLayout row = rowLayouts[idx];

					LayoutParams params = (LinearLayout.LayoutParams) row.getLayoutParams();
					params.setMargins(0, CommonUtil2.scaleForDensity(appContext, 20), 0, CommonUtil2.scaleForDensity(appContext, 20));
					row.setLayoutParams(params);
				}
			}
		});
	}

	/**
	 * Rebuilds the screen after a file update, and hides the progress indicator even if the
	 * rebuild throws.
	 */
	@Override
	public void onUpdateFinished() {
		WiseLog.logError(TAG, "onChangeData()onChangeData()onChangeData()");
		try {
			populateLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
		TemplateActivity.hideProgress();
	}

	/**
	 * Range changes need no action here; only offset changes drive the download countdown.
	 */
	@Override
	public void onRangeChanged(int current, int total) {}

	/**
	 * Counts one finished download task. When the count reaches zero, the screen is rebuilt and
	 * progress is hidden; 10 started tasks rebuild on the tenth call. Calls past zero drive the
	 * count negative, and no rebuild follows them.
	 */
	@Override
	public void onOffsetChanged(int current, int total) {
		downLoad--;
		WiseLog.logDebug(TAG, "====== downLoad count = " + downLoad);
		if (downLoad == 0) {
			try {
				populateLayout();
			} catch (Exception e) {
				e.printStackTrace();
			}
			TemplateActivity.hideProgress();
		}
	}

    /**
     * In ibksearch mode, row margins are adjusted on the first resume only, and isPause then
     * blocks later resumes; rows that were never built are skipped.
     */
    @Override
	protected void onResume() {
		super.onResume();
		if (xmlModel.getShortkeyPath().toLowerCase().equals("ibksearch") && !isPause) {
			for (int i = 0; i < rowLayouts.length; i++) {
				if (rowLayouts[i] != null) {
					adjustRowMargins(i);
				}
			}
			isPause = true;
		}
    }
		
}
