/*
 * Builds a three-column grid of image buttons inside a scroll view for a template screen, from the
 * shared controller's entries or, when the template code contains "variable", from the name and
 * title records of the parsed data. In the variable case, populateLayout first checks that each
 * ';'-separated path named in the titles exists on disk. If any are missing, it starts download
 * tasks, raises myInt once per task and builds nothing yet. onOffsetChanged lowers that counter
 * and rebuilds the layout when it reaches zero, and onUpdateFinished rebuilds after a file update.
 * A failed rebuild opens the connection error screen and finishes this activity.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.DownloadFileTask;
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
import kr.co.sellefen.wiseportal.library.template.customview.InfoBoardView;

public class Template03 extends BaseTemplate implements FileUpdateTask.UpdateListener
					, RangeListener{

	private static final String TAG = Template03.class.getSimpleName();

	/**
	 * Fields below are filled at the start of each populateLayout call so that helper code and
	 * later calls read the same screen state.
	 */
	SiteInfo siteInfo;
	String templateName;
	Activity activity;
	ParsedData dataSource;
	Context context;
	View contentLayout;
	TemplateData templateData;
	String basePath;
	View.OnClickListener clickListener2;

	/**
	 * Number of download tasks started by populateLayout that onOffsetChanged has not yet counted
	 * down.
	 */
	private int myInt = 0;

	/**
	 * Adds a full-width info board to parent. Callers add it before the scroll view, so it sits
	 * above the grid. Its text starts empty, white at size 15, offset 15dp down, with a 10000 ms
	 * refresh interval.
	 */
	private void addInfoBoard(LinearLayout parent){
		InfoBoardView infoBoard = new InfoBoardView(context);
		FrameLayout.LayoutParams iparam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
		infoBoard.setLayoutParams(iparam);
		int rs_id = WMPCommon.getResourceId(context.getPackageName(), "drawable", "wating_better");
		infoBoard.setImageDrawable(context, rs_id);
		infoBoard.setText("");
		infoBoard.setTextSize(15);
		infoBoard.setTextColor(Color.WHITE);

		infoBoard.setTextXY(0, DisplayUtil.dpToPx(context, 15));
		infoBoard.setRefreshInterval(10000L);

		parent.addView(infoBoard);
	}

	/**
	 * Fills the container with id 1 in the template layout. In the variable case it either starts
	 * downloads for missing files and returns, or builds the grid. Otherwise it builds the grid
	 * straight from fieldcount entries.
	 */
	@SuppressLint("NewApi")
	@Override
	public void populateLayout() {
		// Pan the window rather than resize it when the soft keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		LinearLayout parentLayout = (LinearLayout) getBaseInstance2().getTemplateLayout().findViewById(1);
		siteInfo = getSiteInfoModel(getBaseInstance2().getCurrentUrl());

		templateName = getBaseInstance2().getMenuName();
		activity = this;
		dataSource = getBaseInstance2().getParsedData();
		context = getBaseContext();
		contentLayout = parentLayout;
		templateData = getBaseInstance2().getController();
		basePath = getBaseInstance2().getCurrentUrl();
		clickListener2 = clickListener;

		// code selects the branch, shortkeyPath decides whether an info board is added, and
		// fieldcount sets the grid size in the non-variable branch.
		String code = templateData.getCode();
		String shortkeyPath = templateData.getShortkeyPath();
		int fieldcount = templateData.getFieldCount();

		StringBuffer dataTextSb = new StringBuffer("");
		ArrayList<String> datapathList = new ArrayList<String>();
		ArrayList<String> dataCodeList = new ArrayList<String>();

		// Only this branch reads parsed data. If dataSource is null, nothing is built.
		if (code.contains("variable")) {
			if(dataSource != null){
				// Names line up by index with titles. Each one later becomes a button tag and
				// overwrites that entry's title.
				dataCodeList.addAll(dataSource.getNames());
				if(dataCodeList.size() > 0){
					for(int i=0; i<dataCodeList.size(); i++){
						WiseLog.logError(TAG, "dataCodeList.get(i) " + dataCodeList.get(i));
					}
				}

				// Each title is a ';'-separated list of resource paths. For example, "a.png;b.png"
				// makes two existence checks against basePath, and every missing segment is queued
				// for download.
				datapathList.addAll(dataSource.getTitles());
				if(datapathList.size() > 0){
					ArrayList<String> downloadCheck = new ArrayList<String>();
					for(int i=0; i<datapathList.size(); i++){
						dataTextSb.append(datapathList.get(i));
						for(int j=0; j<datapathList.get(i).split(";").length; j++){
							String datapath = datapathList.get(i).split(";")[j];
							String ndata = CommonUtil2.buildResourcePath(basePath, datapath);
							File file = new File(ndata);
							if(!file.exists()){
								downloadCheck.add(datapath);
								WiseLog.logInfo(TAG, "[" + datapath+"]" + " 파일 없음 파일 요청");
							}

							String code_folder = CommonUtil2.buildWisemobileDirUrl(basePath);
							code_folder = String.valueOf(code_folder);
						}
					}

					// Duplicate paths are requested only once. uniqueList follows the HashSet's
					// iteration order, not the order of the titles.
					Set<String> uniqueNum = new HashSet<String>(downloadCheck);
					ArrayList<String> uniqueList = new ArrayList<String>(uniqueNum);
					if(uniqueList.size() > 0){
						TemplateActivity.showProgress();
						WiseLog.logDebug(TAG, "===== DATA_XML 없는 이미지 개수 : "+uniqueList.size());

						// Missing files are requested in up to 10 download tasks
						int remainder = uniqueList.size() % 10;
						int listDivCnt = uniqueList.size() / 10;

						int cnt = 0;

						// With ten or more missing files, exactly ten tasks are started and each
						// path goes into one task. For 23 paths, size/10 is 2 and remainder is 3.
						// Task 0 gets indices 0, 22, 1, 21, task 1 gets 2, 20, 3, and tasks 2 to 9
						// get two consecutive indices each.
						if(listDivCnt > 0){
							for(int i=0; i<10; i++){
								ArrayList<String> downLoadPathList = new ArrayList<String>();

								if(uniqueList.size() / 10 > 0){
									for(int j=0; j<uniqueList.size() / 10; j++){
										WiseLog.logError(TAG, "dd2 " + uniqueList.get(((uniqueList.size() / 10) * 10) + remainder - 1));
										downLoadPathList.add(uniqueList.get(cnt));
										cnt++;

										if(remainder != 0){
											int otherCnt = ((uniqueList.size() / 10) * 10) + remainder;
											WiseLog.logDebug(TAG, "otherCnt = " + otherCnt);
											WiseLog.logError(TAG, "dd " + uniqueList.get(((uniqueList.size() / 10) * 10) + remainder - 1));
											downLoadPathList.add(uniqueList.get(((uniqueList.size() / 10) * 10) + remainder - 1));
											remainder--;
										}
									}
								}

								// Each task gets the site address, update port, base path and its
								// own path list.
								new DownloadFileTask(this, this, templateName, siteInfo.getSiteIp(), siteInfo.getSiteUpdatePort(), basePath,
										downLoadPathList, "1").execute();
								myInt++;
							}
						} else {
							for(int i=0; i<uniqueList.size(); i++){
								ArrayList<String> downLoadPathList = new ArrayList<String>();

								downLoadPathList.add(uniqueList.get(i));
								WiseLog.logError(TAG, "ss " + uniqueList.get(i));
								new DownloadFileTask(this, this, templateName, siteInfo.getSiteIp(), siteInfo.getSiteUpdatePort(), basePath,
										downLoadPathList, "1").execute();
								myInt++;
							}
						}
					} else {
						dataTextSb.append("");
						String str = dataTextSb.toString(); // 전달받은 텍스트;규격;파일명(URL)
						WiseLog.logError(TAG, datapathList.size() + " dataTextSb.toString() " + dataTextSb.toString());
		
						// Rows are a ceiling of size / 3. For example, 7 titles give 3 rows, and
						// the last row holds one visible button and two invisible cells.
						int size = datapathList.size();
						int groupSize = 3;
		
						LinearLayout vTable = new LinearLayout(context);
						vTable.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
								LinearLayout.LayoutParams.FILL_PARENT, 0));
						vTable.setOrientation(LinearLayout.VERTICAL);
						vTable.setGravity(Gravity.CENTER_HORIZONTAL);
		
						int rowCnt;
						if (size % groupSize == 0) {
							rowCnt = size / groupSize;
						} else {
							rowCnt = size / groupSize + 1;
						}
		
						CustomButton item;
		
						int cnt = 0;
		
						for (int i = 0; i < rowCnt; i++) {
							LinearLayout row = new LinearLayout(context);
							row.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, 0));
							row.setOrientation(LinearLayout.HORIZONTAL);
							row.setGravity(Gravity.CENTER_HORIZONTAL);
		
							row.setBaselineAligned(false);
		
							// Each cell is a 280dp square. Only the first row gets a 40dp top
							// margin, the third column has no right margin, and every cell keeps a
							// 28dp bottom margin.
							for (int j = 0; j < groupSize; j++) {
								item =  new CustomButton(context);
		
								int bWidth = DisplayUtil.dpToPx(context, 280);
								int bHeight = DisplayUtil.dpToPx(context, 280);
		
								LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(bWidth,
										bHeight, 0);
								ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(btnParams);
		
								int left_margin = DisplayUtil.dpToPx(context, 0);
								int top_margin = DisplayUtil.dpToPx(context, 40);
								int right_margin = DisplayUtil.dpToPx(context, 20);
								int bottom_margin = DisplayUtil.dpToPx(context, 28);
		
								if (i != 0) {
									top_margin = DisplayUtil.dpToPx(context, 0);
								}
		
								if (j == 2) {
									right_margin = DisplayUtil.dpToPx(context, 0);
								}
		
								marginParams.setMargins(left_margin, top_margin, right_margin, bottom_margin);
								LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(marginParams);
		
								item.setLayoutParams(btnParams2);
		
								// cnt equals i * 3 + j, so the controller entry, title and name at
								// this index all describe the same button.
								if (cnt < size) {
									item.setId(cnt);
		
									String numStr = templateData.getEntryDescription(cnt);
									String overStr = templateData.getEntrySubtitle(cnt);
									Drawable d;
									Drawable dd;

									// A description image and a subtitle image together give a
									// two-state selector background.
									if (CommonUtil2.isNotEmpty(numStr) && CommonUtil2.isNotEmpty(overStr)) {
		
										if (code.contains("variable")) {
		
											// Layered drawables combine the entry image with the
											// first two ';' segments of the title, so each title
											// needs at least two segments.
											d = CommonUtil2.loadLayeredDrawable(basePath, context.getContentResolver(), numStr, datapathList.get(i * 3 + j).split(";")[0], datapathList.get(i * 3 + j).split(";")[1],
													context.getResources());
											dd = CommonUtil2.loadLayeredDrawable(basePath, context.getContentResolver(), overStr,
													datapathList.get(i * 3 + j).split(";")[0], datapathList.get(i * 3 + j).split(";")[1], context.getResources());
		
											// The data name becomes both the click tag and the
											// entry title at this index.
											item.setTag(dataCodeList.get(i * 3 + j));
		
											templateData.setEntryTitle(i * 3 + j, dataCodeList.get(i * 3 + j));
		
										} else {
		
											d = CommonUtil2.loadDrawableFromFile(basePath, context.getContentResolver(), numStr, context.getResources());
											dd = CommonUtil2.loadDrawableFromFile(basePath, context.getContentResolver(), overStr, context.getResources());
		
											item.setTag(templateData.getType(cnt));
										}
		
										StateListDrawable drawbt = CommonUtil2.createSelectorDrawable(d, dd);
										CommonUtil2.setViewBackground(item, drawbt);
		
									} else if(WMPCommon.hasValue(overStr)){
		
										d = CommonUtil2.loadDrawableFromFile(basePath, context.getContentResolver(), overStr, context.getResources());
										d.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
										dd = CommonUtil2.loadDrawableFromFile(basePath, context.getContentResolver(), overStr, context.getResources());
		
										Drawable drawbt = CommonUtil2.createSelectorDrawable(d, dd);
										CommonUtil2.setViewBackground(item, drawbt); 
		
									}
		
									// Text comes from getEntryThumbnail and colour from
									// getEntryImage. Text size is parsed from getEntryLink, which
									// must then be an integer string or parseInt throws.
									item.setText(templateData.getEntryThumbnail(cnt));
									item.setTextColor(CommonUtil2.parseColor(templateData.getEntryImage(cnt)));
		
									if (CommonUtil2.isNotEmpty(templateData.getEntryLink(cnt))) {
										item.setTextSize(Integer.parseInt(templateData.getEntryLink(cnt)));
									}
		
								} else {
									// Cells past the last entry stay invisible but keep their
									// space, so columns stay aligned.
									item.setVisibility(View.INVISIBLE);
								}
		
								row.addView(item);
								cnt++;
							}
		
							vTable.addView(row);
						}
		
						// 테이블 한칸 고정하고 나머지에 스크롤 적용한다.

						LayoutInflater inflater = (LayoutInflater) context
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						int id = CommonUtil2.getResourceId(context.getPackageName(), "layout", "activity_scrollview");
						// The view is inflated with no parent; the layout params set below size it
						// inside parentLayout.
						ScrollView scrollView = (ScrollView) inflater.inflate(id, null);
		
						scrollView.setScrollbarFadingEnabled(false);
		
						id = CommonUtil2.getResourceId(context.getPackageName(), "style", "scrollbar_shape_style");
						scrollView.setScrollBarStyle(id);
		
						// Zero height with weight 1 lets the scroll view take whatever space is
						// left under the info board.
						scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		
						scrollView.addView(vTable);
						if(shortkeyPath.contains("infoboard")){
							addInfoBoard(parentLayout);
						}

						parentLayout.addView(scrollView);
		
						// Attaches the shared click listener to the buttons under parentLayout.
						// The ids and tags set above identify which cell was pressed.
						CommonUtil2.setButtonClickListeners(parentLayout, clickListener2);
					}
				}
			}
		}
		else
		{
			// Same grid layout as above, but sized by fieldcount from the controller instead of by
			// parsed data titles.
			int size = fieldcount;
			int groupSize = 3;

			LinearLayout vTable = new LinearLayout(context);
			vTable.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT, 0));
			vTable.setOrientation(LinearLayout.VERTICAL);
			vTable.setGravity(Gravity.CENTER_HORIZONTAL);

			int rowCnt;
			if (size % groupSize == 0) {
				rowCnt = size / groupSize;
			} else {
				rowCnt = size / groupSize + 1;
			}

			CustomButton item;

			int cnt = 0;

			for (int i = 0; i < rowCnt; i++) {
				LinearLayout row = new LinearLayout(context);
				row.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 0));
				row.setOrientation(LinearLayout.HORIZONTAL);
				row.setGravity(Gravity.CENTER_HORIZONTAL);

				row.setBaselineAligned(false);

				for (int j = 0; j < groupSize; j++) {
					item =  new CustomButton(context);

					int bWidth = DisplayUtil.dpToPx(context, 280);
					int bHeight = DisplayUtil.dpToPx(context, 280);

					LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(bWidth,
							bHeight, 0);
					ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(btnParams);

					int left_margin = DisplayUtil.dpToPx(context, 0);
					int top_margin = DisplayUtil.dpToPx(context, 40);
					int right_margin = DisplayUtil.dpToPx(context, 20);
					int bottom_margin = DisplayUtil.dpToPx(context, 28);

					if (i != 0) {
						top_margin = DisplayUtil.dpToPx(context, 0);
					}

					if (j == 2) {
						right_margin = DisplayUtil.dpToPx(context, 0);
					}

					marginParams.setMargins(left_margin, top_margin, right_margin, bottom_margin);
					LinearLayout.LayoutParams btnParams2 = new LinearLayout.LayoutParams(marginParams);

					item.setLayoutParams(btnParams2);

					if (cnt < fieldcount) {
						item.setId(cnt);

						String numStr = templateData.getEntryDescription(cnt);
						String overStr = templateData.getEntrySubtitle(cnt);

						// On API 21 and later, the default press animator is removed from the
						// button.
						int sdkCheck = Build.VERSION.SDK_INT;
				        if (sdkCheck >= Build.VERSION_CODES.LOLLIPOP) {
				            item.setStateListAnimator(null);
				        }

						Drawable d;
						Drawable dd;

						if (code.contains("variable")) {

							d = CommonUtil2.loadLayeredDrawable(basePath, context.getContentResolver(), numStr, datapathList.get(i * 3 + j).split(";")[0], datapathList.get(i * 3 + j).split(";")[1],
									context.getResources());
							dd = CommonUtil2.loadLayeredDrawable(basePath, context.getContentResolver(), overStr,
									datapathList.get(i * 3 + j).split(";")[0], datapathList.get(i * 3 + j).split(";")[1], context.getResources());

							item.setTag(dataCodeList.get(i * 3 + j));

							templateData.setEntryTitle(i * 3 + j, dataCodeList.get(i * 3 + j));

						} else {

							d = CommonUtil2.loadDrawableFromFile(basePath, context.getContentResolver(), numStr, context.getResources());
							dd = CommonUtil2.loadDrawableFromFile(basePath, context.getContentResolver(), overStr, context.getResources());

							item.setTag(templateData.getType(cnt));

							// Unchecked entries, and entries with neither image, are hidden but
							// still occupy their cell.
							if(!templateData.getCheckedFlag(cnt)){
								item.setVisibility(View.INVISIBLE);
                            }

							if(TextUtils.isEmpty(numStr) && TextUtils.isEmpty(overStr)){
								item.setVisibility(View.INVISIBLE);
                            }
						}

						StateListDrawable drawbt;
						// If the subtitle image exists on disk, it replaces both states, with one
						// copy dimmed. Otherwise the description and subtitle drawables form the
						// selector.
						if(WMPCommon.hasValue(overStr) && new File(CommonUtil2.buildResourcePath(basePath, overStr)).exists()){

							d = CommonUtil2.loadDrawableFromFile(basePath, context.getContentResolver(), overStr, context.getResources());
							d.setColorFilter(0xFF959595, PorterDuff.Mode.MULTIPLY);
							dd = CommonUtil2.loadDrawableFromFile(basePath, context.getContentResolver(), overStr, context.getResources());

							drawbt = CommonUtil2.createSelectorDrawable(d, dd);
							CommonUtil2.setViewBackground(item, drawbt);

						} else {

							drawbt = CommonUtil2.createSelectorDrawable(d, dd);

						}
						CommonUtil2.setViewBackground(item, drawbt);

						item.setText(templateData.getEntryThumbnail(cnt));
						item.setTextColor(CommonUtil2.parseColor(templateData.getEntryImage(cnt)));

						if (CommonUtil2.isNotEmpty(templateData.getEntryLink(cnt))) {
							// getEntryLink must hold an integer string here as well.
							item.setTextSize(Integer.parseInt(templateData.getEntryLink(cnt)));
						}

					} else {

						item.setVisibility(View.INVISIBLE);

					}

					row.addView(item);
					cnt++;
				}

				vTable.addView(row);
			}

