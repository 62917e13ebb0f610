/*
 * Shows a PDF guide downloaded from a server in a page-by-page viewer, and lets the user save it,
 * fetch a related clause file, or open product and home HTML screens. onCreate reads a JSON
 * "selectInfo" parameter into fields, builds the viewer, binds the views, then starts an AsyncTask
 * that POSTs to the guide server and writes the response to disk; on success it builds a one-item
 * page list and opens page 1. Paging runs on worker threads: nextPage and prevPage move
 * currentPage or pageItemIndex, openDocument restarts the native engine through MAPJNI on the
 * item's path, and showPage posts a message whose handler moves the viewer. A nonzero pageCount
 * means the native engine holds an open document, which is ended before another is started and
 * again in onDestroy. One progressDialog field is shared by every step, and each step replaces or
 * dismisses it.
 */
package com.zenratix.customer.mobile.service.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennedor.pdfform.engine.MAPJNI;
import com.rennedor.pdfform.engine.OnCompletePageListener;
import com.rennedor.pdfform.engine.OnGestureListener;
import com.rennedor.pdfform.engine.OnInitializeListener;
import com.rennedor.pdfform.engine.OnScaleStateListener;
import com.rennedor.pdfform.engine.OnScrollStateListener;
import com.rennedor.pdfformviewer.engine.PDFInfo;
import com.rennedor.pdfformviewer.engine.PDFPager;
import com.rennedor.pdfformviewer.engine.PDFViewer;
import com.zenratix.customer.mobile.R;

