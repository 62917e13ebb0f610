/*
 * Downloads a list of files from a server over a TCP connection in the background and saves them
 * to local storage, unpacking a zip archive when needed. After logging in, doInBackground sends a
 * request for the first list entry. It then reads messages made of a 4-character decimal length
 * followed by a body, and passes each body to handleDataPacket, which splits the
 * backtick-separated header fields. receiveUpdateFile opens, appends to and closes the shared
 * output stream, then requests the next entry, using requestCount as the cursor into the list.
 * running is set in onPreExecute and cleared to stop the loops, and hasError decides which
 * RangeListener callback onPostExecute fires.
 */
package kr.co.sellefen.wisemobile.common;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kr.co.sellefen.wiseportal.library.ConnectErrorActivity;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;

/**
 * XML을 업데이트 하기위한 Task
 */
public class DownloadFileTask extends AsyncTask<String, String, String> {
	public static final String TAG = DownloadFileTask.class.getSimpleName();
	/**
	 * The single open download target. It is opened on an "S" marker, written on "I", and closed
	 * and nulled on "E" or when the read loop ends; while it is null, incoming data is dropped.
	 */
	private FileOutputStream fileOutput = null;
	private ArrayList<String> requestFileList;
	private WiseSingleton wiseSingleton;
	private String sessionKey;
	private Context context;
	/**
	 * Set true only in onPreExecute; every loop in doInBackground tests it, so clearing it from
	 * packet handling or unzipping ends the task after the current message.
	 */
	private boolean running = false;
	private boolean connected = false;
	private TcpConnection tcpConnection;
	private String loginId = null;
	private String loginPassword = null;
	private String appCode = null;
	private String fileName;
	private String targetDir;
	private String zipPath;
	private String currentAppCode;
	public String lastSentPacket = "";
	/**
	 * Holds the length-prefixed encoding of lastSentPacket; it is replaced before each send.
	 */
	private byte[] sendBuffer = new byte[2048];
	private RangeListener rangeListener;
	/**
	 * Checked in onPostExecute to choose between the failure callback (onRangeChanged) and the
	 * success callback (onOffsetChanged).
	 */
	private boolean hasError = false;
	/**
	 * Selects the first argument of onRangeChanged on failure; a failed unzip clears it.
	 */
	private boolean fullUpdate = false;
	/**
	 * Index of the next list entry to request. It starts at 1 because doInBackground sends entry
	 * requestCount - 1, which is entry 0, right after login, and each later request increments it.
	 */
	private int requestCount = 1;
	private String updateMode = "";
	
	
	/**
	 * Only stores the arguments and creates the TcpConnection; no network work happens until the
	 * task runs. currentAppCode starts equal to appCode.
	 */
	public DownloadFileTask(Context context, RangeListener listener, String sessionKey, String loginId,
			String loginPassword, String appCode,
			ArrayList<String> requestFileList, String updateMode) {

		this.updateMode = updateMode;
		wiseSingleton = WiseSingleton.getInstance(context);
		this.context = context;
		this.rangeListener = listener;
		WiseLog.logInfo(TAG, "======================= DownLoadFileTask Construct=========================");
		WiseLog.logInfo(TAG, "update service onCreate(): socket create");
		tcpConnection = new TcpConnection();
		this.loginId = loginId;
		this.loginPassword = loginPassword;
		this.appCode = appCode;
		this.requestFileList = requestFileList;
		this.sessionKey = sessionKey;
		currentAppCode = appCode;
	}

