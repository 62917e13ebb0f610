/*
 * Static helpers built around a scanning engine. Each scan entry point first writes the shared
 * SmartMedicJni.checkSUFile field, and one of them also writes SmartMedic.vsoEnabled. The scan
 * itself then runs under the class-wide checkRootLock, so scans started here run one at a time.
 * Detection results go to sendDetectedMalware, which posts package details through an
 * ApkCheckThread, waits for the reply, and calls uploadAPK for each package the reply names. A
 * single RootCheckThread sits in a static field: startRootingCheckThread creates it and
 * stopRootingCheckThread clears it. The remaining helpers cover package lookups, file hashing, a
 * serialized list-of-maps file, a Properties file, network state and launching market or web
 * intents.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.WellaVik.mVaccine.scan.Config;
import com.solrelia.smartmedic.ManagerController;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;
import com.solrelia.smartmedic.core.SmartMedicUpdaterImpl;
import com.solrelia.smartmedic.core.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CommonUtil {

	// 주기적으로 뿌리검사를 수행하는 스레드
	private static RootCheckThread rootCheckThread;

	public static final int ROOTING_EXIT_APP = 0;
	public static final int ROOTING_YES_OR_NO = 1;
	public static final int ROOTING_YES = 2;

	private static String LOG_TAG = "";

	public static boolean isRun = false;
	public static boolean isRunFgOrBg = false;
	public static boolean isRunFromScanActivity = false;
	public static boolean isRunFromBackgroundScanActivity = false;

	// 뿌리검사(ReentrantLock)
	public static ReentrantLock checkRootLock = new ReentrantLock();

	/**
	 * 뿌리 검사를 수행한다.
	 */
	private static String scanRooting(Context context, boolean scanningMode){
		String result;

		String checkingChar = "";
		// The lock is held across engine init and scan so that this method, scanRootingWithNames
		// and scanRootingDirect never drive the engine at the same time. ReentrantLock lets the
		// same thread take it again without deadlocking.
		checkRootLock.lock();

		try {
			SmartMedic.init(context);
			result = new SmartMedicScannerImpl(context).scan(scanningMode);
		} catch (Exception e) {
			// Any failure in init or scanning becomes a fixed decoded result instead of an
			// exception, so the caller still gets a result string.
			result = Config.decode("");
		}
		if(Global.debug){
			checkingChar += RootCheckThread.xorDecode("");
			checkingChar += result;
		}
		checkRootLock.unlock();

		return result;
	}

	/**
	 * 사칭앱 유무를 검사한다.
	 */
	private static String scanRootingWithNames(Context context, boolean realtimeScanningMode, String names[])
	{
		VLog.log(LOG_TAG, Config.decode(""));

		// 검사가 가능한 상태인지 확인
		boolean isScanAllowed = Util.isScanAllowed(context, true);
		// When scanning is not allowed, the method returns a decoded result at once, before taking
		// the lock and without reading or writing names.
		if(!isScanAllowed){
			VLog.log(LOG_TAG, RootCheckThread.xorDecode(""));
			return Config.decode("");
		}

		VLog.log(LOG_TAG, RootCheckThread.xorDecode(""));

		String result = null;
		String checkingChar = "";
		checkRootLock.lock();

		try {
			SmartMedic.init(context);
			// After this scan names[0] is read as a package name, so callers must pass an array
			// with at least one element.
			result = new SmartMedicScannerImpl(context).scan(realtimeScanningMode, names);
			if(Global.debug){
				checkingChar += Config.decode("");
				checkingChar += result;
			}
			if(Global.debug){
				checkingChar += RootCheckThread.xorDecode("");
				checkingChar += names[0];
			}
			// 루팅 프로세스 검사를 하지 않도록 설정된 경우
			if(Global.checkRootProcess != true)
				if (Config.decode("").equals(result))
					result = RootCheckThread.xorDecode("");

			// 탐지된 앱의 이름을 찾지 못하면 결과를 바꾼다
			if (Config.decode("").equals(result)){
				// For the decoded detection result, names[0] is looked up as a package. If it is
				// found, its label replaces names[0] in the caller's array. If it is not found,
				// the result is replaced with another decoded value and names[0] is left as it
				// was.
				String appName = findRootingAppName(context, names[0]);
				if(appName == null) {
					result = RootCheckThread.xorDecode("");
				} else {
					names[0] = appName;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Reassigning the parameter only changes the local reference, so the caller's array
			// keeps what it held, while the result becomes the decoded failure value.
			names = new String [2];
			result = Config.decode("");
		}

		VLog.log(LOG_TAG, RootCheckThread.xorDecode("") + result + Config.decode("") + names);
		VLog.log(LOG_TAG, RootCheckThread.xorDecode(""));

		checkRootLock.unlock();
		return result;
	}


	/**
	 * System 앱인지 구분한다.
	 */
	private static boolean isSystemResolve(ResolveInfo resInfo) {
		// An app counts as system when the FLAG_SYSTEM bit (0x1) is set in its flags; for example,
		// flags 0x81 & 0x1 = 1, which is non-zero, so the result is true.
		int mask = ApplicationInfo.FLAG_SYSTEM;
		if ((resInfo.activityInfo.applicationInfo.flags & mask) != 0)
			return true;
		return false;
	}

	/**
	 * 뿌리 검사를 수행한다.
	 * @param context
	 * @param realtimeScanningMode 검사 모드
	 * @return 뿌리검사 결과
	 */
	public static String detectRooting(Context context, boolean realtimeScanningMode){
		// checkSUFile is static engine state that outlives each call, so every entry point writes
		// it before scanning; here it is reset to 0.
		com.solrelia.smartmedic.core.SmartMedicJni.checkSUFile = 0;
		String result = scanRooting(context, realtimeScanningMode);

		return result;
	}

	/**
	 * 사칭앱 정보를 포함하여 뿌리 검사를 수행한다.
	 * @param context
	 * @param realtimeScanningMode
	 * 	<ul>
	 * 		<li>true : 실시간 검사 모드</li>
			<li>false : 사용자 검사 모드</li>
	 * 	</ul>
	 * @param names 탐지된 앱 정보
	 * @return 뿌리검사 결과
	 */
	public static String detectRootingWithNames(Context context, boolean realtimeScanningMode, String names[]){
		// Resets checkSUFile to 0 and delegates, so names[0] may come back rewritten with an app
		// label as described in scanRootingWithNames.
		com.solrelia.smartmedic.core.SmartMedicJni.checkSUFile = 0;
		String result = scanRootingWithNames(context, realtimeScanningMode, names);

		return result;
	}

	/**
	 * su 파일 검사 설정을 지정하여 뿌리 검사를 수행한다.
	 * @param context
	 * @param realtimeScanningMode 검사 모드
	 * @param names 탐지된 앱 정보
	 * @param checkSU SmartMedicJni.checkSUFile 에 설정할 값
	 */
	public static String detectRootingWithSuCheck(Context context, boolean realtimeScanningMode, String names[], int checkSU){
		// The caller's value is stored in the static field and is still there after this method
		// returns.
		com.solrelia.smartmedic.core.SmartMedicJni.checkSUFile = checkSU;
		return scanRootingWithNames(context, realtimeScanningMode, names);
	}

	/**
	 * 원격 제어 가능 여부 검사
	 * @param context
	 * @return 탐지 여부
	 */
	public static boolean checkRemoteDetect(Context context){
		VLog.log(LOG_TAG, Config.decode(""));
		// 단말의 버전을 체크한다.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
			return false;

		// Below KitKat the check is skipped and false is returned. Either a running manager or an
		// installed one gives true; the order only decides which message is logged.
		boolean isDetected = false;
		if(ManagerController.isManagerRunning(context)){
			isDetected = true;
			VLog.log(LOG_TAG, RootCheckThread.xorDecode(""));
		} else if(ManagerController.isManagerInstalled(context)) {
			isDetected = true;
			VLog.log(LOG_TAG, Config.decode(""));
		}

		VLog.log(LOG_TAG, RootCheckThread.xorDecode("") + isDetected);

		return isDetected;
	}


	/**
	 * 뿌리 검사를 수행한다.
	 */
	public static String checkRooting(Context context, boolean realtimeScanningMode) {
		com.solrelia.smartmedic.core.SmartMedicJni.checkSUFile = 0;
		// Goes through scanRootingDirect, which checks Util.isScanAllowed first, whereas
		// detectRooting calls scanRooting with no such check.
		String result = scanRootingDirect(context, realtimeScanningMode);

		return result;
	}

	/**
	 * 사칭앱을 확인하기 위해 호출되는 함수임
	 */
	public static String checkRooting(Context context, boolean realtimeScanningMode, String names[]) {
		com.solrelia.smartmedic.core.SmartMedicJni.checkSUFile = 0;
		String result = scanRootingWithNames(context, realtimeScanningMode, names);

		return result;
	}

	/**
	 * su 파일 검사 설정을 지정하여 사칭앱을 확인하기 위해 호출되는 함수임
	 */
	public static String checkRooting(Context context, boolean realtimeScanningMode, String names[], int checkSUFile){
		// Logs the requested flag, then stores it so the engine sees it during this scan.
		VLog.log(LOG_TAG, RootCheckThread.xorDecode("") + checkSUFile);
		SmartMedicJni.checkSUFile = checkSUFile;
		String result = scanRootingWithNames(context, realtimeScanningMode, names);

		return result;
	}

	/**
	 * VSO 결과를 전달하도록 한다.
	 */
	public static String checkRootingVso(Context context, boolean realtimeScanningMode, String names[], boolean isVSO) {
		com.solrelia.smartmedic.core.SmartMedicJni.checkSUFile = 0;
		// vsoEnabled is set here and not reset afterwards, so it stays at isVSO for later scans
		// until something else writes it.
		SmartMedic.vsoEnabled = isVSO;
		String result = scanRootingWithNames(context, realtimeScanningMode, names);

		return result;
	}

	/**
	 * 탐지 결과의 KEY 값에서 악성앱 이름을 추출해 낸다.
	 */
	public static String convertVirusName(String virusName){
		String returnString = "";

		// virusName must not be null because equals is called on it. An empty name is returned
		// unchanged.
		if(virusName.equals(""))
			return virusName;

		// Two marker forms are cut at fixed offsets. The text from the start marker onward loses
		// its first 8 characters (5 in the second form) and ends just before an end marker.
		if(virusName.contains(RootCheckThread.xorDecode(""))){
			returnString = virusName.substring(virusName.indexOf(Config.decode("")));
			returnString = returnString.substring(8, returnString.indexOf(RootCheckThread.xorDecode("")));
		} else if(virusName.contains(Config.decode(""))){
			returnString = virusName.substring(virusName.indexOf(RootCheckThread.xorDecode("")));
			returnString = returnString.substring(5, returnString.indexOf(Config.decode("")));
		} else if(virusName.contains(RootCheckThread.xorDecode(""))){
			returnString = virusName;

			// Other delimited keys keep only the third field, and only when there are more than
			// three fields: four parts a, b, c, d yield c, while three parts leave the whole key.
			String []vName = returnString.split(Config.decode(""));
			if(vName.length > 3){
				returnString = vName[2];
			}
		} else {
			returnString = virusName;
		}

		return returnString;
	}

	/**
	 * 탐지된 패키지의 앱 이름을 가져오기 위한 함수.
	 * @param context
	 * @param appInfo 패키지명
	 * @return 앱 이름, 찾지 못한 경우 null
	 */
	public static String findRootingAppName(Context context, String appInfo)
	{
		String appName = null;
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(appInfo, 0); 
			// Null is returned when the package lookup fails or gives no application info.
			if(packInfo != null && packInfo.applicationInfo != null){
				appName = packInfo.applicationInfo.loadLabel(context.getPackageManager()).toString(); 
				if(Global.debug) {
					String debugText = Config.decode("") + appName;
				}

				// An empty label falls back to the package name itself, while a real label is
				// wrapped in decoded prefix and suffix strings.
				if(TextUtils.isEmpty(appName)) {
					appName = appInfo;
				} else {
					appName = RootCheckThread.xorDecode("") + appName + Config.decode("");
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			if(Global.debug)e.printStackTrace();
		}
		return appName;
	}

	/**
	 * 파일을 스트림으로 읽어 해시값을 생성한다.
	 * @param filepath
	 * @return 16진수 해시 문자열, 파일이 없으면 빈 문자열
	 * @throws IOException
	 * @throws NoSuchAlgorithmException
	 */
	public static String getAPKHash(String filepath) throws IOException, NoSuchAlgorithmException{
		try {
			// The file is opened with a decoded mode and hashed with a decoded algorithm name. An
			// unknown algorithm or a read error propagates to the caller, but a missing file is
			// caught and yields an empty string.
			RandomAccessFile raf = new RandomAccessFile(filepath, Config.decode(""));
			MessageDigest md = MessageDigest.getInstance(RootCheckThread.xorDecode(""));
			byte[] buffer = new byte[16384];
			byte[] digest;
			long offset = 0;
			long length = raf.length();
			long transSize = 0;
			StringBuffer sb = new StringBuffer();

			while( offset < length ){
				// Each pass hashes at most one buffer, so a 40000-byte file is processed as chunks
				// of 16384, 16384 and 7232 bytes.
				transSize = length - offset >= buffer.length ? buffer.length : length - offset;

				raf.read(buffer, 0, (int)transSize);
				md.update(buffer, 0, (int)transSize);

				offset += transSize;
			}

			raf.close();
			digest = new byte[md.getDigestLength()];
			digest = md.digest();

			for(int i=0;i<digest.length;i++){
				// Adding 0x100 forces three hex digits so that dropping the first keeps a leading
				// zero: byte 0x0A gives 10 + 256 = 266, hex 10a, which is appended as 0a.
				sb.append(Integer.toString((digest[i]&0xff) + 0x100, 16).substring(1));
			}

			return sb.toString();
		} catch (FileNotFoundException e){  
			e.printStackTrace();  
		}
		
		return "";
	}

	/**
	 * 앱의 이름을 얻기 위한 함수
	 */
	public static String getAppLable(Context context) {
		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(context.getApplicationInfo().packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			ai = null;
		}
		// Falls back to an empty string when the app's own package cannot be resolved.
		final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "");
		return applicationName;
	}

	/**
	 * 공통적으로 사용하는 network status 상태 체크 메소드
	 * @param context
	 */
	public static boolean getConnectivityStatus(Context context)
	{
		// Returns true only when the active network is Wi-Fi or mobile. No active network, or any
		// other type such as Ethernet, is logged and returns false.
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Config.decode(""));
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		if (null != activeNetworkInfo){
			// Wifi
			if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
			{
				return true;
			} // Mobile
			else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE){
				return true;
			}
		}
		VLog.log(LOG_TAG, RootCheckThread.xorDecode(""));
		return false;
	}

	/**
	 * 사용자 단말에 부여하는 고유 번호를 반환하는 함수.
	 * 저장된 값이 없으면 UUID를 생성하여 저장한다.
	 * @param context
	 * @return
	 */
	public static String getDeviceUUId(Context context)
	{
		// A random UUID is generated only when the store returns an empty id, so getDeviceId must
		// not return null. The id is then read back from the store, so the value returned is
		// whatever DeviceIdStore holds, and once saved it is reused instead of being regenerated.
		if(DeviceIdStore.getDeviceId(context).equalsIgnoreCase("")){
			String uuidStr = UUID.randomUUID().toString();
			
			// Write Device ID
			DeviceIdStore.saveDeviceId(context, uuidStr);
		}
		return DeviceIdStore.getDeviceId(context);
	}

	/**
	 * 엔진이 생성된 날짜를 얻기 위한 함수.
	 */
	public static String getDualEngineDate(Context context) {
		SmartMedicUpdaterImpl updater = new SmartMedicUpdaterImpl(context);
		return updater.getDate();
	}

	/**
	 * SmartMedic SDK에서 사용하는 라이브러리 경로를 반환함.
	 */
	public static String getLibraryDir(Context context) {
		// Up to four candidate directories are tried in order, each tested by whether a decoded
		// marker file exists inside it. The candidates are a path built from the package name, the
		// files directory with a decoded part removed, nativeLibraryDir, and finally a fixed
		// decoded path.
		String filePath = RootCheckThread.xorDecode("") + context.getPackageName() + Config.decode("");
		File libCheckFile = new File(filePath  + RootCheckThread.xorDecode(""));
		VLog.log(Config.decode(""), filePath  + RootCheckThread.xorDecode("") + libCheckFile.exists());

		if(!libCheckFile.exists()){
			filePath = context.getFilesDir().getAbsolutePath().replace(Config.decode(""), "") + RootCheckThread.xorDecode("");
			libCheckFile = new File(filePath + Config.decode(""));
			VLog.log(RootCheckThread.xorDecode(""), filePath + Config.decode("") + libCheckFile.exists());
		}

		if(!libCheckFile.exists()){
			filePath = getLibraryDirAPI(context);
			libCheckFile = new File(filePath  + RootCheckThread.xorDecode(""));
			VLog.log(Config.decode(""), filePath + RootCheckThread.xorDecode("") + libCheckFile.exists());
		}

		if(!libCheckFile.exists()){
			// The last candidate is returned even when its marker file is also missing, so the
			// result is a path whose existence is not guaranteed.
			filePath = Config.decode("");
			libCheckFile = new File(filePath  + RootCheckThread.xorDecode(""));
			VLog.log(Config.decode(""), filePath + RootCheckThread.xorDecode("") + libCheckFile.exists());
		}
		VLog.log(Config.decode(""), RootCheckThread.xorDecode("") + filePath);
		return filePath;
	}

	/**
	 * 현재 앱의 Android 버전에 따라 네이티브 라이브러리 디렉토리 경로를 얻어오기 위한 함수
	 * @param context
	 * @return
	 */
	public static String getLibraryDirAPI(Context context) {
		String path = null;

		// nativeLibraryDir exists only from Gingerbread on, so older releases get null.
		path = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD ? context.getApplicationContext().getApplicationInfo().nativeLibraryDir + "" : null;

		return path;
	}

	/**
	 * 탑재되어 있는 엔진 버전을 가져오기 위한 함수
	 */
	public static String getLocalEngineVersion(Context context) {
		SmartMedicUpdaterImpl updater = new SmartMedicUpdaterImpl(context);
		return updater.getEngineVersion();
	}

	/**
	 * 탑재되어 있는 패턴 버전을 가져오기 위한 함수
	 */
	public static String getLocalPatternVersion(Context context) {
		SmartMedicUpdaterImpl updater = new SmartMedicUpdaterImpl(context);
		return updater.getPatternVersion();
	}

	/**
	 * 배너에서 마켓 URL일 경우 설치 여부를 확인하기 위해 URL에서 Package name 만 추출하기 위한 함수
	 */
	public static String getPkgnameFromMarketUrl(String InputString)
	{
		String returnString = "";
		// Keeps the text starting three characters past where the marker begins; for a marker at
		// index 10, text from index 13 is kept. The package name then ends at a decoded delimiter
		// if one follows, otherwise it runs to the end of the URL.
		returnString = InputString.substring(InputString.indexOf(RootCheckThread.xorDecode("")) + 3); 
		if(returnString.contains(Config.decode(""))){  
			String pkgName = returnString.substring(0, returnString.indexOf(RootCheckThread.xorDecode("")));
			returnString = pkgName;
		} 
    	return returnString;
	}

	/**
	 * 실시간 검사 여부를 반환한다.
	 */
	public static String getRealtimeCheckYN() {
		return Constants.realtimeCheckYN;
	}

	/**
	 * 받아온 배너정보를 구분자로 나누어 array로 생성하기 위한 함수
	 */
	public static String[] getSlideBannerArray(String InputString)
	{
		// Null or empty input gives null rather than an empty array. Otherwise the string is split
		// on a decoded delimiter, which String.split treats as a regular expression.
		if(InputString == null || InputString.equalsIgnoreCase(""))
			return null;

		String parameters[] = InputString.split(Config.decode(""));

		return parameters;
	}

	/**
	 * 전달 받은 모든 파일이 캐쉬 디렉토리에 존재하는지 확인
	 * @param context : Context
	 * @param filesToFind : 찾을 파일 목록
	 * @return boolean : 모든 파일이 캐쉬 디렉토리에 있을 때 true, 하나라도 없을 때 false
	 */
	public static boolean isAllExsitInCache(Context context, String filesToFind[]){
		// Stops at the first missing file, and an empty array returns true.
		for(String fName : filesToFind){
			if(isExistInCacheDir(context, fName) == false){
				return false;
			}
		}
		return true;
	}

	/**
	 * 지정한 프로세스가 포그라운드에서 동작중인지 확인하기 위한 함수
	 */
	public static boolean isAppOnForeground(Context context, String appPackageString)
	{
		// Process names, not package names, are compared with the given string. Only a process
		// whose name equals it exactly and whose importance is IMPORTANCE_FOREGROUND counts, and a
		// null process list gives false.
		ActivityManager activityManager = (ActivityManager) context.getSystemService(RootCheckThread.xorDecode(""));
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		final String packageName = appPackageString;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}	

	/**
	 * 배너 및 카드 클릭 URL이 Market URL 일 경우와 패키지가 설치 된 상태 일 경우 true를 리턴하는 함수
	 */
	public static boolean isBannerUrlPkgInstalled(Context context, String url)
	{
		boolean isInstalled = false;
		
		// 마켓 URL 일 경우 패키지 정보를 string에서 추출
		if(url.contains(RootCheckThread.xorDecode("")) == false)
			return false;
				
		// Only URLs containing the decoded market marker are checked. The package name is cut out
		// by getPkgnameFromMarketUrl and looked up with isPkgInstalled, so a system app never
		// counts as installed.
		if(isPkgInstalled(context, getPkgnameFromMarketUrl(url)))
			isInstalled = true;
		
		return isInstalled;
	}

	/**
	 * 에뮬레이터인지 검사하여 true, false 반환
	 * @param context
	 * @return 에뮬레이터 true, false
	 */
	public static boolean isEmulator(Context context) {
		boolean isEmulator = false;
		String fingerPrint = Build.FINGERPRINT;
		// The first stage compares the build fingerprint, model, manufacturer, brand with device,
		// and product against decoded strings, and any single match is enough.
		if(fingerPrint.startsWith(Config.decode(""))
				|| fingerPrint.startsWith(RootCheckThread.xorDecode(""))
				|| Build.MODEL.contains(Config.decode(""))
				|| Build.MODEL.contains(RootCheckThread.xorDecode(""))
				|| Build.MODEL.contains(Config.decode(""))
				|| Build.MODEL.contains(RootCheckThread.xorDecode(""))
				|| Build.MANUFACTURER.contains(Config.decode(""))
				|| Build.MANUFACTURER.contains(RootCheckThread.xorDecode(""))
				|| (Build.BRAND.startsWith(Config.decode("")) && Build.DEVICE.startsWith(RootCheckThread.xorDecode("")))
				|| Config.decode("").equals(Build.PRODUCT))
		{
			isEmulator = true;
		}

		if (!isEmulator) {
			// Only when no build property matched does a launch intent for either of two decoded
			// packages also mark the device as an emulator.
			Intent firstPkgIntent = context.getPackageManager().getLaunchIntentForPackage(RootCheckThread.xorDecode(""));
			Intent secondPkgIntent = context.getPackageManager().getLaunchIntentForPackage(Config.decode(""));
			if (firstPkgIntent != null || secondPkgIntent != null) {
				isEmulator = true;
			}
		}

		return isEmulator;
	}

	/**
	 * 전달 받은 파일이 캐쉬 디렉토리에 존재하는지 확인
	 * @param context : Context
	 * @param filesToFind : 찾을 파일명
	 * @return boolean : 캐쉬 디렉토리에 파일이 있을 때 true, 없을 때 false
	 */
	public static boolean isExistInCacheDir(Context context, String filesToFind){
		// Only existence is tested, so a directory with that name also returns true.
		return new File(context.getCacheDir().getAbsolutePath() + "" + filesToFind).exists();
	}

	/**
	 * 전달 받은 패키지명과 동일한 패키지가 설치 되었는지 체크하기 위한 함수
	 */
	public static boolean isPkgInstalled(Context context, String pkgName)
	{
		// Searches only among activities that resolve for the decoded action and category, so a
		// package without such an activity is reported as not installed.
		Intent i = new Intent(RootCheckThread.xorDecode(""), null);
		i.addCategory(Config.decode(""));
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED); 

		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> availableActivities = pm.queryIntentActivities(i, 0);
		for (ResolveInfo ri : availableActivities) {
			ActivityInfo act = ri.activityInfo;
			String appLabel = act.applicationInfo.packageName;
			// Package names are matched ignoring case, and system apps are skipped through
			// isSystemResolve.
			if(!isSystemResolve(ri) && appLabel.equalsIgnoreCase(pkgName) == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * System 앱인지 검사한다.
	 * @param pm
	 * @param packageName
	 */
	public static boolean isSystemApp(PackageManager pm, String packageName){

		boolean isSystemApp = false;
		try {
			// Any failure, including an unknown package name, is treated as not a system app.
			isSystemApp = (pm.getPackageInfo(packageName, 0).applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0 ? true : false;
		} catch (Exception e) {
			e.printStackTrace();
			isSystemApp = false;
		}
		if(isSystemApp)
			VLog.log(LOG_TAG, RootCheckThread.xorDecode("") + packageName);

		return isSystemApp;
	}

	/**
	 * 검사 가능 여부를 확인한 후 뿌리 검사를 수행한다.
	 */
	private static String scanRootingDirect(Context context, boolean scanningMode)
	{
		VLog.log(LOG_TAG, Config.decode(""));

		// 검사가 가능한 상태인지 확인
		boolean isScanAllowed = Util.isScanAllowed(context, true);
		// Uses the same allowance check as scanRootingWithNames, but passes the engine result
		// through unchanged, with no names handling or result rewriting.
		if(!isScanAllowed){
			VLog.log(LOG_TAG, RootCheckThread.xorDecode(""));
			return Config.decode("");
		}

		VLog.log(LOG_TAG, RootCheckThread.xorDecode(""));

		String result = null;

		checkRootLock.lock();

		try {
			SmartMedic.init(context);
			result = new SmartMedicScannerImpl(context).scan(scanningMode);
		} catch (Exception e) {
			result = Config.decode("");
			e.printStackTrace();
		}

		VLog.log(LOG_TAG, RootCheckThread.xorDecode("") + result);
		VLog.log(LOG_TAG, Config.decode(""));

		checkRootLock.unlock();

		return result;
	}

	/**
	 * 마켓 URL을 실행하기 위한 함수
	 */
	public static void launchMarket(Context context, String marketUrl)
	{
		// Does nothing for a null or empty URL. NEW_TASK is set because startActivity from a
		// non-Activity context requires it, and an ActivityNotFoundException propagates if nothing
		// handles the intent.
		if(marketUrl == null || marketUrl.equalsIgnoreCase("")) 
			return; 

		Intent intent = new Intent(Config.decode("")); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(marketUrl)); 
		context.startActivity(intent);
	}

	/**
	 * Browser URL Launcher
	 */
	public static void launchWebpage(Context context, String urlString)
	{
		if(urlString == null || urlString.equalsIgnoreCase("")) 
			return;

		// A URL that starts with neither of the two decoded prefixes gets the first prefix
		// prepended before it is parsed.
		if(!urlString.startsWith(Config.decode("")) && !urlString.startsWith(RootCheckThread.xorDecode(""))){
			urlString = Config.decode("") + urlString;
		}
		Intent intentVcon = new Intent(RootCheckThread.xorDecode(""), Uri.parse(urlString)); 
		intentVcon.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentVcon);
	}

	/**
	 *  파일에 저장된 Map의 정보를 읽어들여서 리턴하기 위한 함수
	 * @param context
	 * @return
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ArrayList localMapReadtoFile(Context context) {
		ArrayList fileMap = null;
		fileMap  = new ArrayList();

		FileInputStream in = null;
		BufferedInputStream buf= null;
		ObjectInputStream ois = null;

		int count = 0;
		try {
			String filePath = context.getFilesDir().getAbsolutePath() + "";
			File filePathChk = new File(filePath);
			filePathChk.mkdirs();
			String fileName = filePath + RootCheckThread.xorDecode("");

			File fileChk = new File(fileName);
			if (fileChk.exists()) {
				if(Global.debug){
					Config.decode("");
				}
			}

			in = new FileInputStream(fileName);
			buf= new BufferedInputStream(in);
			ois = new ObjectInputStream(buf);  

			// The file holds an Integer count followed by that many HashMap objects, matching what
			// localMapWritetoFile writes first; any object after them is not read here.
			count = (Integer) ois.readObject();

			for (int i = 0;i< count; i++){
				HashMap<String, Object> readted = (HashMap<String, Object>) ois.readObject();
				fileMap.add(readted);
			}
			ois.close();

		} catch(Exception e){
			// Any failure, including a missing file, is caught and printed. Maps read before the
			// failure stay in the list, so the result is never null but may be partial.
			if(Global.debug){
				RootCheckThread.xorDecode("");
			}
			e.printStackTrace();
		} finally {
			try {
				if(in != null) in.close();
				if(buf != null) buf.close();
				if(ois != null) ois.close();
			} catch (Exception e) {

			}
		}

		return fileMap;
	}

	/**
	 * Map을 파일에 저장하기 위한 함수
	 * @param context
	 * @param data
	 * @param usage
	 * @param writeMode - true : 기존 파일 완전 삭제 후 입력 false: 기존 파일 뒤에 append
	 */
	@SuppressWarnings("unchecked")
	public static void localMapWritetoFile(Context context, List data, String usage, boolean writeMode) {
		FileOutputStream fos = null;
		BufferedOutputStream buf = null;
		ObjectOutputStream oos = null;

		try { 
			String filePath = context.getFilesDir().getAbsolutePath() + "";
			File filePathChk = new File(filePath);
			filePathChk.mkdirs();
			String fileName = filePath + RootCheckThread.xorDecode("");

			File fileChk = new File(fileName);
			if (!fileChk.exists()){
				fileChk.createNewFile(); 
			}

			// For the matching usage, the previous contents are read before the FileOutputStream
			// below truncates the file. With writeMode false they are appended to data, which
			// changes the caller's list; with writeMode true they are dropped.
			if(fileChk.exists() && usage.equals(Config.decode(""))){ 
				ArrayList prevMapInfo = localMapReadtoFile(context);

				if(writeMode != true){ 
					for(int i = 0; i < prevMapInfo.size(); i++) {
						data.add(prevMapInfo.get(i));
					}
				} 
			}

			fos = new FileOutputStream(fileName);
			buf = new BufferedOutputStream(fos); 
			oos = new ObjectOutputStream(buf);  

			// 중복된 값 필터링 
			if(Global.debug){
				RootCheckThread.xorDecode("");
			}

			// Duplicate filtering compares a string field of entry i with a string field of each
			// later entry, ignoring case, and removes the later entries that match. Both fields
			// must be present as non-null strings.
			for(int i=0;i < data.size();i++) {
				String tempClsName = (String) ((Map<String, Object>)data.get(i)).get(Config.decode(""));	
				for(int j=i+1;j < data.size();j++) {
					String tempPkgName = (String) ((Map<String, Object>)data.get(j)).get(RootCheckThread.xorDecode(""));		
					if(tempClsName.compareToIgnoreCase(tempPkgName) == 0 ){
						data.remove(j);
						if(Global.debug){
							String debugText = Config.decode("")+ j + RootCheckThread.xorDecode("") + tempPkgName;
						}
						j = i+1;
					}
				}
			}
			if(Global.debug){
				String debugText = Config.decode("") + data.size();
			}

			// Writes the count, then each map after removing one decoded key from it, then the
			// whole list once more. localMapReadtoFile reads back only the count and the maps.
			oos.writeObject(data.size());
			for(int i=0;i < data.size();i++){
				((Map<String, Object>)data.get(i)).remove(RootCheckThread.xorDecode(""));
				oos.writeObject(data.get(i));
			}
			oos.writeObject(data);
			oos.flush();
			oos.close();
			buf.close();
			fos.close();
		if(Global.debug){
			Config.decode("");
		}
		} catch(IOException e) {
		// Only IOException is caught here, so a cast failure or a missing map field reaches the
		// caller.
		if(Global.debug){
			String debugText = RootCheckThread.xorDecode("") + e.getMessage();
		}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Map을 INI파일로 저장하기 위한 함수
	 * @param context
	 * @param bannerList 
	 */
	@SuppressWarnings({ "static-access", "unchecked", "rawtypes" })
	public static void localMapWritetoINI(Context context, Map bannerList) {

		FileInputStream fis = null;
		FileOutputStream fos = null;
		String FILENAME = Config.decode("");

		String filePath = context.getFilesDir().getAbsolutePath() + "";
		File filePathChk = new File(filePath);
		filePathChk.mkdirs();

		String fileName = filePath + FILENAME;
		
		if(Global.debug){
			String debugText = RootCheckThread.xorDecode("") + fileName;
		}
		
		File fileChk = new File(fileName);
		try {
			if (!fileChk.exists())
				fileChk.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The file is created empty when missing so that the FileInputStream below can open it.
		Properties properties = new Properties();
		
		try {
			fis = new FileInputStream(fileName);
			properties.load(fis);
			// parsingINI reads the same file again into a separate map that is used only for
			// comparison.
			Map<String, Object> targetList = parsingINI(context);
			// For each index i from 0 to bannerList.size() - 1, a value that differs from the
			// stored one under the indexed decoded key is copied into the loaded properties, and
			// the whole file is stored on every pass. A three-entry map therefore checks keys
			// ending in 0, 1 and 2 and saves three times.
			for (int i = 0; i < bannerList.size(); i++) {
				
				if (!(bannerList.get((Config.decode("")) + i)
						.equals(targetList
								.get(RootCheckThread.xorDecode("") + i))))
					properties.setProperty((Config.decode("")) + i,
							(String) bannerList
									.get(RootCheckThread.xorDecode("") + i));
				fos = new FileOutputStream(fileName);
				properties.store(fos, "");
				fos.close();
			}
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fis != null)
					fis.close();
				if (fos != null) {
					fos.close();
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * INI파일로 부터 읽은 내용을 parsing해서 결과값을 Map으로 반환하기 위한 함수
	 * 
	 * @param context
	 */
	@SuppressWarnings({ "rawtypes", "static-access" })
	public static Map parsingINI(Context context) {
		FileInputStream fis = null;
		String FILENAME = Config.decode("");

		String filePath = context.getFilesDir().getAbsolutePath() + "";
		File filePathChk = new File(filePath);
		filePathChk.mkdirs();

		String fileName = filePath + FILENAME;


		File fileChk = new File(fileName);
		Properties properties = new Properties();
		// The Properties object itself is returned as the map, so a missing or unreadable file
		// yields an empty map rather than null once the error is printed.
		try {
			fis = new FileInputStream(fileName);
			properties.load(fis);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fis != null)
				try {
					fis.close();
				} catch (Exception ignore) {

				}
		}

		return properties;

	}

	/**
	 * 탐지된 악성파일정보를 서버에 전송하는 함수
	 */
 	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void sendDetectedMalware(Context context, String uploadUrl, ArrayList onDetectedCallback){

		VLog.log(LOG_TAG, Config.decode(""));
		
		JSONObject jsonParam = new JSONObject(); // json Object
		JSONObject parentParam = new JSONObject(); // json Object
		JSONArray jArray = new JSONArray();

		PackageManager pm = context.getPackageManager();

		String dynamicParameter = "";
		dynamicParameter += RootCheckThread.xorDecode("");
		String url = uploadUrl + dynamicParameter;

		// Nothing is sent for an empty list. Each element must be a map of strings holding a
		// package name and a detection key under decoded keys, and the package must still be
		// installed, because getApplicationInfo throws otherwise.
		if(onDetectedCallback.size() > 0){
			try {
				for (int i=0; i<onDetectedCallback.size(); i++)
				{
					String packageName = "";
					String virusName = "";
					String extenedApkHash = "";
					JSONObject jInnerObject = new JSONObject();
					Map<String, String> map = new HashMap<String, String>();
					map = (Map<String, String>) onDetectedCallback.get(i);

					packageName = map.get(Config.decode(""));
					VLog.log(LOG_TAG, RootCheckThread.xorDecode("") + packageName);
					virusName = map.get(Config.decode(""));
					// The raw detection key is shortened by convertVirusName before it goes into
					// the payload.
					virusName = convertVirusName(virusName);
					VLog.log(LOG_TAG, RootCheckThread.xorDecode("") + virusName);

					ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
					extenedApkHash = getAPKHash(ai.publicSourceDir);
					String appName = (String) pm.getApplicationLabel(ai);
					String versionName = context.getPackageManager().getPackageInfo(ai.packageName, 0).versionName;
					String installerPackage = pm.getInstallerPackageName(packageName);
					String fromSource = "";
					// A missing installer is sent as an empty string instead of null.
					if(installerPackage == null){
						fromSource = "";
					} else {
						fromSource = installerPackage;
					}

					jInnerObject.put(Config.decode(""), virusName); // 악성앱정보
					jInnerObject.put(RootCheckThread.xorDecode(""), extenedApkHash); // apk 해쉬값
					jInnerObject.put(Config.decode(""), packageName); // 패키지명
					jInnerObject.put(RootCheckThread.xorDecode(""), appName); // 앱 이름
					jInnerObject.put(Config.decode(""), versionName); // 앱 버전
					jInnerObject.put(RootCheckThread.xorDecode(""), fromSource); // 설치 출처
					
					jArray.put(jInnerObject);
				}
				// The device id is sent as the sha1 hex of the stored UUID, not the UUID itself.
				String deviceID = sha1(getDeviceUUId(context));
				String site_id = Constants.site_id;
				String packageName = context.getPackageName();
				jsonParam.put(Config.decode(""), deviceID);
				jsonParam.put(RootCheckThread.xorDecode(""), site_id);
				jsonParam.put(Config.decode(""), packageName);
				jsonParam.put(RootCheckThread.xorDecode(""), jArray);
				parentParam.put(Config.decode(""), jsonParam);
			} catch (Exception e) {
				// One failing entry ends the loop and skips the rest, yet the partly built
				// parentParam is still sent below.
				VLog.log(LOG_TAG, RootCheckThread.xorDecode(""));
				e.printStackTrace();
			}	

			ApkCheckThread apkCheckThread = new ApkCheckThread(url, parentParam.toString());
			apkCheckThread.start();
			try {
				// join blocks the calling thread until the request finishes, which makes the whole
				// method synchronous.
				apkCheckThread.join();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			JSONObject result = apkCheckThread.getResult();
			try {
				int responseCode = Integer.parseInt(result.getString(Config.decode("")));
				VLog.log(LOG_TAG, RootCheckThread.xorDecode("") + responseCode);
				// Only response code 200 triggers uploads. Each package named in the response
				// array is then sent through uploadAPK, which waits for its own request, so the
				// uploads run one after another.
				if(responseCode == 200){
					// 응답에 포함된 앱들을 업로드한다.
					JSONArray apks = result.getJSONArray(Config.decode(""));

					for (int i = 0, size = apks.length(); i < size; i++){
						JSONObject outObj = apks.getJSONObject(i);
						String packageName = outObj.getString(RootCheckThread.xorDecode(""));

						uploadAPK(context, packageName, uploadUrl);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 단말 정보를 서버에 전송하는 함수
	 */
	public static void sendDeviceInfo(Context context, String uploadUrl){

		String dynamicParameter = "";
		dynamicParameter += RootCheckThread.xorDecode("");
		
		String url = uploadUrl + dynamicParameter;
		VLog.log(LOG_TAG, Config.decode("") + url);
		
		JSONObject jsonParam = new JSONObject(); // json Object
		JSONObject parentParam = new JSONObject(); // json Object
		
		try {
			String deviceID = "";
			try {
				// If the digest algorithm is unavailable, the unhashed UUID is sent instead.
				deviceID = sha1(getDeviceUUId(context));
			} catch (NoSuchAlgorithmException e1) {
				e1.printStackTrace();
				deviceID = getDeviceUUId(context);
			}

			jsonParam.put(RootCheckThread.xorDecode(""), deviceID);
			jsonParam.put(Config.decode(""), Constants.site_id);
			jsonParam.put(RootCheckThread.xorDecode(""), Constants.license_key);
			parentParam.put(Config.decode(""), jsonParam);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		ApkCheckThread apkCheckThread = new ApkCheckThread(url, parentParam.toString());
		apkCheckThread.start();
		try {
			apkCheckThread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		JSONObject result = apkCheckThread.getResult();
		try {
			// Only the response code is read and logged. A missing result or a non-numeric code is
			// caught and printed.
			int responseCode = Integer.parseInt(result.getString(RootCheckThread.xorDecode("")));
			VLog.log(LOG_TAG, Config.decode("") + responseCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An instance method, unlike the rest of the class; it reports true for any active network,
	 * without the Wi-Fi or mobile restriction of getConnectivityStatus.
	 */
	public boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Config.decode(""));
		return cm.getActiveNetworkInfo() != null; 
	}

	/**
	 * 하위 뷰 전체에 폰트를 설정한다.
	 * @param group
	 * @param font
	 */
	public static void setFont(ViewGroup group, Typeface font)
	{
	    int count = group.getChildCount();
	    View v;
	    for(int i = 0; i < count; i++) {
	        v = group.getChildAt(i);
	        // EditText and Button extend TextView, so the cast holds for all three. Nested view
	        // groups are walked recursively, so every TextView in the tree gets the font.
	        if(v instanceof TextView || v instanceof EditText || v instanceof Button)
	            ((TextView)v).setTypeface(font);
	        else if(v instanceof ViewGroup)
	        	setFont((ViewGroup)v, font);
	    }
	}

	/**
	 * 실시간 검사 여부를 세팅하도록 한다.
	 * @param newVal
	 */
	public static void setRealtimeCheckYN(String newVal) {
		// Writes the shared Constants value that getRealtimeCheckYN returns.
		Constants.realtimeCheckYN = newVal;
	}

	/**
	 * FOR DEBUG[실시간 검사 타이머 시간을 설정 할 수 있다.]
	 * @param delay
	 */
	public static void setTimerTimeForDebug(long delay){
		// Has an effect only when Global.debug is set, and expects a thread started by
		// startRootingCheckThread because rootCheckThread is null otherwise.
		if(Global.debug){
			rootCheckThread.setTimerTime(delay);
		}
	}

	/**
	 * 입력 문자열의 해시값을 16진수 문자열로 반환한다.
	 * @param input
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	public static String sha1(String input) throws NoSuchAlgorithmException { 
		// Null input gives null. getBytes uses the platform default charset, and each digest byte
		// becomes two hex digits, as in getAPKHash.
		if(input == null) return null;

		MessageDigest mDigest = MessageDigest.getInstance(Config.decode(""));
		byte[] result = mDigest.digest(input.getBytes());
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < result.length; i++) {
			sb.append(Integer.toString((result[i] & 0xff) + 0x100, 16).substring(1));
		}

		return sb.toString();
	}

	/**
	 * A thread is created only when none is held, so repeated calls are ignored until
	 * stopRootingCheckThread clears the field.
	 */
	public static void startRootingCheckThread(Context context, boolean realtimeCheckMode) {
		if (rootCheckThread == null) {
			rootCheckThread = new RootCheckThread(context, realtimeCheckMode);
			rootCheckThread.start();
		}
	}

	/**
	 * 실시간 검사를 주기적으로 수행하는 스레드를 시작한다.
	 * @param context
	 * @param checkMin
	 */
	public static void startRootingCheckThread(Context context, boolean realtimeCheckMode, int checkMin) {
		if (rootCheckThread == null) {
			rootCheckThread = new RootCheckThread(context, realtimeCheckMode);
			// The loop count is set before start so that the thread is configured before it begins
			// running.
			rootCheckThread.setLoopCount(checkMin);
			rootCheckThread.start();
		}
	}

	/**
	 * 실시간 검사를 주기적으로 수행하는 스레드를 시작한다.
	 * @param context
	 * @param checkMin
	 * @param delay
	 */
	public static void startRootingCheckThread(Context context, boolean realtimeCheckMode, int checkMin, long delay) {
		if (rootCheckThread == null) {
			rootCheckThread = new RootCheckThread(context, realtimeCheckMode);
			rootCheckThread.setLoopCount(checkMin);
			// Both the loop count and the delay are applied before start, like the loop count in
			// the two-argument-plus-count variant.
			rootCheckThread.setDelayMs(delay);
			rootCheckThread.start();
		}
	}

	public static void stopRootingCheckThread() {
		if (rootCheckThread != null) {
			// Cancels the timer, stops checking and drops the reference, so a later start call
			// creates a new thread.
			rootCheckThread.cancelTimer();
			rootCheckThread.stopChecking();
			rootCheckThread = null;
		}
	}

	/**
	 * 악성앱 파일 서버에 업로드하는 함수
	 */
	public static void uploadAPK(Context context, String packageName, String uploadUrl){
		VLog.log(LOG_TAG, RootCheckThread.xorDecode(""));

		JSONObject jsonParam = new JSONObject(); // json Object
		JSONObject parentParam = new JSONObject(); // json Object

		// 업로드 주소를 생성
		String dynamicParameter = "";
		dynamicParameter += Config.decode("");
		String url = uploadUrl + dynamicParameter;

		PackageManager pm = context.getPackageManager();
		ApplicationInfo ai;
		// Builds a payload of hashed device id, package name and file hash. On any failure the
		// payload may be partial or empty, but the request below is still made.
		try {
			ai = pm.getApplicationInfo(packageName, 0); 
			String sourceDir = ai.publicSourceDir;
			String deviceID = sha1(getDeviceUUId(context));
			String appName = (String) pm.getApplicationLabel(ai);
			String hashValue = getAPKHash(sourceDir);

			jsonParam.put(RootCheckThread.xorDecode(""), deviceID);
			jsonParam.put(Config.decode(""), packageName);
			jsonParam.put(RootCheckThread.xorDecode(""), hashValue);
			parentParam.put(Config.decode(""), jsonParam);
		} catch (Exception e) {
			e.printStackTrace();
		}	

		// This constructor also receives the package name and the PackageManager, unlike the calls
		// in sendDetectedMalware and sendDeviceInfo.
		ApkCheckThread apkCheckThread = new ApkCheckThread(url, parentParam.toString(), packageName, pm);
		apkCheckThread.start();
		try {
			apkCheckThread.join();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		// The thread has been joined, so the result is read only after the request has finished,
		// and only its response code is logged.
		JSONObject result = apkCheckThread.getResult();
		try {
			int responseCode = Integer.parseInt(result.getString(RootCheckThread.xorDecode("")));
			VLog.log(LOG_TAG, Config.decode("") + responseCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
