/*
 * Downloads a list of files from a TCP server on a background thread and writes them under a
 * folder named after appId. doInBackground connects and requests the first file, then reads frames
 * that each hold a 4-digit length header and a backtick-separated body. handleResponse routes each
 * frame, and handlePacketType opens, fills and closes the output file on start, data and end
 * frames, requesting the next file after each end. The methods share running, connected, failed,
 * requestCount and outputStream, and onPreExecute must set running before the loop can start.
 * onPostExecute reports failure or success to the callback and then to the static listener.
 */
package kr.co.sellefen.wiseportal.library.template;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.TcpConnection;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.listener.RangeListener;

public class FileUpdateTask extends AsyncTask<String, String, String> {
	public static final String logTag = FileUpdateTask.class.getSimpleName();

	private Context context;
	private String host;
	private String port;
	
	private String appId;
	private String folderName;
	private String serviceId;
	
	/**
	 * Set by a rejected path, an open or write error, a short frame or an ERROR reply, and never
	 * reset, so onPostExecute reports failure even if later files succeed.
	 */
	private boolean failed = false;
	private String currentFile;
	
	private ArrayList<String> requestFileList;
	private TcpConnection socketClient;
	/**
	 * Kept across reconnects: when it is non-null at connect time it is sent again instead of a
	 * request for the first file.
	 */
	public String lastRequest;
	private byte[] lastPacket;
	private boolean running;
	private boolean connected;
	/**
	 * Index of the next file to request after an end or ERROR frame; once it reaches the list
	 * size, the next end or ERROR frame stops the loop.
	 */
	private int requestCount;
	private FileOutputStream outputStream = null;
	private RangeListener callback;

	public FileUpdateTask(Context context, RangeListener callback, String serviceId, String host,
			String port, String appId, ArrayList<String> requestFileList) {
		this.context = context;
		this.callback = callback;
		socketClient = new TcpConnection();
		this.serviceId = serviceId;
		this.host = host;
		this.port = port;
		this.appId = appId;
		this.requestFileList = requestFileList;
	}

	public interface UpdateListener {
		public void onUpdateFinished();
	}

	/**
	 * Static, so one listener is shared by every task and the last setUpdateListener call wins.
	 */
	private static UpdateListener updateListener;

	public static void setUpdateListener(UpdateListener callback) {
		updateListener = callback;
	}
	
	private void notifyFinished(){
		 if(updateListener != null)
			 updateListener.onUpdateFinished();
	}