import external.library.bridge.web.shared.model.ErrorDetail;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import client.android.library.core.common.MorpheusConfig;
import client.android.library.core.common.PayloadBuffer;
import client.android.library.core.common.RequestParams;
import app.client.android.library.core.control.DefaultController;
import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFViewActivity extends AbstractActivity {

	private RelativeLayout pdfLayout, underlineLayout;
	private RelativeLayout topBar;
	private LinearLayout footerLayout;

	private TextView titleView;
	private Button homeButton;
	private Button closeButton;
	private TextView pageView;
	private Button prevButton;
	private Button nextButton;
	private Button downloadButton;
	private Button downloadPdfButton;

	private TextView callButton;
	private TextView emailButton;
	private TextView visitButton;
	private TextView calcButton;

	/**
	 * Documents to page through; buildPageList fills it with the downloaded guide only, and
	 * pageItemIndex indexes into it.
	 */
	ArrayList<PageItem> pageItems;
	private String title = "";

	private ProgressDialog progressDialog;
	private AsyncTask<Object, Void, Boolean> downloadTask;

	private PDFViewer pdfViewer = null;

	/**
	 * currentPage is 1-based; pageCount of 0 means no document is open in the native engine, and
	 * openDocument and onDestroy test it before ending one.
	 */
	private int currentPage = 1;
	private int pageCount = 0;
	private int pageItemIndex = 0;
	private PDFInfo pdfInfo;

	/**
	 * filePath is the path last opened by openDocument; localPath is set by the download task only
	 * for "GUIDE" downloads, stays null until then, and is read by buildPageList and
	 * saveFileToDownloads.
	 */
	private String filePath = new String("");
	private String localPath = null;

	private String guideSeq = "";
	private String branchCode = "";
	private String employeeNo = "";
	private String fromKind = "";

	private String categoryType = "";
	private String productCode = "";
	/**
	 * Set by downloadClause and read in onPostExecute, so a clause download ends with a toast
	 * instead of reopening the viewer.
	 */
	private Boolean isClause = false;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the activity; message 4 carries the target page in arg2, and any other
	 * message goes to the default handling.
	 */
	private Handler pageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;

			switch (what) {
			case 4:
				final int page = msg.arg2;

				new Thread(new Runnable() {
					public void run() {
						movePdfPage(page);
						// Closes the dialog opened by nextPage, prevPage or resetToFirstPage, only
						// after the viewer has moved.
						dismissProgress();
					}
				}).start();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * One listener serves every button and dispatches on view id; dialog ids 1 and 3 are the
	 * save-guide and download-clause confirmations built in onCreateDialog.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.downBtn:
				showDialog(1);
				break;

			case R.id.downPdfBtn:
				showDialog(3);
				break;

			case R.id.homeBtn:
				openHomeScreen();
				break;

			case R.id.closeBtn:
				onBackPressed();
				break;

			case R.id.nextBtn:
				nextPage();
				break;

			case R.id.prevBtn:
				prevPage();
				break;

			// The four footer buttons share one method, which picks the target screen from the id.
			case R.id.btnCall:
			case R.id.btnEmail:
			case R.id.btnVisit:
			case R.id.btnCalc:
				openProductPage(v.getId());
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Alias of this for anonymous classes, where this would mean the inner object.
	 */
	private Activity activity = this;

	@Override
	public void onFinishedCaptureView() {
	}

	@Override
	public void onApplicationWillTerminate() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {
		super.onConfigurationChanged(newConfiguration);

		// Needs initViewer to have run, since pdfViewer is only created there.
		pdfViewer.configurationChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.controlview);

		setActivityOrientation();

		// selectInfo is URL-decoded JSON; a missing key makes getString throw, so later keys are
		// skipped and their fields keep the empty-string defaults.
		RequestParams params = new RequestParams(getParamsString());
		String selectInfo = (String) params.getDecoded("selectInfo", "UTF-8");
		String ip_port = "";
		String down_page = "";
		String file_path = "";
		String file_name_new = "";
		String file_name_org = "";

		try {
			JSONObject obj = new JSONObject(selectInfo);
			ip_port = obj.getString("GUIDE_IP_PORT");
			down_page = obj.getString("GUIDE_FILE_DOWN_PAGE");
			file_path = obj.getString("GUIDE_FILE_PATH");
			file_name_new = obj.getString("GUIDE_FILE_NM_NEW");
			file_name_org = obj.getString("GUIDE_FILE_NM_ORG");

			categoryType = obj.getString("CATEGORY_TYPE_CD");
			title = obj.getString("GUIDE_NM");

			guideSeq = obj.getString("GUIDE_SEQ");
			// Fixed value sent with every download report from requestGuideDownload.
			fromKind = "AK";
			branchCode = obj.getString("BR_CD");
			employeeNo = obj.getString("EMP_NO");
			productCode = obj.getString("PROD_CD");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Order matters: bindViews adds pdfViewer to the layout, so initViewer comes first;
		// setListeners needs the bound buttons; the download comes last because its completion
		// enables those buttons.
		initViewer();
		bindViews();
		setListeners();

		// Kind "GUIDE" makes the task store the written file in localPath and put it in the temp
		// directory.
		startDownload(ip_port, down_page, file_path, file_name_new, file_name_org, "GUIDE");
	}

	@Override
	public void onRestoreActivity(RequestParams restoreData) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();

		if (pageCount != 0) {
			pageCount = 0;
			MAPJNI.ghmend();
		}
		// Deletes the temp directory the guide was downloaded into.
		cleanTempDir();

		pdfViewer.Clean();
		pdfInfo.Clean();

		System.gc();
	}

	@Override
	public void onBackPressed() {
		// Navigation back goes through the controller with empty parameters rather than the
		// default activity finish.
		RequestParams params = new RequestParams();
		DefaultController.getInstance().goBackWithParams(params, "DEFAULT");
	}

	/**
	 * The viewer's listeners are registered only once it reports it is initialized; it then fits
	 * width, enables zoom, and maps a left swipe to the next page and a right swipe to the
	 * previous one.
	 */
	private void initViewer() {
		pdfInfo = new PDFInfo(this);
		pdfViewer = new PDFViewer(this);

		pdfViewer.setInitializeListener(new OnInitializeListener() {
			public void onInitialized() {
				pdfViewer.screenFitWidth();
				pdfViewer.setZoomMode(true);

				pdfViewer.setCompletePageListener(new OnCompletePageListener() {

					public void onCompletedPage() {
						// Label as "current/total", e.g. "3/12", refreshed each time a page
						// finishes rendering.
						pageView.setText(currentPage + "/" + pageCount);
					}

				});

				pdfViewer.setScrollStateListener(new OnScrollStateListener() {

					public void onScroll(int first, int last) {
					}

					public void onScrollStateChanged(int state) {
					}

				});

				pdfViewer.setScaleStateListener(new OnScaleStateListener() {

					public void onScale(float scale) {
					}

				});

				pdfViewer.setGestureListener(new OnGestureListener() {

					public void onSingleTap() {
					}

					public void onDoubleTap() {
					}

					public void onSwipeLeft() {
						nextPage();
					}

					public void onSwipeRight() {
						prevPage();
					}

				});
			}
		});

	}

	private boolean isLastPage() {
		if (currentPage == pageCount) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * With the single item buildPageList adds, size - 1 is 0, so index 0 counts as both first and
	 * last document and paging stops at the document's own ends.
	 */
	private boolean isLastDocument() {
		if (pageItemIndex == pageItems.size() - 1) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isFirstPage() {
		if (currentPage == 1) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isFirstDocument() {
		if (pageItemIndex == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Navigation and download buttons start disabled and are enabled by the download task only
	 * when the file is written.
	 */
	private void bindViews() {
		pdfLayout = (RelativeLayout) findViewById(R.id.rlPdfLayout);
		underlineLayout = (RelativeLayout) findViewById(R.id.rlUnderlineLayout);

		topBar = (RelativeLayout) findViewById(R.id.topBar);

		this.titleView = (TextView) findViewById(R.id.tvTitle);

		homeButton = (Button) findViewById(R.id.homeBtn);
		closeButton = (Button) findViewById(R.id.closeBtn);
		pageView = (TextView) findViewById(R.id.tvPage);

		nextButton = (Button) findViewById(R.id.nextBtn);
		prevButton = (Button) findViewById(R.id.prevBtn);
		downloadButton = (Button) findViewById(R.id.downBtn);
		downloadPdfButton = (Button) findViewById(R.id.downPdfBtn);

		downloadButton.setEnabled(false);
		downloadPdfButton.setEnabled(false);
		prevButton.setEnabled(false);
		nextButton.setEnabled(false);

		// A product code given as the text "null" is treated like no product code.
		if (productCode != null && !"null".equals(productCode)) {
			Logger2.debug("prodCd", "prodCd not null");
			callButton = (TextView) findViewById(R.id.btnCall);
			emailButton = (TextView) findViewById(R.id.btnEmail);
			visitButton = (TextView) findViewById(R.id.btnVisit);
			calcButton = (TextView) findViewById(R.id.btnCalc);

			callButton.setOnClickListener(clickListener);
			emailButton.setOnClickListener(clickListener);
			visitButton.setOnClickListener(clickListener);
			calcButton.setOnClickListener(clickListener);

		} else {
			Logger2.debug("prodCd", "prodCd = null");

			// Without a product the footer buttons are cleared, disabled and hidden, the underline
			// layout is pinned to the parent bottom, and the PDF area gets a bottom margin of 53
			// pixels in its place.
			callButton = (TextView) findViewById(R.id.btnCall);
			emailButton = (TextView) findViewById(R.id.btnEmail);
			visitButton = (TextView) findViewById(R.id.btnVisit);
			calcButton = (TextView) findViewById(R.id.btnCalc);

			footerLayout = (LinearLayout) findViewById(R.id.footer);

			callButton.setText("");
			callButton.setEnabled(false);

			emailButton.setText("");
			emailButton.setEnabled(false);

			visitButton.setText("");
			visitButton.setEnabled(false);

			calcButton.setText("");
			calcButton.setEnabled(false);

			footerLayout.setVisibility(View.GONE);

			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) underlineLayout.getLayoutParams();
			// RelativeLayout.LayoutParams.removeRule needs API level 17 or later.
			layoutParams1.removeRule(RelativeLayout.ABOVE);
			layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			underlineLayout.setLayoutParams(layoutParams1);

			RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) pdfLayout.getLayoutParams();
			layoutParams2.bottomMargin = 53;
			pdfLayout.setLayoutParams(layoutParams2);

		}

		// Index 0 puts the viewer beneath the layout's other children.
		pdfLayout.addView(pdfViewer, 0);
		titleView.setText(title != null && !title.equals("") ? title : "");

		// Category "01" hides the clause download button and relabels the guide download button.
		if (categoryType.equals("01")) {
			downloadPdfButton.setVisibility(View.INVISIBLE);
			downloadButton.setText("다운로드");
		}
	}

	private void setListeners() {
		homeButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		nextButton.setOnClickListener(clickListener);
		prevButton.setOnClickListener(clickListener);
		downloadButton.setOnClickListener(clickListener);
		downloadPdfButton.setOnClickListener(clickListener);
	}

	private void cleanTempDir() {
		// Same directory the download task writes non-clause files into.
		File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempExampleCo");
		if (root.exists()) {
			deleteRecursive(root);
		}
	}

	/**
	 * Deletes files, recurses into subdirectories, then deletes the directory itself and reports
	 * whether it is gone.
	 */
	private boolean deleteRecursive(File fileOrDir) {
		File[] allFiles = fileOrDir.listFiles();
		int listLength = allFiles.length;
		if (listLength > 0) {
			for (int i = 0; i < listLength; i++) {
				if (allFiles[i].isFile())
					allFiles[i].delete();
				else {
					deleteRecursive(allFiles[i]);
				}
			}
		}
		fileOrDir.delete();
		return !fileOrDir.exists();
	}

	/**
	 * synchronized covers only starting the thread; the paging work runs on the new thread.
	 * Example: on page 3 of 12, currentPage becomes 4 and showPage(4) is called; on the last page
	 * of the last document a toast is shown on the UI thread instead.
	 */
	public synchronized void nextPage() {
		showProgress();
		new Thread(new Runnable() {
			public void run() {
				if (isLastPage()) {
					if (isLastDocument()) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "마지막 페이지", Toast.LENGTH_SHORT).show();
								dismissProgress();
							}
						});
						return;
					} else {
						pageItemIndex++;

						// The next document is opened before showPage so pageCount and the pdfInfo
						// page list belong to it.
						openDocument(pageItemIndex);

						currentPage = 1;
						showPage(currentPage);
					}
				} else {
					currentPage++;
					showPage(currentPage);
				}
			}
		}).start();
	}

	public synchronized void prevPage() {
		showProgress();
		new Thread(new Runnable() {
			public void run() {

				if (isFirstPage()) {
					if (isFirstDocument()) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "첫 페이지", Toast.LENGTH_SHORT).show();
								dismissProgress();
							}
						});
						return;
					} else {
						pageItemIndex--;

						openDocument(pageItemIndex);

						// pageCount now belongs to the newly opened document, so paging back lands
						// on its last page.
						currentPage = pageCount;
						showPage(currentPage);
					}
				} else {
					currentPage--;
					showPage(currentPage);
				}

			}
		}).start();
	}

	/**
	 * Sends the product screen this screen's parameters plus the product keys under PARAMETERS.
	 * The calculator target follows CAL_NO: "1", "2", "3" or "4", and "5" each map to an HTML
	 * page, and any other value leaves page empty, which shows an alert instead of navigating.
	 */
	public void openProductPage(int target) {
		RequestParams originData = new RequestParams();

		RequestParams productData = new RequestParams(getParamsString());
		// Replaced by the put after the product keys are added; a missing key throws before that
		// and ends in the catch alert.
		originData.put("PARAMETERS", productData.toQueryString());

		RequestParams params = new RequestParams(getParamsString());
		String selectInfo = (String) params.getDecoded("selectInfo", "UTF-8");
		String page = "";

		try {
			JSONObject obj = new JSONObject(selectInfo);
			productData.put("cal_no", obj.getString("CAL_NO"));
			productData.put("prod_cd", obj.getString("PROD_CD"));
			productData.put("prod_p_cd", obj.getString("PROD_P_CD"));
			productData.put("prod_name", obj.getString("PROD_NM"));

			originData.put("PARAMETERS", productData.toQueryString());

			switch (target) {

			case R.id.btnCall:
				page = "CU_12_003.html";
				break;
			case R.id.btnEmail:
				page = "CU_12_004.html";
				break;
			case R.id.btnVisit:
				page = "CU_12_005.html";
				break;

			case R.id.btnCalc:

				if ("1".equals(obj.getString("CAL_NO"))) {
					page = "CU_12_012.html";
				} else if ("2".equals(obj.getString("CAL_NO"))) {
					page = "CU_12_014.html";
				} else if ("3".equals(obj.getString("CAL_NO")) || "4".equals(obj.getString("CAL_NO"))) {
					page = "CU_12_021.html";
				} else if ("5".equals(obj.getString("CAL_NO"))) {
					page = "CU_12_024.html";
				} else {
					page = "";
				}
				break;
			default:
				break;
			}

			if ("".equals(page)) {
				new AlertDialog.Builder(this)
						.setTitle("알림")
						.setMessage(
								"해당 상품은 보험료 간편계산이 불가한 상품입니다.상품에 대해 안내를 받으시려면 상담신청을 하시거나 고객센터(1500-0000)로 문의하시길 바랍니다.")
						.show();
			} else {
				// Target is the configured HTML base URL plus the page name.
				originData.put("TARGET_URL", MorpheusConfig.getInstance().htmlUrl + page);
				originData.put("ORIENT_TYPE", "PORT");

				int layoutId = CoreUtils.parseLaunchFlag("NEW_SCR");
				setViewForMovingScreen(getRootView(activity));
				DefaultController.getInstance().startPage(61442, layoutId, activity, "SLIDE_LEFT", originData);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			new AlertDialog.Builder(this).setTitle("알림").setMessage(e.getMessage()).show();
		}
	}

	public void openHomeScreen() {
		RequestParams params = new RequestParams();
		RequestParams tmp = new RequestParams(getParamsString());
		params.put("PARAMETERS", tmp.toQueryString());

		// The home screen depends on the category, with "01" choosing a different page.
		if (categoryType.equals("01")) {
			params.put("TARGET_URL", MorpheusConfig.getInstance().htmlUrl + "CU_05_006.html");
		} else {
			params.put("TARGET_URL", MorpheusConfig.getInstance().htmlUrl + "CU_05_004.html");
		}

		params.put("ORIENT_TYPE", "PORT");

		int layoutId = CoreUtils.parseLaunchFlag("NEW_SCR");
		setViewForMovingScreen(getRootView(activity));
		DefaultController.getInstance().startPage(61442, layoutId, activity, "SLIDE_LEFT", params);
	}

	/**
	 * The field is nulled after dismissal so showProgress always builds a fresh dialog.
	 */
	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Updates the native engine and pdfInfo before the handler moves the viewer; openDocument must
	 * have run, since movePdfPage indexes the page list it builds.
	 */
	public void showPage(int pageNum) {
		MAPJNI.ghmsetpdfpage(pageNum);
		pdfInfo.setCurPagenum(pageNum);

		// the handler moves the viewer to the page off the UI thread
		Message msg = new Message();
		msg.what = 4;
		msg.arg2 = pageNum;
		pageHandler.sendMessage(msg);
	}

	/**
	 * Reports a download to the server: "GDA" for the guide save, "CDA" for the clause. A failed
	 * JSON put is only logged, and the request is sent with the keys added so far.
	 */
	public void requestGuideDownload(String downKind) {
		String header = "RSC.MHP_GUIDE_DOWN";
		String footer = "";
		JSONObject obj = new JSONObject();

		try {
			obj.put("GUIDE_SEQ", guideSeq);
			obj.put("BR_CD", branchCode);
			obj.put("EMP_NO", employeeNo);
			obj.put("DOWN_KIND", downKind);
			obj.put("FROM_KIND", fromKind);
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		ErrorDetail errorDetail = new ErrorDetail();
		errorDetail.targetServerName = "HTTP_MAIN";
		errorDetail.progressMessage = "데이터 요청중입니다..";

		requestData(header, footer, new PayloadBuffer(obj), errorDetail);
	}

	/**
	 * Any showing dialog is closed first; no new dialog is made while the activity is finishing.
	 */
	public void showProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (!isFinishing()) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIcon(android.R.drawable.ic_dialog_info);
			progressDialog.setMessage("Data Loading...");
			progressDialog.setCancelable(false);
			progressDialog.setProgress(0);
			progressDialog.show();
		}
	}

	/**
	 * Rebuilt on each successful guide download, always with exactly one item pointing at
	 * localPath.
	 */
	public void buildPageList() {
		pageItems = new ArrayList<PageItem>();

		PageItem pageItem = new PageItem();
		pageItem.setPath(this.localPath);

		pageItems.add(pageItem);
	}

	public void movePdfPage(int pageNum) {
		// pageNum is 1-based and the list 0-based: page 1 reads index 0.
		PDFPager pdfPager = pdfInfo.getPageList().get(pageNum - 1);
		pdfViewer.movePage(pdfPager);
	}

	/**
	 * Opens the first item and shows page 1 on a worker thread; the handler's thread dismisses the
	 * progress dialog after the move.
	 */
	public void resetToFirstPage() {
		showProgress();
		new Thread(new Runnable() {
			public void run() {

				pageItemIndex = 0;
				currentPage = 1;
				openDocument(pageItemIndex);
				showPage(currentPage);
			}
		}).start();
	}

	/**
	 * The download is reported before the copy is tried, and nothing is copied while localPath is
	 * null; the file is copied under its own name into the downloads directory, replacing any file
	 * of that name.
	 */
	public void saveFileToDownloads() {

		requestGuideDownload("GDA");

		if (this.localPath != null) {
			FileInputStream in = null;
			FileOutputStream out = null;
			try {
				File sourceFile = new File(this.localPath);
				in = new FileInputStream(sourceFile);

				File directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DownloadExampleCo");
				if (!directory.exists()) {
					directory.mkdirs();
				}

				out = new FileOutputStream(new File(directory.getAbsolutePath() + "/" + sourceFile.getName()));
				copyStream(in, out);
				out.flush();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "다운로드 실패", Toast.LENGTH_SHORT).show();
				// Returning here skips the success toast; the finally block still closes both
				// streams.
				return;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			Toast.makeText(this, "다운로드 완료", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The values map starts empty and doInBackground adds the directory, file name and rename keys
	 * to it before posting.
	 */
	public void startDownload(String ipPort, String downPage, String filePath, String fileName, String fileRename, String downKind) {
		HashMap<String, String> values = new HashMap<String, String>();

		downloadTask = new AsyncTask<Object, Void, Boolean>() {

			// Form-encodes each entry in UTF-8 and joins pairs with "&" in HashMap iteration
			// order; e.g. FILE_NAME "a b.pdf" becomes "FILE_NAME=a+b.pdf".
			private String buildQuery(HashMap<String, String> values) {
				StringBuilder query = new StringBuilder();
				boolean begin = true;

				Set<Map.Entry<String, String>> entries = values.entrySet();

				for (Map.Entry<String, String> entry : entries) {
					if (begin) {
						begin = false;
					} else {
						query.append("&");
					}

					try {
						query.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
						query.append("=");
						query.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return query.toString();
			}

			// Fills the shared progressDialog field, which onPostExecute dismisses.
			protected void onPreExecute() {
				if (!isFinishing()) {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setMessage("File Downloading...");
					progressDialog.setCancelable(false);
					progressDialog.setProgress(0);
					progressDialog.show();
				}
			}

			@Override
			protected Boolean doInBackground(Object... params) {
				HashMap<String, String> values = (HashMap<String, String>) params[0];

				values.put("DOWNLOAD_DIR", (String) params[3]);
				values.put("FILE_NAME", (String) params[4]);
				values.put("FILE_RENAME", (String) params[5]);

				HttpURLConnection conn = null;
				try {
					// Host and page are joined with no separator, so ipPort must carry the scheme
					// and host and downPage the path.
					URL url = new URL((String) params[1] + (String) params[2]);
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);

					// The body is written and closed before getResponseCode, which completes the
					// request; any status other than 200 fails without reading the body.
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

					writer.write(buildQuery(values));
					writer.flush();
					writer.close();
					os.close();

					int responseCode = conn.getResponseCode();

					if (responseCode != HttpURLConnection.HTTP_OK) {
						return false;
					}

					InputStream in = conn.getInputStream();
					// Clause files go straight into the downloads directory; everything else goes
					// into the temp directory that onDestroy deletes.
					String directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tempExampleCo";
					if ("CLAUSE".equals((String) params[6])) {
						directory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DownloadExampleCo";
					}

					String fileRename = (String) params[5];
					FileOutputStream out = null;
					try {
						File fDirectory = new File(directory);
						if (!fDirectory.exists()) {
							fDirectory.mkdirs();
						}

						File targetFile = new File(directory + "/" + fileRename);
						// A rename that resolves outside the directory, e.g. "../x.pdf", ends the
						// download as failed before any file is created.
						if (!isInsideDirectory(fDirectory, targetFile)) {
							return false;
						}

						// localPath is set before the copy, so a failed copy still leaves it
						// pointing at the target; the false result keeps the page list from being
						// built.
						if ("GUIDE".equals((String) params[6])) {
							localPath = directory + "/" + fileRename;
						}

						out = new FileOutputStream(targetFile);
						copyStream(in, out);
						out.flush();

					} catch (SocketTimeoutException e) {
						e.printStackTrace();
						return false;
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					} finally {
						if (out != null) {
							try {
								out.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return false;
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				} finally {
					// The connection is closed on every path, including early returns.
					if (conn != null) {
						conn.disconnect();
					}
				}
				return true;
			}

			@Override
			protected void onCancelled() {

			}

			@Override
			protected void onPostExecute(Boolean result) {
				// runOnUiThread runs the Runnable at once when already on the UI thread, as
				// onPostExecute is, so the dialog closes before the buttons change.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						dismissProgress();
					}
				});

				// Success enables navigation and both download buttons; a guide download then
				// builds the page list and opens page 1, while a clause download only shows a
				// toast.
				if (result) {
					nextButton.setEnabled(true);
					prevButton.setEnabled(true);
					downloadButton.setEnabled(true);
					downloadPdfButton.setEnabled(true);
					if (!isClause) {
						buildPageList();
						resetToFirstPage();
					} else {
						Toast.makeText(PDFViewActivity.this, "다운로드 완료", Toast.LENGTH_SHORT).show();
					}
				} else {

					Toast.makeText(PDFViewActivity.this, "PDF 뷰어 로드 에러", Toast.LENGTH_SHORT).show();
				}
			}

		};

		if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			return;
		}
		// task arguments: query values, host, page, directory, file name, file rename, download kind
		downloadTask.execute(values, ipPort, downPage, filePath, fileName, fileRename, downKind);
	}

	/**
	 * Canonical paths resolve "." and ".." first; the appended separator stops a sibling such as
	 * "/tempExampleCo2/x" from matching the base "/tempExampleCo".
	 */
	private boolean isInsideDirectory(File directory, File file) throws IOException {
		String base = directory.getCanonicalPath();
		String target = file.getCanonicalPath();
		return target.startsWith(base + File.separator);
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
	 */
	private void copyStream(InputStream src, OutputStream dest) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead = 0;
		while ((bytesRead = src.read(buffer)) != -1) {
			dest.write(buffer, 0, bytesRead);
		}
	}

	/**
	 * Sets isClause before starting so onPostExecute takes the clause branch, reports the download
	 * with "CDA", then downloads with kind "CLAUSE"; any exception is only printed.
	 */
	public void downloadClause() {
		RequestParams params = new RequestParams(getParamsString());
		String selectInfo = (String) params.getDecoded("selectInfo", "UTF-8");
		this.isClause = true;

		try {
			JSONObject obj = new JSONObject(selectInfo);
			String ipPort = obj.getString("GUIDE_IP_PORT");
			String downPage = obj.getString("GUIDE_FILE_DOWN_PAGE");

			String filePath = obj.getString("CLAUSE_FILE_PATH");
			String fileRename = obj.getString("CLAUSE_FILE_NM_NEW");
			String fileName = obj.getString("CLAUSE_FILE_NM_ORG");

			requestGuideDownload("CDA");
			startDownload(ipPort, downPage, filePath, fileRename, fileName, "CLAUSE");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dialogs shown through showDialog are created once per id and reused; id 2 also stores its
	 * dialog in the shared progressDialog field.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return new AlertDialog.Builder(this).setTitle("알림").setMessage("/DownloadExampleCo\n디렉토리에 저장 됩니다. 저장 하시겠습니까?")
					.setNeutralButton("아니오", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).setPositiveButton("예", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							saveFileToDownloads();
						}
					}).create();
		case 2:
			progressDialog = new ProgressDialog(this);
			progressDialog.setIcon(android.R.drawable.ic_dialog_info);
			progressDialog.setMessage("Data Loading...");
			progressDialog.setCancelable(false);

			return progressDialog;
		case 3:
			return new AlertDialog.Builder(this).setTitle("알림").setMessage("/DownloadExampleCo\n디렉토리에 저장 됩니다. 저장 하시겠습니까요?")
					.setNeutralButton("아니오", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).setPositiveButton("예", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							downloadClause();
						}
					}).create();
		}
		return null;
	}

	/**
	 * Ends any open native document, sets the engine resolution, starts the engine on the item's
	 * path and takes its return value as pageCount; pdfInfo.InitPdf then builds the page list that
	 * movePdfPage reads.
	 */
	public void openDocument(int index) {
		if (pageCount != 0) {
			pageCount = 0;
			MAPJNI.ghmend();
		}

		MAPJNI.ghmsetresoltion(120);
		filePath = pageItems.get(index).getPath();
		pageCount = MAPJNI.ghmstart(filePath);

		pdfInfo.InitPdf(pageCount);
	}

	/**
	 * Holds one document path for the page list.
	 */
	public class PageItem {

		private String path;

		public String getPath() {
			return path;
		}

		public void setPath(String path) {
			this.path = path;
		}
	}

	/**
	 * cancel(true) interrupts the background work, and AsyncTask then calls onCancelled instead of
	 * onPostExecute, so the buttons stay disabled.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
			downloadTask.cancel(true);
		}
	}

	/**
	 * Every server request from this screen, including the download reports, goes through the
	 * shared MorpheusConfig instance with this activity passed along.
	 */
	@Override
	public void requestData(String header, String footer, PayloadBuffer payloadBuffer, ErrorDetail errorDetail) {
		MorpheusConfig.getInstance().requestNetwork(header, footer, payloadBuffer, this, errorDetail);
	}
}
