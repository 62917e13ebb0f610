/*
 * Checks that the files a requested template needs are present on the device and downloads any
 * that are missing before opening the template screen. On the first start it reads site and
 * request values from the intent and parses the template XML. It collects the template's image and
 * text file names, plus an optional data XML, that are not yet on disk, and starts
 * DownloadFileTask jobs for them, counting them in cnt. Each finished job calls onOffsetChanged;
 * when cnt reaches zero the screen is launched and the service stops. A failed download goes to
 * onRangeChanged, which re-checks a limited number of times or broadcasts a finish action, and
 * later start requests are stacked and restarted in onDestroy.
 */
package kr.co.sellefen.wiseportal.library.service;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Stack;

import kr.co.sellefen.wisemobile.common.DownloadFileTask;
import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.FileUploader;
import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.PortalController;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;
import kr.co.sellefen.wiseportal.library.model.TemplateData;
import kr.co.sellefen.wiseportal.library.model.TemplateParser;

/**
 * 템플릿 업데이트 관련 기능을 하는 서비스
 */
public class WMResourceCheckService extends BaseService implements RangeListener {

	private static final String TAG = WMResourceCheckService.class.getSimpleName();
	private WiseSingleton singleton;
	private TemplateData templateInfo;
	/** Template을 구분짓기 위한 번호 */
	private String phoneNumber;
	/** SITE IP */
	private String siteIp;
	/** 사이트 Update포트 */
	private String siteUpdatePort;
	/** 요청한 템플릿 파일명 */
	private String requestFileName;
	/** 애플리케이션 상태 */
	private String appState;
	/** 현재 실행하고 있는지 여부 */
	private boolean isRunning = false;
	/**
	 * Number of DownloadFileTask jobs still running; incremented per started task and decremented
	 * in onOffsetChanged.
	 */
	private int cnt = 0;

	/** 템플릿 xml 읽기 (코드로 그리는 주소 화면은 템플릿 xml이 없음) */
	private boolean loadTemplate(String siteDir, String requestPortalId) {

		// String.matches must match the whole id, so "address" or "address`..." qualifies; these
		// screens get an empty TemplateData instead of a parsed XML.
		if (requestPortalId.matches("address(`.*)?")) {
			this.templateInfo = new TemplateData();
			return true;
		}
		try {
			TemplateParser templateParser = new TemplateParser(getApplicationContext());
			templateParser.parseTemplate(String.valueOf(CommonUtil2.buildWisemobileUrl(siteDir, requestPortalId)));

			this.templateInfo = templateParser.getTemplate();

		} catch (Exception e) {

			WiseLog.logError(TAG, "Template XML 파싱 에러 - " + e.getMessage());
			return false;
		}

		// A parse that completes but yields no template still counts as a failure, so the caller
		// skips the resource check.
		return this.templateInfo != null ? true : false;
	}