	@Override
	protected String doInBackground(String... params) {
		
		// Holds one frame, the 4-byte length header plus the body, so header and body together
		// must fit in 2048 bytes.
		byte[] receiveBuffer = new byte[2048];
		
		String receiveInformation = null;
		int read_start_position = 0;
		int read_next_position = 0;
		
		// The outer loop reconnects when the inner read loop drops the connection while running is
		// still true; a failed login clears running and ends it.
		while (running) {
			if (running && !connected) {
				if (socketClient.login(host, port)) {
					WiseLog.logInfo(logTag,
							"###### Socket Connect Success ######");
					
					connected = true;
					
					// xml files are requested with command 5, other files with command 3
					if (lastRequest != null) {
						// a reconnect sends the pending request again
					} else if (requestFileList.get(0) != null && requestFileList.get(0).endsWith("xml")) {
						lastRequest = String.valueOf(CommonUtil2.joinFieldsOptional56(serviceId, "1", "U", "5", appId, requestFileList.get(0)));
					} else {
						lastRequest = String.valueOf(CommonUtil2.joinFieldsOptional56(serviceId, "1", "U", "3", appId, requestFileList.get(0)));
					}
					
					lastPacket = CommonUtil2.encodeLengthPrefixed(lastRequest);
					socketClient.sendBytes(context, lastPacket, lastPacket.length);
				} else {
					WiseLog.logDebug(logTag, "소켓 연결 실패 - 서버 반응 없음");

					// Clearing running as well as connected ends both loops, so one unanswered
					// login ends the task with failed set instead of retrying.
					connected = false;
					running = false;
					
					failed = true;
				}
			}
			
			while (running && connected) {

				// 데이터 버퍼 초기화
				Arrays.fill(receiveBuffer, (byte) 0);
				
				// A result of -1 is treated as a dropped connection, which sends control back to
				// the outer loop to reconnect, and -99 as a timeout, retried after a 500 ms sleep.
				int byte_read = socketClient.readPacket(receiveBuffer, 0, 4);
				
				if (byte_read == -1) {
					WiseLog.logDebug(logTag, "[ TCP_Receive Error...1 ] 0:4:" + byte_read);
					
					connected = false;
					break;
				}
				
				if (byte_read == -99) {
					WiseLog.logDebug(logTag,"TCP_Receive time out...");
					
					try {
						WiseLog.logDebug(logTag, "Thread Sleep 500");
						
						Thread.sleep(500L);
					} catch (Exception e) {}
					continue;
				}
				
				// read the rest of the 4 byte header
				int headerLength = 4;
				read_start_position = 0;
				// Keeps reading until one call returns all remaining header bytes; for reads of 1
				// then 3 bytes, read_start_position becomes 1 and headerLength 3, then byte_read 3
				// equals headerLength and the loop exits.
				while (running && connected) {
					if (byte_read == -1) {
						WiseLog.logDebug(logTag,"update TCP_Receive Error...1.5  "+ read_start_position + " : " + headerLength + " : "+ byte_read);
						
						connected = false;
						break;
					}
					if (byte_read == headerLength) {
						break;
					}
					read_start_position += byte_read;
					headerLength -= byte_read;
					WiseLog.logInfo(logTag,"update receive 데이터 길이는 " + headerLength + " : " + byte_read);
					byte_read = socketClient.readPacket(receiveBuffer, read_start_position, headerLength);
				}
				
				String headerStr;
				try{
					headerStr = new String(receiveBuffer, 0, 4);
					WiseLog.logInfo(logTag," update receive 데이터 길이는  " + headerStr);
				}catch(Exception e){
					WiseLog.logError(logTag, "error msg =  " + e.getMessage());
					break;
				}
				
				// Position just after the header: read_start_position plus the last read, which is
				// 4 once the header is complete, e.g. 1 + 3 = 4.
				read_next_position = read_start_position + byte_read;
				
				// A non-numeric header skips this block and reaches the break below, which leaves
				// the current read loop.
				if (Boolean.parseBoolean(String.valueOf(CommonUtil2.isNumeric(headerStr.trim())))) {

					// 응답데이터 길이
					int receiveLength = Integer
							.parseInt(headerStr.trim());

					// Reads the body after the header and shrinks receiveLength by each partial
					// read; for header "0012" arriving as 5 then 7 bytes, read_next_position goes
					// 4 → 9 and receiveLength 12 → 7 before the last read matches.
					while (running && connected) 
					{
						byte_read = socketClient
								.readPacket(receiveBuffer, read_next_position,
										receiveLength);

						if (byte_read == -1) {
							WiseLog.logDebug(logTag,"update TCP_Receive Error...2  "+ read_next_position + " : " + receiveLength + " : "+ byte_read);
							connected = false;
							break;
						}

						if (byte_read == receiveLength)
						{
							break;
						}
						
						WiseLog.logInfo(logTag,"update receive 데이터 길이는 "+ receiveLength + " : "+ byte_read);
						
						read_next_position = read_next_position + byte_read;
						receiveLength = receiveLength - byte_read;
					}

					if (running && connected) {
						// Total frame bytes including the header: for the 5 + 7 example, 9 + 7 =
						// 16, so receiveInformation starts with the 4 header digits.
						int receiveLength2 = read_next_position + byte_read;
						receiveInformation = new String(receiveBuffer, 0, receiveLength2);

						WiseLog.logInfo(
								logTag,
								"["
										+ CommonUtil2
												.formatNow("yy/MM/dd HH:mm:ss")
										+ "] "
										+ "Update Receive data value : "
										+ receiveInformation);

						try {
							handleResponse(
									receiveInformation, receiveBuffer, receiveLength2);
							// After a handled frame the loop reads the next one; only a short
							// frame, which throws ArrayIndexOutOfBoundsException, falls through to
							// the break.
							continue;
						} catch (ArrayIndexOutOfBoundsException e) {
							
							WiseLog.logError(logTag,"WMUpdateService error msg = " + e.getMessage());
							failed = true;
						}
					}
				}
				break;
			}
				
			// Any open download file is closed before reconnecting or exiting, so a stream is
			// never carried across connections.
			closeOutput();
			socketClient.open();
			
			WiseLog.logInfo(logTag,
					"Update TCP Close() : 소켓을 닫았습니다!!!!");
			
		}

		socketClient.open();
		
		WiseLog.logInfo(logTag, "update run () - while end >>>>> Thread EXIT exit while...");
		
		
		return null;
	}

