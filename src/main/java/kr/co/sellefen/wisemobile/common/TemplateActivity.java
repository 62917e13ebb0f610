package kr.co.sellefen.wisemobile.common;

import java.io.IOException;
import java.net.Socket;

import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;

/*
 * The portal engine behind every template screen. ServiceController reaches the TCP session to the
 * ARS server that WiseSingleton holds.
 */
public class TemplateActivity {

	private static final String TAG = "TemplateActivity";

	public static final ServiceController wiseSingleton = new ServiceController();

	public static class ServiceController {

		public static final ServiceController instance = wiseSingleton;

		// the open session socket, or null before the first connect
		public Socket getServerAddress() {
			return TemplateActivity.getSocket();
		}

		// closes the session socket and resets the session state
		public static void release() {
			WiseSingleton singleton = WiseSingleton.getInstance(null);
			synchronized (singleton) {
				Socket socket = singleton.getSocket();
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
						WiseLog.logStackTrace(TAG, e);
					}
				}
				singleton.resetState();
			}
		}
	}

	public static Socket getSocket() {
		return WiseSingleton.getInstance(null).getSocket();
	}
}