	/** TempateData의 MessageList와 실제 이미지 디렉토리의 파일 위치 비교하기 */
	private void chekcResource(String siteDir, String requestPortalId, int reCnt) {

		if(loadTemplate(siteDir, requestPortalId)) {
			ArrayList<String> imageList = templateInfo.getLogMessages();

			/* TempateData의 MessageList 출력 */
			WiseLog.logList(imageList);

			/* 실제로 이미지가 존재하는지 확인 하고 없는 이미지 목록을 얻어내는 부분 */
			ArrayList<String> resourceList = new ArrayList<String>();
			for(String file : imageList) {
				/* images또는 texts의 상대 경로를 얻어오는 부분 */
				String path = file.endsWith(".txt") ? String.valueOf(CommonUtil2.buildWisemobileUrl(siteDir, file)) : String.valueOf(CommonUtil2.buildResourcePath(siteDir, file));
				File imageFile = new File(path);

				/* 해당 파일이 없는 경우*/
				if (!imageFile.exists()) {
					WiseLog.logError(TAG, "chekcResource() : "+imageFile);
					resourceList.add(file);
				}
			}

			/* 데이터 xml 폴더에 없는 데이터 xml은 템플릿의 xml처럼 사이트 폴더로 받아 옮김 (onOffsetChanged) */
			if (dataFlg && WMPCommon.isNotEmpty(dataFileName) && !new File(CommonUtil2.getDataFile("dataxml", dataFileName)).exists()) {
				resourceList.add(dataFileName);
			}


			// The HashSet removes duplicate names, so a file referenced twice is downloaded once;
			// the resulting order is not the template's order.
			HashSet hs = new HashSet(resourceList);
			ArrayList resultArray = new ArrayList(hs);
			/* 목록 출력 */
			for(int resultRoof = 0; resultRoof < resultArray.size(); resultRoof++) {
				String resultImg = (String)resultArray.get(resultRoof);
				WiseLog.logError(TAG, "chekcResource() :  " + resultImg);
			}
			WiseLog.logDebug(TAG, "===== 없는 이미지 개수 : " + resultArray.size());

			PortalController portal = null ;
			try {
				portal = (PortalController)FileUploader.class.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			// Start time for the elapsed-seconds log written when the last download finishes.
			startTime = System.currentTimeMillis();

			if(resultArray.size() > 0) {

				//10개 단위로 나누고 남은 이미지 개수
				int otherCnt = 0;

				//한 작업에서 다운로드할 파일 목록
				ArrayList<String> imgNames;

				/*
				 * 실제로 다운로드를 받는 부분
				 */

				//텍스트와 이미지 다운로드 2개의 작업으로 할때
				if ( resultArray.size() > 10 && reCnt<1	) {

					// Used only on the first attempt with more than 10 missing files: .txt names
					// go one per entry into list B, and all other names are joined into one
					// ";"-separated entry in list A. Example: 12 missing with 3 .txt files gives a
					// "1" task with 3 names and a "2" task with one joined string.
					ArrayList<String> lineNamesA = new ArrayList<String>();
					ArrayList<String> lineNamesB = new ArrayList<String>();
					StringBuffer imgString = new StringBuffer();

					for (int i = 0; i < resultArray.size(); i++) {

						//이미지 스트링 만들기 위해
						if(!resultArray.get(i).toString().endsWith(".txt")){
							// ";" is added only once the buffer already holds a name, so the
							// joined string has no leading separator.
							imgString.append(imgString.toString().equals("")? (String) resultArray.get(i): (";" +(String) resultArray.get(i)));
						}

						//텍스트 파일은 하나씩 요청
						if(resultArray.get(i).toString().endsWith(".txt")) {
							lineNamesB.add((String) resultArray.get(i));
						}

					}
					lineNamesA.add(imgString.toString());

					if(!lineNamesB.isEmpty()) {
						new DownloadFileTask(this, this, phoneNumber, siteIp, siteUpdatePort, siteDir, lineNamesB, "1").execute();
						cnt++;
					}

					// With no image names the joined entry is empty and the "2" task is not
					// started.
					if(!lineNamesA.get(0).equals("")) {
						new DownloadFileTask(this, this, phoneNumber, siteIp, siteUpdatePort, siteDir, lineNamesA, "2").execute();
						cnt++;
					}

				} else {


				// Reached with 10 or fewer files, or on any retry; otherCnt holds the files left
				// over after full groups of 10.
				otherCnt = resultArray.size() % 10;

				// With 10 or more files exactly 10 tasks are started. Example with 23 files: each
				// task takes 2 files from the front (indexes 0 to 19), and the 3 leftovers
				// (indexes 22, 21, 20) are appended one per inner step, so the first task gets 0,
				// 22, 1, 21, the second gets 2, 20, 3, and the rest get 2 each.
				if(resultArray.size()/10>0) {
					int dumy = 0;
					for (int i = 0; i < 10; i++) {

						imgNames = new ArrayList();

						if((resultArray.size()/10)>0){
							for (int j = 0; j < resultArray.size()/10; j++) {
								WiseLog.logError(TAG, "dd2 " + (String) resultArray.get((resultArray.size() / 10 * 10) + otherCnt - 1));
								imgNames.add((String) resultArray.get(dumy));
								dumy++;
								if (otherCnt != 0) {
									WiseLog.logDebug(TAG, "otherCnt = " + ((resultArray.size() / 10 * 10) + otherCnt));
									WiseLog.logError(TAG, "dd " + (String) resultArray.get((resultArray.size() / 10 * 10) + otherCnt - 1));
									imgNames.add((String) resultArray.get((resultArray.size() / 10 * 10) + otherCnt - 1));
									--otherCnt;
								}
							}
						}

						new DownloadFileTask(this, this, phoneNumber, siteIp, siteUpdatePort, siteDir, imgNames, "1").execute();
						cnt++;
					}
				}else {
					//10개 미만은 하나씩 다운로드
					for (int k = 0; k < resultArray.size(); k++) {

						// Under 10 files, each file gets its own task.
						imgNames = new ArrayList();

						imgNames.add((String) resultArray.get(k));

						WiseLog.logError(TAG, "ss " + (String) resultArray.get(k));
						new DownloadFileTask(this, this, phoneNumber, siteIp, siteUpdatePort, siteDir, imgNames, "1").execute();
						cnt++;

					}
				}}
				// Returns without stopping; the service stays alive until the download callbacks
				// finish.
				return;
			} else {
				// Nothing is missing, so the screen opens at once using the part of the request
				// name before the first "-" (the whole name if it has none).
				String requestStorageId = requestFileName.split("-", -1)[0];
				launchActivity(requestStorageId);
			}
		}
		// Reached when the template cannot be loaded or after the screen was launched directly.
		stopSelf();
	}

	/** 실제로 보여줄 화면의 엑티비티 실행하는 부분 */
	public void launchActivity(String requestPortalId) {

		WiseLog.logInfo(TAG, " Activity 호출!!!!!!!!!!!!!!");

		Intent intent = CommonUtil2.createTemplateIntent(this, requestPortalId);

		// No intent could be built for the id, so the connection error screen is shown with type
		// 1.
		if(intent == null) {
			Intent switchIntent = new Intent(getApplicationContext(), ConnectErrorActivity.class);
			switchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			switchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			switchIntent.putExtra("type", 1);
			startActivity(switchIntent);
		} else {

			WiseLog.logVerbose(TAG, "서버에서 넘기는 데이터 - " +
					"requestFileName:"+requestFileName
					+"  aId "+requestPortalId);
			intent.putExtra("PHONE_NUMBER", phoneNumber);
			intent.putExtra("REQUEST_FILE_NAME", requestFileName);
			intent.putExtra("APP_STATE", appState);
			intent.putExtra("SITE_DIR", siteDir);
			intent.putExtra("DATA_FLG", dataFlg);
			intent.putExtra("DATA_FILE_NAME", dataFileName);
			intent.putExtra("RESULT_IMG", resultImg);
			intent.putExtra("RESULT_IMG_URL" , resultImgUrl);
			intent.putExtra("RESULT_TEXT", resultText);
			intent.putExtra("RESULT_VIDEO", resultVideo);
			intent.putExtra("RESULT_VIDEO_URL" , resultVideoUrl);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// The enabled check is turned into a boolean through its string form.
			boolean runService = Boolean.parseBoolean(String.valueOf(CommonUtil2.isServiceEnabled(this)));

			// The template screen starts only when a request name exists and the service is
			// reported enabled; otherwise only an error is logged.
			if(WMPCommon.isNotEmpty(requestFileName) && runService ) {
				startActivity(intent);
			} else {
				WiseLog.logError(TAG, "======= Do not StartActivity : "+requestFileName + " | runService : " + runService);
			}
		}
	}

	@Override
	public void onRangeChanged(int downResult, int result) {

		Intent intent;
		if (downResult == 1) {
			cnt = 0;
			// A result of 1 triggers a fresh check with cnt reset. retryCount goes 1, 2, 3, so at
			// most two re-checks run before giving up; since it is passed as reCnt, retries never
			// use the two-task split.
			retryCount++;
			WiseLog.logError(TAG, "서비스 재실행 " + retryCount);

			//재다운로드 최대 횟수 3
			if (retryCount < 3) {
				chekcResource(siteDir, requestFileName, retryCount);
				return;
			}
			WiseLog.logError(TAG, "서비스 재실행 횟수 초과");
			intent = new Intent("wisemobile.wiseMobile.ACTIVITY_FINISH");
		}else{
			// Any other result ends the flow with the same finish broadcast.
			intent = new Intent("wisemobile.wiseMobile.ACTIVITY_FINISH");
		}
		sendBroadcast(intent);
		stopSelf();
	}

	/**
	 * Set just before downloads start, in chekcResource.
	 */
	long startTime;

	/** 다운로드 작업이 끝날 때마다 남은 작업 수를 줄이고, 모두 끝나면 화면 실행 */
	@Override
	public void onOffsetChanged(int offset, int position) {
		cnt--;
		WiseLog.logDebug(TAG, "====== downLoad count = "+cnt);

		// All started tasks have reported back.
		if(cnt==0) {

			File dataXml = new File(CommonUtil2.getDataFile("dataxml", String.valueOf(dataFileName)));
			if (dataFlg && WMPCommon.isNotEmpty(dataFileName) && !dataXml.exists()) {
				// The downloaded data XML lands in the site folder, so it is moved into the
				// dataxml folder the screen reads from, creating the folder first.
				dataXml.getParentFile().mkdirs();
				new File(CommonUtil2.buildWisemobileUrl(siteDir, dataFileName)).renameTo(dataXml);
			}

			WiseLog.logVerbose("IntroActivity", "reload end" + (System.currentTimeMillis() - startTime) / 1000.0);

			String requestStorageId = requestFileName.split("-", -1)[0];
			launchActivity(requestStorageId);
			stopSelf();

		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		WiseLog.logDebug(TAG, "======== WMResourceCheckService Create =======");
		singleton = WiseSingleton.getInstance(getApplicationContext());
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		WiseLog.logDebug(TAG, "======== WMResourceCheckService Destroy =======");
		isRunning = false;

		if(!intentQueue.isEmpty()) {
			WiseLog.logInfo(TAG, "==== stack = " + intentQueue);

			for (Intent queuedIntent : intentQueue) {
				Intent stackIntent = new Intent(getPackageName() + ".TEMPLATE_SERVICE");
				stackIntent.setPackage(getPackageName());
				stackIntent.putExtras(queuedIntent);
				startService(stackIntent);
			}
			intentQueue.clear();
		}
	}

	/** 서비스 호출 부분 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		WiseLog.logInfo(TAG, "==== Start Id = "+startId+" | Queue size = " + intentQueue.size());

		// Only the first start of a fresh service does the work; later starts are queued while
		// this one runs.
		if(!isRunning && startId == 1) {

			isRunning = true;

			if (intent != null) {
				WiseLog.logDebug(TAG,"WMResourceCheckService"+intent.getStringExtra("APP_STATE"));
				phoneNumber = intent.getStringExtra("PHONE_NUMBER");
				siteIp = intent.getStringExtra("SITE_IP");
				siteUpdatePort = intent.getStringExtra("SITE_UPDATE_PORT");
				requestFileName = intent.getStringExtra("REQUEST_FILE_NAME");
				siteDir = intent.getStringExtra("SITE_DIR");
				dataFlg = intent.getBooleanExtra("DATA_FLG", false);
				dataFileName = intent.getStringExtra("DATA_FILE_NAME");
				appState = intent.getStringExtra("APP_STATE");
				resultImg = intent.getBundleExtra("RESULT_IMG");
				resultImgUrl = intent.getStringExtra("RESULT_IMG_URL");
				resultText = intent.getStringExtra("RESULT_TEXT");
				resultVideo = intent.getLongExtra("RESULT_VIDEO",0);
				resultVideoUrl = intent.getStringExtra("RESULT_VIDEO_URL");

				WiseLog.logError(TAG, "====== Site info ===== // phoneNumber = " + phoneNumber
						+ " // siteIp = " + siteIp + " // siteUpdatePort = " + siteUpdatePort
						+ " // requestFileName = " + requestFileName + " // siteDir = " + siteDir);

				// All five site and request values are required; if any is empty the service stops
				// without checking resources.
				if(WMPCommon.isEmpty(phoneNumber) || WMPCommon.isEmpty(siteIp)
						|| WMPCommon.isEmpty(siteUpdatePort) || WMPCommon.isEmpty(requestFileName)
						|| WMPCommon.isEmpty(siteDir)) {

					stopSelf();
					return START_STICKY;
				}
				chekcResource(siteDir, requestFileName, retryCount);

			}else {

				WiseLog.logError(TAG, "======= intent null. serivce stop ======");
				stopSelf();
			}

		} else {
			if(startId != 1 && intent != null) {
				intentQueue.push(intent);
			}
		}
		return START_STICKY;
	}

	private boolean dataFlg;
	private String dataFileName;
	/**
	 * Failed download rounds so far, compared against the limit in onRangeChanged.
	 */
	private int retryCount = 0;
	private String siteDir;

	/**
	 * Start intents received while busy; onDestroy replays them in push order as new starts of the
	 * template service action within this package.
	 */
	private Stack<Intent> intentQueue = new Stack<Intent>();

	/**
	 * The result values below are read from the start intent and passed unchanged to the launched
	 * screen.
	 */
	private Bundle resultImg;

	private String resultImgUrl;

	private String resultText;

	private long resultVideo;

	private String resultVideoUrl;

}