	private void handleResponse(String receiveData,
			byte[] receiveBuffer, int receivePosition) {

		// The -1 limit keeps trailing empty fields so the fixed indexes below stay aligned; a body
		// with too few fields throws ArrayIndexOutOfBoundsException, which doInBackground catches.
		String[] recvPacket = receiveData.split("`", -1);
		String serviceType = recvPacket[2];
		String resultSymbol = recvPacket[3];
		String command = recvPacket[4];
		// Only frames with field 3 equal to "U" and field 2 equal to "2" are acted on; any other
		// frame is ignored and reading continues.
		if (resultSymbol.equals("U")
				&& serviceType.equals("2")) {
			if (command.equals("3")) {
				String command2 = recvPacket[6];
				// An ERROR reply skips to the next name in the list, or stops when none are left,
				// and marks the run failed in both cases.
				if (command2.equals("ERROR")) {
					WiseLog.logError(logTag, "ERROR requestFileList.size = "+ requestFileList.size()+ " || reqestCnt = " + requestCount);
					if (requestFileList.size() <= requestCount) {
						running = false;
					} else {
						lastRequest = String.valueOf(CommonUtil2.joinFieldsOptional56(serviceId, "1", "U", requestFileList.get(requestCount) != null && requestFileList.get(requestCount).endsWith("xml") ? "5" : "3", appId, requestFileList.get(requestCount)));
	
						lastPacket = CommonUtil2.encodeLengthPrefixed(lastRequest);
						socketClient.sendBytes(context, lastPacket,lastPacket.length);
	
						requestCount++;
					}
					failed = true;
				}
			} else if (command.equals("4U")) {
				// File transfer frames get the raw buffer so file data is written as bytes, not
				// through the decoded string.
				handlePacketType(recvPacket, receiveBuffer, receivePosition);
				return;
			} else if (command.equals("5")) {
				String command2 = recvPacket[6];
				if (command2.equals("ERROR")) {
					WiseLog.logError(logTag, "ERROR requestFileList.size = "+ requestFileList.size()+ " || reqestCnt = " + requestCount);
					if (requestFileList.size() <= requestCount) {
						running = false;
					} else {
						lastRequest = String.valueOf(CommonUtil2.joinFieldsOptional56(serviceId, "1", "U", requestFileList.get(requestCount) != null && requestFileList.get(requestCount).endsWith("xml") ? "5" : "3", appId, requestFileList.get(requestCount)));
	
						lastPacket = CommonUtil2.encodeLengthPrefixed(lastRequest);
						socketClient.sendBytes(context, lastPacket,lastPacket.length);
	
						requestCount++;
					}
					failed = true;
				}
			}
		}

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Must be set before doInBackground runs, or its loop never starts and the task finishes
		// at once as a success.
		running = true;
		
	}

	private void handlePacketType(String[] packet, byte[] receiveBuffer,
			int receivePosition) {
		
		if (packet[5].equals("S")) 
		{
			
			currentFile = packet[7];
			folderName = appId;
			openOutputFile(currentFile, folderName);
		} 
		else if (packet[5].equals("I")) 
		{
			// file data starts after the first six fields
			int offset = 0;
			// Sums fields 0 to 5 plus one separator each; for fields "0020X", "1", "2", "U", "4U",
			// "I" that is 6+2+2+2+3+2 = 17. Character counts match byte positions only while these
			// fields are single-byte text.
			for (int index = 0; index <= 5; index++) 
			{
				offset += packet[index].length() + 1;
			}
			// Everything after the sixth separator up to the frame end is file data, e.g. a
			// 40-byte frame with offset 17 writes 23 bytes.
			int dataPacketSize = receivePosition - offset;
			writeData(receiveBuffer, offset, dataPacketSize);
			
		} 
		else if (packet[5].equals("E")) 
		{
			WiseLog.logError(logTag, "requestFileList.size = "+ requestFileList.size()+ " || reqestCnt = " + requestCount);
			closeOutput();
			// A requestCount at or past the list size means no file is left, so the loop stops;
			// otherwise the next name is requested with command 5 or 3, chosen as at connect time.
			if (requestFileList.size() <= requestCount) {
				running = false;
			} else {
				
				if(requestFileList.get(requestCount) != null && requestFileList.get(requestCount).endsWith("xml"))
				{
					lastRequest = String.valueOf(CommonUtil2.joinFieldsOptional56(serviceId, "1", "U", "5", appId, requestFileList.get(requestCount)));
				}
				else
				{
					lastRequest = String.valueOf(CommonUtil2.joinFieldsOptional56(serviceId, "1", "U", "3", appId, requestFileList.get(requestCount)));
				}
				
				lastPacket = CommonUtil2.encodeLengthPrefixed(lastRequest);
				socketClient.sendBytes(context, lastPacket, lastPacket.length);

				requestCount++;
			}
		}
	}
	