	/**
	 * Resolves the path against targetDir, so targetDir must be assigned first; passing "" creates
	 * targetDir itself.
	 */
	private void ensureDirectory(String directory) {
		File targetDir = new File(this.targetDir + directory);
		if (!targetDir.isDirectory()) {
			targetDir.mkdirs();
		}
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved before the prefix test.
	 * The trailing separator is added so that a sibling such as ".../resource2" does not match
	 * ".../resource". Any IOException counts as outside.
	 */
	private boolean isInsideDirectory(File baseDir, File target) {
		try {
			String basePath = baseDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			WiseLog.logStackTrace(TAG, e);
			return false;
		}
	}

	private void handleDataPacket(String head, byte[] dataPacket, int length) {
		// The -1 limit keeps trailing empty fields, so index lookups see "" instead of a shorter
		// array. A header with too few fields throws ArrayIndexOutOfBoundsException, which
		// doInBackground catches and records as an error.
		String[] dataAnalysis = head.split("`", -1);
		String step = dataAnalysis[2];
		String opt = dataAnalysis[3];
		String updateState = dataAnalysis[4];

		WiseLog.logDebug(TAG, "getDataAnalysis :" + step + "'" + opt + "'" + updateState + "'");
		// Only opt "U" with step "2" is acted on; any other header returns without effect, and the
		// loop reads the next message.
		if (opt.equals("U")) {
			if (step.equals("2")) {
				if (updateState.equals("3")) {
					if (dataAnalysis[6].equals("ERROR")) {// Error.
						WiseLog.logError(TAG, "getDataAnalysis() => updateState= ERROR" + " || requestFileList.size = " + requestFileList.size()
								+ " || reqestCnt = " + requestCount);

						// On error the next entry is still requested, so one failed file does not
						// stop the rest. When no entries remain, running is cleared; the error
						// screen is shown in both cases.
						if (requestFileList.size() > requestCount) {
							lastSentPacket = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
									"3", appCode, requestFileList.get(requestCount)));
							sendBuffer = CommonUtil2.encodeLengthPrefixed(lastSentPacket);
							tcpConnection.sendBytes(context, sendBuffer, sendBuffer.length);
							requestCount++;
						} else {
							running = false;
						}
						hasError = true;
						// The activity is started from a Context that may not be an Activity,
						// which is why FLAG_ACTIVITY_NEW_TASK is set.
						Intent intent = new Intent(context, ConnectErrorActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("type", 1);
						context.startActivity(intent);
						return;
					}
				} else if (updateState.equals("4U")) {
					// Both states use the same receiver; the last argument matters only at the end
					// of the transfer, where "2" makes it unzip the file.
					receiveUpdateFile(dataAnalysis, dataPacket, length, "1");
					return;
				} else if (updateState.equals("6U")) {
					receiveUpdateFile(dataAnalysis, dataPacket, length, "2");
					return;
				} else if (updateState.equals("5")) {
					if (dataAnalysis[6].equals("ERROR")) {// Error. 다음 파일 요청 재시도
						WiseLog.logList(requestFileList);
						if (requestFileList.size() > requestCount) {
							WiseLog.logError(TAG, "getDataAnalysis() => updateState = ERROR" + " || requestFileList.size = " + requestFileList.size()
									+ " || reqestCnt = " + requestCount + " || requestFileList.get( = " + requestFileList.get(requestCount));
							// An entry containing ";" is requested with code "6"; any other entry
							// uses "5".
							if (requestFileList.get(requestCount).contains(";")) {
								lastSentPacket = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
										"6", appCode, requestFileList.get(requestCount)));
							} else {
								lastSentPacket = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
										"5", appCode, requestFileList.get(requestCount)));
							}
							
							WiseLog.logDebug(TAG, "ERROR : retry SendData : " + lastSentPacket);
							sendBuffer = CommonUtil2.encodeLengthPrefixed(lastSentPacket);
							tcpConnection.sendBytes(context, sendBuffer, sendBuffer.length);
							requestCount++;
						} else {
							running = false;
						}

						// This test looks at entry 0, not at the entry that failed: when the first
						// name ends in "txt", failures return here without setting hasError or
						// showing the screen.
						if (requestFileList.size() != 0) {
							if (requestFileList.get(0).endsWith("txt")) {// txt 파일은 실패해도 오류 화면을 띄우지 않음
								return;
							}else{
								WiseLog.logError(TAG, "getDataAnalysis() => endsWith not txt || result : ConnectErrorActivity show");
							}
						} else {
							WiseLog.logError(TAG, "getDataAnalysis() => requestFileList==0 || result : ConnectErrorActivity show");
						}
						// txt 제외한 Error 인 경우에 알럿
						hasError = true;
						Intent intent = new Intent(context, ConnectErrorActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("type", 1);
						context.startActivity(intent);
						return;
					}
				} else if (updateState.equals("7")) {
					String result = dataAnalysis[6];

					// An ERROR or empty result field stops the loop without setting hasError.
					if (result.equals("ERROR") || result.equals("")) {// Error.
						running = false;
						return;
					}
				} else {
					if (dataAnalysis[6].equals("ERROR")) {// Error.
						hasError = true;

						Intent intent = new Intent(context, ConnectErrorActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("type", 1);
						context.startActivity(intent);
						return;
					}
				}

			}
		}
	}

	/**
	 * Field 5 selects the phase: "S" opens the file named in field 7, "I" appends binary data, and
	 * "E" closes the file and moves on.
	 */
	private void receiveUpdateFile(String[] dataAnalysis, byte[] dataPacket, int length, String type) {
		if (dataAnalysis[5].equals("S")) {// 파일 다운 시작
			fileName = dataAnalysis[7];
			currentAppCode = appCode;
			openDownloadFile(fileName, currentAppCode);
		} else if (dataAnalysis[5].equals("I")) {// 파일 데이터 수신 -> 바이너리
			// The payload starts after fields 0 to 5 and a separator after each; field 0 begins
			// with the 4 length digits. Example: fields "0123key", "1", "2", "U", "4U", "I" have
			// lengths 7+1+1+1+2+1 = 13, plus 6 separators gives 19. With a packet length of 119,
			// 100 bytes are written from offset 19.
			int headLength = 0;
			for (int i = 0; i <= 5; i++) {
				headLength = headLength + dataAnalysis[i].length() + 1;
			}
			int filelength = length - headLength;
			writeToFile(dataPacket, headLength, filelength);
		} else if (dataAnalysis[5].equals("E")) {// 파일 다운 종료
			WiseLog.logError(TAG, "receiveUpdateFile () => requestFileList.size = " + requestFileList.size() + " || reqestCnt = "
					+ requestCount);
			closeOutputFile();

			// While entries remain, the next one is requested: names ending in "xml" use code "5",
			// and every other name uses "3".
			if (requestFileList.size() > requestCount) {

				if (requestFileList.get(requestCount) != null && requestFileList.get(requestCount).endsWith("xml")) {
					lastSentPacket = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
							"5", appCode, requestFileList.get(requestCount)));
				} else if ((requestFileList.get(requestCount) != null && requestFileList.get(requestCount).endsWith("html"))
						|| (requestFileList.get(requestCount) != null && requestFileList.get(requestCount).endsWith("js"))) {
					lastSentPacket = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
							"3", appCode, requestFileList.get(requestCount)));
				} else if (requestFileList.get(requestCount) != null && requestFileList.get(requestCount).endsWith("css")) {
					lastSentPacket = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
							"3", appCode, requestFileList.get(requestCount)));
				} else {
					lastSentPacket = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
							"3", appCode, requestFileList.get(requestCount)));
				}

				sendBuffer = CommonUtil2.encodeLengthPrefixed(lastSentPacket);
				tcpConnection.sendBytes(context, sendBuffer, sendBuffer.length);
				requestCount++;
			} else {
				// After the last file, for type "2" the archive path is rebuilt the same way
				// openDownloadFile built it, so unzipDownloadedFile reads the file that was just
				// written.
				if (type.equals("2")) {
					// 압축 파일 경로 구성
					String zipRootPath = String.valueOf(CommonUtil2.getStoragePath());
					if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						zipRootPath = "/";
					}

					StringBuffer zipSb = new StringBuffer(zipRootPath);

					zipSb.append(currentAppCode);
					zipSb.append("/");
					String apd[] = fileName.split("[.]", -1);
					// Names whose last dot-separated part is not "xml" are stored under the
					// resource subdirectory.
					if (!"xml".equals(apd[apd.length - 1])) {
						zipSb.append("resource");
						zipSb.append("/");
					}
					zipSb.append(fileName);
					zipPath = zipSb.toString();

					// Ends with "/" so zip entry names can be appended directly.
					targetDir = WMConst.basePath + "/wisemobile/" + currentAppCode + "/resource/";

					ensureDirectory("");

					// Unzipping runs only when the archive lies inside the app directory; the &&
					// skips it otherwise and the task records an error.
					if (isInsideDirectory(new File(zipRootPath + currentAppCode), new File(zipPath))
							&& unzipDownloadedFile()) {
						hasError = false;
					} else {
						// Error
						hasError = true;
						fullUpdate = false;
					}
				}

				// Cleared whatever the type, so the loop ends after the final file.
				running = false;
			}
		}
	}

	/**
	 * Close failures are only logged, so cleanup in finally blocks cannot throw.
	 */
	private void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				WiseLog.logStackTrace(TAG, e);
			}
		}
	}

	/**
	 * Reads zipPath entry by entry, writes each file under targetDir, then deletes the archive.
	 * Returns true unless an exception occurs; entries rejected by the path checks are logged and
	 * skipped without failing the unzip.
	 */
	private boolean unzipDownloadedFile() {
		ZipEntry zipEntry;
		byte[] buffer = new byte[1024];
		String strPath;
		ZipInputStream zisInputStream = null;
		BufferedOutputStream bosBufferedOutput = null;

		try {
			FileInputStream fisInputFile = new FileInputStream(zipPath);
			zisInputStream = new ZipInputStream(fisInputFile);

			while ( (zipEntry = zisInputStream.getNextEntry()) != null) {
				WiseLog.logDebug(TAG, "unzip() =>ZipEntry Name = " + zipEntry.getName());

				if (zipEntry.isDirectory()) {
					// A directory entry is created only if its canonical path stays within
					// targetDir.
					if (isInsideDirectory(new File(targetDir), new File(targetDir + zipEntry.getName()))) {
						ensureDirectory(zipEntry.getName());
					} else {
						WiseLog.logError(TAG, "unzip error");
					}
				} else {
					File outFile = new File(targetDir + zipEntry.getName());
					String canonicalizedDestinationPath = outFile.getCanonicalPath();
					int readedBuff;

					// A file entry whose resolved path does not begin with targetDir is skipped.
					if (canonicalizedDestinationPath.startsWith(targetDir)) {
						strPath = targetDir + zipEntry.getName();
						FileOutputStream fosFileOutput = new FileOutputStream(strPath);
						bosBufferedOutput = new BufferedOutputStream(fosFileOutput, buffer.length);
						// read returns -1 at the end of the current entry, not of the whole
						// archive.
						while ( (readedBuff = zisInputStream.read(buffer, 0, buffer.length)) != -1) {
							bosBufferedOutput.write(buffer, 0, readedBuff);// 압축 해제
						}

						bosBufferedOutput.flush();
						bosBufferedOutput.close();
						// Nulled so that the finally block does not close the stream a second
						// time.
						bosBufferedOutput = null;
						// ZipEntry close
						zisInputStream.closeEntry();
					} else {
						WiseLog.logError(TAG, "unzip error");
					}
				}
			}

			zisInputStream.close();

            // The archive is deleted only after every entry has been processed without an
            // exception.
            if( (new File( zipPath )).exists() ) {
                File delfllie = new File( zipPath );
                delfllie.delete();
                WiseLog.logDebug( TAG, "unzip() => upZip Complete|| result : " + zipPath + " delete" );
            }

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			WiseLog.logStackTrace(TAG, e);
			return false;
		} finally {
			closeQuietly(bosBufferedOutput);
			closeQuietly(zisInputStream);
			// Clearing running here ends the download loop whether unzipping succeeded or failed.
			running = false;
		}

	}

	@Override
	protected String doInBackground(String... params) {
		byte[] readBuffer = new byte[2048];
		while (running) {
			if (running && !connected) {// socket 접속 로직
				// 로그인인증수행
				if (tcpConnection.login(loginId, loginPassword)) {
					WiseLog.logInfo(TAG, "doInBackground() => Socket Connect Success");
					String sendData = "";
					connected = true;
					// The first request's code depends on entry requestCount - 1: "5" for names
					// ending in xml or txt; otherwise updateMode "1" gives "3", "2" gives "6" with
					// a larger read buffer, and anything else gives "3".
					if (requestFileList.get(requestCount - 1) != null && requestFileList.get(requestCount - 1).endsWith("xml")
							|| requestFileList.get(requestCount - 1).endsWith("txt")) {
						sendData = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
								"5", appCode, requestFileList.get(requestCount - 1)));
					} else if (updateMode.equals("1")) {
						sendData = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
								"3", appCode, requestFileList.get(requestCount - 1)));
					} else if (updateMode.equals( "2" )) {
						readBuffer = new byte[4096];
						sendData = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U", "6", appCode, requestFileList.get(requestCount - 1)));
					} else {
						sendData = String.valueOf(CommonUtil2.joinFieldsOptional56(sessionKey, "1", "U",
								"3", appCode, requestFileList.get(requestCount - 1)));
					}
					lastSentPacket = sendData;
					WiseLog.logDebug(TAG, "doInBackground() => send Packet : " + lastSentPacket);
					sendBuffer = CommonUtil2.encodeLengthPrefixed(lastSentPacket);
					tcpConnection.sendBytes(context, sendBuffer, sendBuffer.length);

				} else {
					// A failed login ends the task and reports failure through hasError.
					WiseLog.logDebug(TAG, "donInbackGround() => socket connect fail || not reaction Server");
					connected = false;
					running = false;
					hasError = true;// connection fail
				}

			}

			while ((running) && (connected)) {
				// Zero-filled so bytes from the previous message cannot appear in this one.
				Arrays.fill(readBuffer, (byte) (0)); /* 읽기 버퍼 초기화 */

				// A return of -1 is handled as a disconnect and -99 as a read timeout, which waits
				// 500 ms and retries.
				int len = tcpConnection.readPacket(readBuffer, 0, 4);
				if (len == -1) {
					WiseLog.logDebug(TAG, "doInBackground() => Socket Disconnected [ TCP_Receive Error ] 0:4:" + len);
					connected = false;
					break;
				} else if (len == -99) {
					WiseLog.logDebug(TAG, "doInBackground() => TCP_Receive time out");
					try {
						WiseLog.logDebug(TAG, "Thread Sleep 500");
						Thread.sleep(500);
					} catch (Exception ex) {
					}
					continue;
				}

				// 4바이트 길이 헤더를 끝까지 읽음
				int recvLen = 4;
				int recvOffset = 0;
				while ((running) && (connected)) {
					if (len == -1) {
						WiseLog.logDebug(TAG, "doInbackground() => Socket Disconnected  " + recvOffset + " : " + recvLen + " : " + len);
						connected = false;
						break;
					}
					if (len == recvLen) {
						break;
					}
					recvOffset = recvOffset + len;
					recvLen = recvLen - len;
					WiseLog.logInfo(TAG, "doInbackground() => update receive length = " + recvLen + " || " + len);
					len = tcpConnection.readPacket(readBuffer, recvOffset, recvLen);
				}

				String receivedData;
				try {
					receivedData = new String(readBuffer, 0, 4);
					WiseLog.logInfo(TAG, "doInbackground() => update receive data Length =  " + receivedData);
				} catch (Exception e) {
					WiseLog.logError(TAG, "doInbackground() => error msg =  " + e.getMessage());
					break;
				}
				// The offset where the body starts, which is 4 once the header is complete.
				int recvRead = recvOffset + len;

				// A header that is not numeric goes to the break below, which leaves the inner
				// loop and closes any open output file.
				if (Boolean.parseBoolean(String.valueOf(CommonUtil2.isNumeric(receivedData.trim())))) {
					int bodyLength = Integer.parseInt(receivedData.trim());

					// 헤더에 담긴 길이만큼 본문을 읽음
					while ((running) && (connected)) {
						// The body is read after the header and may arrive in pieces. Example:
						// bodyLength 300 and a first read of 120 give recvRead 124 and bodyLength
						// 180; a second read of 180 matches, so packetLength is 124 + 180 = 304.
						len = tcpConnection.readPacket(readBuffer, recvRead, bodyLength);
						// Timeouts during the body are retried at once, without the sleep used for
						// the header.
						if (len == -99) {
							continue;
						}
						if (len == -1) {
							WiseLog.logDebug(TAG, "doInbackground() => Socket Disconnected ||" + recvRead + " : " + bodyLength + " : " + len);
							connected = false;
							break;
						}
						if (len == bodyLength) {
							break;
						}
						WiseLog.logInfo(TAG, "update receive 데이터 길이는 " + bodyLength + " : " + len);
						recvRead = recvRead + len;
						bodyLength = bodyLength - len;
					}

					if ((running) && (connected)) {
						// The packet length counts the 4 header bytes, which is why the field
						// offset in receiveUpdateFile includes them.
						int packetLength = recvRead + len;
						String dataPacket = new String(readBuffer, 0, packetLength);
						try {
							handleDataPacket(dataPacket, readBuffer, packetLength);
							// Goes on to the next message; a header too short to index falls
							// through to the break and sets hasError.
							continue;
						} catch (ArrayIndexOutOfBoundsException e) {
							WiseLog.logError(TAG, "WMUpdateService error msg = " + e.getMessage());
							WiseLog.logStackTrace(TAG, e);
							hasError = true;
						}
					}
				}
				break;
			}
			// Runs whenever the inner loop ends, so a half-written download file is closed before
			// the outer loop checks running again.
			tcpConnection.open();
			closeOutputFile();
			WiseLog.logInfo(TAG, "Update TCP Close()");
		}
		tcpConnection.open();
		WiseLog.logInfo(TAG, "update run () - while end >>>>> Thread EXIT exit while...");
		return null;
	}

	/**
	 * Builds the path as root + fileStoragePath + "/" + optional "resource/" + name, then opens it
	 * for writing. The base directory is created from the storage path before the mount check can
	 * switch rootPath to "/".
	 */
	public void openDownloadFile(String strPath, String fileStoragePath) {
		String rootPath = String.valueOf(CommonUtil2.getStoragePath());
		File viewFile = null;

		// 기본 디렉토리 체크
		viewFile = new File(rootPath + fileStoragePath);

		if (!viewFile.isDirectory()) {
			viewFile.mkdir();
		}

		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			rootPath = "/";
		}

		StringBuffer sb = new StringBuffer(rootPath);

		sb.append(fileStoragePath);
		sb.append("/");

		String apd[] = strPath.split("[.]", -1);
		// Example: "index.html" splits into ["index", "html"] and goes under resource/, while
		// "menu.xml" does not. A name without a dot is compared as a whole.
		if (!"xml".equals(apd[apd.length - 1]) && !"txt".equals(apd[apd.length - 1])) {

			sb.append("resource");

			sb.append("/");
		}

		sb.append(strPath);

		strPath = sb.toString();

		WiseLog.logInfo(TAG, "downLoadOpen() => Update File Path: " + strPath);

		File file = new File(strPath);

		// A rejected path leaves fileOutput null, so any "I" data that follows is dropped by
		// writeToFile.
		if (!isInsideDirectory(new File(rootPath + fileStoragePath), file)) {
			WiseLog.logError(TAG, "downLoadOpen() => invalid file path: " + strPath);
			return;
		}

		// 상위 디렉토리는 한 단계만 생성
		if (!(new File(file.getParent())).exists()) {
			(new File(file.getParent())).mkdir();
		}

		try {
			fileOutput = new FileOutputStream(file);

		} catch (Exception ex) {
			WiseLog.logInfo(TAG, ex.getStackTrace().toString());
			hasError = true;
		}
	}

	/**
	 * Nulls fileOutput even when close fails, so it can be called again, as both the "E" marker
	 * and the end of the read loop do.
	 */
	public void closeOutputFile() {
		try {
			if (fileOutput != null) {
				fileOutput.close();
			}
		} catch (Exception ex) {
			WiseLog.logInfo(TAG, ex.getStackTrace().toString());
		} finally {
			fileOutput = null;
		}
	}

	/**
	 * Does nothing when no file is open; a write failure sets hasError but does not stop the
	 * download loop.
	 */
	public void writeToFile(byte[] buffer, int pos, int len) {
		try {
			if (fileOutput != null) {
				fileOutput.write(buffer, pos, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			hasError = true;
		}
	}
	 /**
	  * From API 11 on, runs on the thread pool executor, so the task works in parallel instead of
	  * waiting behind other tasks on the default serial executor.
	  */
	 public void execute() {
		    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		      } else {
		        execute(new String[0]);
		      }
		  }

	@Override
	protected void onPostExecute(String result) {
		WiseLog.logDebug(TAG, "## onPostExecute()");
		if (hasError) {
			if (rangeListener != null) {
				if (fullUpdate) {
					rangeListener.onRangeChanged(1, 0);
				} else {
					rangeListener.onRangeChanged(0, 0);
				}
			}
		} else {
			if (rangeListener != null) {
				rangeListener.onOffsetChanged(0, 0);
			}
		}
		
		WiseLog.logInfo(TAG, "======================= DownLoadFileTask end=========================");
	}

	@Override
	protected void onCancelled() {
		WiseLog.logDebug(TAG, "## onCancelled()");
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		running = true;
	}
}
