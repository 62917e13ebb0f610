package kr.co.sellefen.wiseportal.library.service;

import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wisemobile.common.TcpConnection;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;

/*
 * The session service (<pkg>.WMSERVICE): it opens the TCP session to the site's ARS server, keeps
 * the socket in WiseSingleton for the template screens, sends the start packet it was given and
 * hands every screen the server asks for to WMResourceCheckService (<pkg>.TEMPLATE_SERVICE).
 *
 * Both ways a message is masked as the screens send theirs (TcpConnection.showAlert): AES with
 * WMPCommon.cacheKey, Base64, then XOR 0x19; from the server each one is framed by its length in
 * four decimal digits, as on the update port. A server message is backtick separated:
 * "`T`<template file>`<data file>" shows a screen (the data file may be empty), "`E`" ends the
 * session; the address screens' messages are in the README.
 */
public class WMService extends BaseService implements Runnable {

	private static final String TAG = WMService.class.getSimpleName();

	private TcpConnection connection;
	private Thread worker;
	private volatile boolean running;

	private String siteCode;
	private String siteIp;
	private String sitePort;
	private String siteUpdatePort;
	private String appState;
	private String packet;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null || running) {
			return START_NOT_STICKY;
		}
		siteCode = intent.getStringExtra("SITE_CODE");
		siteIp = intent.getStringExtra("SITE_IP");
		sitePort = intent.getStringExtra("SITE_PORT");
		siteUpdatePort = intent.getStringExtra("SITE_UPDATE_PORT");
		appState = intent.getStringExtra("APP_STATE");
		packet = intent.getStringExtra("PACKET");
		running = true;
		worker = new Thread(this, TAG);
		worker.setDaemon(true);
		worker.start();
		return START_NOT_STICKY;
	}

	@Override
	public void run() {
		WiseSingleton singleton = WiseSingleton.getInstance(getApplicationContext());
		WMPCommon.getSecretData(this, 7);
		connection = new TcpConnection();
		if (!connection.login(siteIp, sitePort)) {
			WiseLog.logError(TAG, "session connect failed " + siteIp + ":" + sitePort);
			running = false;
			stopSelf();
			return;
		}
		singleton.setSocket(connection.getSocket());
		singleton.setHost(siteIp);
		singleton.setPort(sitePort);
		singleton.setRunning(true);
		if (CommonUtil2.isNotEmpty(packet)) {
			connection.sendSync(this, packet);
		}
		while (running) {
			String message = receive();
			if (message == null) {
				break;
			}
			handle(message);
		}
		running = false;
		singleton.setRunning(false);
		connection.open();
		stopSelf();
	}

	// one message of the server, unmasked, or null when the session ends
	private String receive() {
		byte[] header = readFully(4);
		if (header == null || !CommonUtil2.isNumeric(new String(header).trim())) {
			return null;
		}
		byte[] body = readFully(Integer.parseInt(new String(header).trim()));
		if (body == null) {
			return null;
		}
		byte[] masked = CommonUtil2.xorWithKey(body, (byte) 0x19);
		return CommonUtil2.decryptAes(new String(masked), WMPCommon.cacheKey);
	}

	private byte[] readFully(int length) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[length];
		int done = 0;
		while (done < length) {
			int read = connection.readPacket(buffer, done, length - done);
			if (read <= 0) {
				return null;
			}
			done += read;
		}
		out.write(buffer, 0, length);
		return out.toByteArray();
	}

	void handle(String message) {
		WiseLog.logInfo(TAG, "receive : " + message);
		String[] fields = CommonUtil2.isNotEmpty(message) ? message.split("`", -1) : new String[0];
		if (fields.length < 2) {
			return;
		}
		if (fields[1].equals("E")) {
			running = false;
			sendBroadcast(new Intent("wisemobile.wiseMobile.ACTIVITY_FINISH"));
		} else if (fields[1].equals("T") && fields.length > 2) {
			// the address search's name holds its type ("address`<type>"; the entry screen, "address", has no
			// data file), and the fields after the data file are the address call data ("`<key>`<file>`<host>")
			int at = fields[2].equals("address") && fields.length > 3 && !fields[3].isEmpty() ? 4 : 3;
			String name = at == 4 ? fields[2] + "`" + fields[3] : fields[2];
			String dataFile = fields.length > at ? fields[at] : "";
			if (fields.length > at + 1) {
				WiseSingleton.getInstance(this).setAddressData("`" + TextUtils.join("`", Arrays.copyOfRange(fields, at + 1, fields.length)));
			}
			Intent template = new Intent(getPackageName() + ".TEMPLATE_SERVICE");
			template.setPackage(getPackageName());
			template.putExtra("PHONE_NUMBER", WMPCommon.getPhoneNumber(this));
			template.putExtra("SITE_IP", siteIp);
			template.putExtra("SITE_UPDATE_PORT", siteUpdatePort);
			template.putExtra("REQUEST_FILE_NAME", name);
			template.putExtra("SITE_DIR", siteCode);
			template.putExtra("DATA_FLG", CommonUtil2.isNotEmpty(dataFile));
			template.putExtra("DATA_FILE_NAME", dataFile);
			template.putExtra("APP_STATE", appState);
			startService(template);
		}
	}

	@Override
	public void onDestroy() {
		running = false;
		if (connection != null) {
			connection.open();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