	public void openOutputFile(String fileName, String appId) {
		// Closes any earlier file first, so at most one output stream is open at a time.
		closeOutput();
		
		// 경로 설정
		// =======================================================
		String path;
		
		path = String.valueOf(CommonUtil2.getRootPath());
		// 폴더 생성
		// =======================================================
		String rootTempDir = path + appId;
		File dirFile = new File(rootTempDir);
		// mkdir creates only the last directory level, so the root path must already exist.
		if (dirFile.isDirectory() == false) {
			dirFile.mkdir();

		}
		// =======================================================

		// 폴더를 생성하고 그 폴더에 새 파일 생성
		// =======================================================
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Without mounted external storage, path becomes "/" and the steps below build and
			// check the file path under "/" + appId.
			path = "/";
		}
		StringBuffer dirPath = new StringBuffer(path);
		dirPath.append(appId);
		dirPath.append("/");
		
		// files other than xml go into the resource folder
		String[] files = fileName.split("[.]", -1);    
		// The extension is the text after the last dot: "main.xml" stays in the app folder, while
		// "logo.png" and a name with no dot such as "README" go into resource/.
		if(!"xml".equals(files[files.length-1])){
			dirPath.append("resource");
			dirPath.append("/");
		}
		dirPath.append(fileName);
		
		String filepath = dirPath.toString();
		WiseLog.logInfo(logTag, "#### Update File Down Path: " + filepath);
		// =======================================================

		File imageFile = new File(filepath);
		// Rejects a name whose canonical path leaves the app folder, such as "../x.xml"; this
		// marks the run failed and leaves outputStream null, so later data frames are dropped.
		if (!isInsideFolder(new File(path + appId), imageFile)) {
			WiseLog.logInfo(logTag, "#### Update File Down Path rejected: " + filepath);
			failed = true;
			return;
		}
		
		File newDir = new File(imageFile.getParent());
		// Creates the resource folder when needed, one level only.
		newDir.mkdir();
		try 
		{
			// FileOutputStream replaces the contents of an existing file of the same name.
			outputStream = new FileOutputStream(imageFile);
		} 
		catch (Exception e) 
		{
			WiseLog.logInfo(logTag, e.getMessage());
			failed = true;
		}
		
	}

	private static boolean isInsideFolder(File base, File target) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			// Appending the separator stops a sibling such as app2 from matching base app; the
			// base folder itself does not match either.
			return targetPath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			// If either path cannot be resolved, the target is treated as outside.
			return false;
		}
	}

	public void closeOutput() 
	{
		try 
		{
			if (outputStream != null) outputStream.close();
			
		} 
		catch (Exception e) 
		{
			WiseLog.logInfo(logTag, e.getMessage());
		}
		finally 
		{
			// Nulling the stream even after a failed close makes writeData ignore data until the
			// next start frame opens a file.
			outputStream = null;
		}
		
	}

	public void writeData(byte[] in, int offset, int length) 
	{
		// Data frames that arrive with no open file, such as after a rejected or failed open, are
		// dropped without a log.
		if (outputStream == null) {
			return;
		}
		try {
			outputStream.write(in, offset, length);
		} catch (IOException e) {
			e.printStackTrace();
			failed = true;
		}
		
	}

	@Override
	protected void onPostExecute(String result) {
		WiseLog.logDebug(logTag, "## onPostExecute()");

		// Both callbacks receive 0, 0, so the choice of callback is the only outcome signal; the
		// static listener is notified in either case.
		if (failed) {
			if (callback != null) {
				callback.onRangeChanged(0, 0);
			}
		} else {
			if (callback != null) {
				callback.onOffsetChanged(0, 0);
			}
		}
		WiseLog.logError(logTag, "updateupdate");
		notifyFinished();
	}
	
	@Override
	protected void onCancelled() {
		WiseLog.logDebug(logTag, "## onCancelled()");

		super.onCancelled();
	}

}