//			테이블 한칸 고정하고 나머지에 스크롤 적용한다.

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			int id = CommonUtil2.getResourceId(context.getPackageName(), "layout", "activity_scrollview");
			ScrollView scrollView = (ScrollView) inflater.inflate(id, null);

			scrollView.setScrollbarFadingEnabled(false);

			id = CommonUtil2.getResourceId(context.getPackageName(), "style", "scrollbar_shape_style");
			scrollView.setScrollBarStyle(id);

			scrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

			scrollView.addView(vTable);
			if(shortkeyPath.contains("infoboard")){
				addInfoBoard(parentLayout);
			}
			parentLayout.addView(scrollView);

			CommonUtil2.setButtonClickListeners(parentLayout, clickListener2);
		}

		
	}

	/**
	 * Gives parsed data an empty default when none exists. It installs the default layout before
	 * setContentView, because populateLayout later finds its container by id 1. It also sets
	 * referrer "3" and registers this activity as FileUpdateTask's update listener.
	 */
	@Override
	public void initContentView() {

		if (getBaseInstance2().getParsedData() == null) {
			getBaseInstance2().setParsedData(new ParsedData());
		}
		getBaseInstance2().setTemplateLayout(new DefalutTemplateLayout(this));
		setContentView(getBaseInstance2().getTemplateLayout());
		
		getBaseInstance2().setReferrer("3");
		FileUpdateTask.setUpdateListener(this);
	}

	/**
	 * Rebuilds the screen after a file update. The progress indicator is dismissed even when the
	 * rebuild fails.
	 */
	@Override
	public void onUpdateFinished() {
		WiseLog.logError(TAG, "onChangeData()onChangeData()onChangeData()");
		try {
			populateLayout();
		} catch (Exception e) {
			e.printStackTrace();
			showConnectError();
		}
		TemplateActivity.dismissProgress();

	}

	@Override
	public void onRangeChanged(int x, int scale) {

	}

	/**
	 * Ignores x and y and counts down one download. For example, after three tasks, the third call
	 * rebuilds the layout. On failure it returns without dismissing progress, since the activity
	 * is finishing.
	 */
	@Override
	public void onOffsetChanged(int x, int y) {
		myInt--;
		WiseLog.logDebug(TAG, "====== downLoad count = "+myInt);
		if(myInt == 0){
			try {
				populateLayout();
			} catch (Exception e) {
				e.printStackTrace();
				showConnectError();

				return;
			}
			TemplateActivity.dismissProgress();
		}
	}

	// 화면 구성에 실패하면 연결 오류 화면으로 이동
	private void showConnectError() {
		// Opens the error screen in a new task, clearing activities above it, with extra "type"
		// set to 1, then finishes this activity.
		Intent intent = new Intent(getApplicationContext(), ConnectErrorActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("type", 1);
		startActivity(intent);
		finish();
	}


}
