/*
 * Receives MQTT callbacks for the push connection and turns incoming payloads into app broadcasts.
 * connectionLost asks UPNSJobService to reconnect. messageArrived decodes the payload as UTF-8 and
 * sends "#SYSMSG_" control strings to handleSysMessage. Every other payload goes to handleMessage,
 * after URL-decoding and sequence-number deduplication when the push type is not UPNC.
 * handleMessage parses the HEADER/BODY JSON, broadcasts SENDMSG bodies locally, stores the PSID
 * and sequence number, and schedules a screen-lock release and an optional foreground-service stop
 * on the main looper. The static fields lastActiveTime and lastSeqNo are shared by every instance.
 */
package m.client.push.library.callback;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.net.URLDecoder;

import m.client.push.library.PushHandler;
import m.client.push.library.crypto.AesCipher;
import m.client.push.library.log.AppLog;
import m.client.push.library.log.PushLog;
import m.client.push.library.prefs.PushUtils;
import m.client.push.library.service.UPNSConnectService;
import m.client.push.library.service.UPNSJobService;

import mpush.eclipse.paho.client.mqttv3.MqttCallback;
import mpush.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import mpush.eclipse.paho.client.mqttv3.MqttMessage;
import mpush.eclipse.paho.client.mqttv3.MqttTopic;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCallback implements MqttCallback
{
	private final static String TAG = "a";

	private Context context;

	/**
	 * Epoch milliseconds of the last broadcast SENDMSG message or ping response. It is static and
	 * public, so there is one value for all instances and it can be read from outside.
	 */
	public static long lastActiveTime = System.currentTimeMillis();

	public MessageCallback(Context context)
	{
		this.context = context;
	}

	/**
	 * Sequence number of the previous non-UPNC message, compared in messageArrived to drop an
	 * immediate repeat. It starts empty, so a first message with a real SEQNO is never dropped.
	 */
	static String lastSeqNo = "";

	/**
	 * Reconnects only when no connect task exists or the existing one is not RUNNING, so losing
	 * the connection during an attempt does not start a second one.
	 */
	@Override
	public void connectionLost(Throwable cause)
	{
		AppLog.info(TAG,
				"[UPNSCallback] connectionLost:: 서버 연결 끊김 (1.클라이언트 네트웍이 끊겼을경우, 2.서버가 죽었을경우 ");

		// 커넥션 task가 null이 아닐떄만 실행
		if (UPNSJobService.getInstance().connectTask != null)
		{
			AppLog.debugFile(TAG,
					"[UPNSCallback] connectionLost:: 테스크 상태: " + UPNSJobService.getInstance().connectTask.getStatus());
		}

		// Reconnect unless a connect task is already running
		if (UPNSJobService.getInstance().connectTask == null || UPNSJobService.getInstance().connectTask.getStatus() != AsyncTask.Status.RUNNING)
		{
			AppLog.debugFile(TAG,
					"[UPNSCallback] connectionLost:: UPNSService Reconnect");

				UPNSJobService.getInstance().reconnect(context);

		}
	}

	@Override
	public void messageArrived(MqttTopic topic, MqttMessage message, String topicName)
	{
		try
		{
			byte[] byteData = message.getPayload();

			String decodeData = new String(byteData, "UTF-8");

			// The JSON parse here only pretty-prints the log; a payload that is not JSON is logged
			// as the raw string.
			try
			{
				PushLog.verbose("[UPNSCallback] messageArrived with id: raw data: \n" + new JSONObject(decodeData).toString(2));
			}
			catch (JSONException ignore)
			{
				PushLog.verbose("[UPNSCallback] messageArrived with id: raw data: " + decodeData);
			}

			// Control strings skip URL-decoding and deduplication and never reach handleMessage.
			if (!TextUtils.isEmpty(decodeData) && decodeData.startsWith("#SYSMSG_"))
			{
				handleSysMessage(decodeData);
			}
			else
			{
				try
				{
					// For any push type other than UPNC the payload is URL-decoded first. If
					// decoding throws, decodeData is left as it was, and the catch below hands
					// that undecoded string to handleMessage.
					if (!"UPNC".equals(PushHandler.getInstance().getConfig(context).getPushType()))
					{
						decodeData = URLDecoder.decode(decodeData, "UTF-8");
						PushLog.verbose("[UPNSCallback] messageArrived_2 decoded data: " + decodeData);
						try
						{
							// Skip a message whose sequence number repeats the last one
							JSONObject objectData = new JSONObject(decodeData);
							JSONObject objectData_BODY = objectData.optJSONObject("BODY");
							String seqNo = objectData_BODY.optString("SEQNO").trim();
							// Example: SEQNO "17" arriving twice in a row returns on the second
							// arrival. SEQNO "0" or an empty SEQNO is never treated as a repeat,
							// but it still overwrites lastSeqNo. A missing BODY makes
							// optJSONObject return null; the dereference then lands in the empty
							// catch and leaves lastSeqNo unchanged.
							if (!TextUtils.isEmpty(seqNo) && !seqNo.equals("0"))
							{
								if (lastSeqNo.equals(seqNo))
								{
									return;
								}
							}
							lastSeqNo = seqNo;
						}
						catch (Exception ignore)
						{

						}
						// The "$session_check" payload is dropped here, after decoding and
						// deduplication.
						if (decodeData == null || decodeData.equals("$session_check")) return;
					}
					handleMessage(decodeData, topicName, byteData);
				}
				catch (Exception e)
				{
					PushLog.verbose("[UPNSCallback] messageArrived_2 decoded data: " + decodeData);
					if (decodeData == null || decodeData.equals("$session_check")) return;
					handleMessage(decodeData, topicName, byteData);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches control strings by prefix: "#SYSMSG_01" asks the job service to reallocate the
	 * server, "#SYSMSG_04" stores a new server address, and anything else is only logged.
	 */
	private void handleSysMessage(String decodeData)
	{
		// action 없을 시 생략
		if (TextUtils.isEmpty(decodeData))
		{
			AppLog.error(TAG, "action is null.");
			return;
		}
        if (decodeData.startsWith("#SYSMSG_01"))
        {
            AppLog.error(TAG, "action: " + decodeData);

			UPNSJobService.getInstance().reallocateServer(context);
        }
		else if (decodeData.startsWith("#SYSMSG_04")) {
			try  {
				String[] params = decodeData.split("\\|");
				if (params != null && params.length > 3) {
					String server_ip = params[1];
					String mqtt_port = params[2];
					String rollback_con = params[3];
					PushUtils.putStringStorage("UPNS_SERVER_URL", "tcp://" + server_ip + ":" + mqtt_port, context);
					PushUtils.putStringStorage("ROLLBACK_CON", rollback_con, context);
					UPNSJobService.getInstance().onConfigChanged(context, "CHANGED_UPNS_URL", null);
				} else {
					AppLog.error(TAG, "#SYSMSG PARAMS ERROR: " + decodeData);
				}
			}  catch (Exception e) {
				AppLog.error(TAG, "#SYSMSG PARAMS ERROR: " + e.getLocalizedMessage());
			}
		}
		else
		{
			AppLog.error(TAG, "Undefined action: " + decodeData);
		}
	}

	/**
	 * A missing HEADER, ACTION or BODY throws JSONException to the caller. Only the SENDMSG action
	 * is broadcast, but the self-stop scheduling at the end runs for every action. id receives the
	 * MQTT topic name.
	 */
	private void handleMessage(String message, String id, byte[] rawData) throws JSONException
	{
		JSONObject objectData = new JSONObject(message);
		JSONObject objectData_HEADER = objectData.getJSONObject("HEADER");
		String action = objectData_HEADER.getString("ACTION");
		JSONObject body = objectData.getJSONObject("BODY");

		if (TextUtils.equals(action, "SENDMSG"))
		{
			// APPID must be present
			body.getString("APPID");
			// PSID is required as well. SEQNO is optional and becomes an empty string when absent.
			String psid = body.getString("PSID");
			String seqno = body.optString("SEQNO");
			PushUtils.putStringStorage("UPNS_PSID", psid, context.getApplicationContext());

			// The action is prefixed with the host package name. The broadcast carries the topic
			// name and the payload both as the decoded string and as the original bytes.
			String broadcastAction = context.getPackageName() + ".UPNS_MESSAGE_ARRIVED";
			Intent intent = new Intent(broadcastAction);
			intent.putExtra("PSID", psid);
			intent.putExtra("UPNSMESSAGEID", id);
			intent.putExtra("ORIGINAL_PAYLOAD_STRING", message);
			intent.putExtra("ORIGINAL_PAYLOAD_BYTES", rawData);

			// UPNC payloads carry MESSAGE and EXT encrypted with the PSID
			if ("UPNC".equals(PushHandler.getInstance().getConfig(context).getPushType()))
			{
				String pushString;
				try
				{
					// Decryption uses the PSID as the key. If it fails for any reason, the field
					// keeps its original value and the broadcast still goes out.
					pushString = new String(AesCipher.decrypt(body.getString("MESSAGE"), psid));
					AppLog.info("MQTT", "pushString: " + pushString);
				}
				catch (Exception e)
				{
					pushString = body.getString("MESSAGE");
					e.printStackTrace();
				}

				body.put("MESSAGE", pushString);

				String ext;
				try
				{
					ext = new String(AesCipher.decrypt(body.getString("EXT"), psid));
					AppLog.info("MQTT", "ext: " + ext);
				}
				catch (Exception e)
				{
					ext = body.getString("EXT");
					e.printStackTrace();
				}

				body.put("EXT", ext);
			}

			if (PushUtils.isAndroidVersionSupported())
			{
				intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			}

			// JSON carries the body as serialized; JSON_DECRYPT is the same text passed through
			// PushUtils.unescapeJson.
			intent.putExtra("JSON", body.toString());
			intent.putExtra("JSON_DECRYPT", PushUtils.unescapeJson(body.toString()));
			PushUtils.sendLocalBroadcast(context, ".UPNS_MESSAGE_ARRIVED", intent);

			AppLog.debugFile(TAG, "[UPNSCallback] sendBroadcast");
			lastActiveTime = System.currentTimeMillis();

			// Releases and then reacquires the screen lock. The runnable below releases it again
			// after 10 s when any local receiver is registered for the arrived action, or after 15
			// s otherwise.
			UPNSJobService.getInstance().setScreenLock(false, context);
			UPNSJobService.getInstance().setScreenLock(true, context);

			// The stored value may be empty when the message had no SEQNO.
			PushUtils.saveUpnsSeqno(context, seqno);

			boolean isForeground = false;

			if (PushUtils.getLocalReceivers(".UPNS_MESSAGE_ARRIVED") != null && PushUtils.getLocalReceivers(".UPNS_MESSAGE_ARRIVED").size() > 0)
				isForeground = true;

			new Handler(Looper.getMainLooper()).postDelayed(

					new Runnable()
					{
						public void run()
						{
							UPNSJobService.getInstance().setScreenLock(false, context);
						}
					}, isForeground ? 10 * 1000 : 15 * 1000);
		}

		boolean autoStop = true;
		try
		{
			// Stays true when reading the setting throws or when no value is stored.
			autoStop = PushUtils.getBooleanStorage("KEY_IS_LIB_SELF_STOP", context, true);
		}
		catch (Exception ignore)
		{

		}

		if (autoStop)
		{
			// Three seconds later, if the job service still reports itself active, an intent with
			// the stop action is sent to UPNSConnectService as a foreground-service start.
			new Handler(Looper.getMainLooper()).postDelayed(

					new Runnable()
					{
						public void run()
						{
							if (UPNSJobService.getInstance().isActive())
							{
								Intent forgroundIntent = new Intent(context, UPNSConnectService.class);
								forgroundIntent.setAction(".ACTION_FOREGROUND_STOP");
								ContextCompat.startForegroundService(context, forgroundIntent);
							}
						}
					}, 3l * 1000);
		}
	}

	@Override
	public void deliveryComplete(MqttDeliveryToken token)
	{
		AppLog.debugFile(TAG, "[UPNSCallback] deliveryComplete!");
	}

	@Override
	public void pingResponse()
	{
		AppLog.debugFile(TAG, "[UPNSCallback] pingResponse!");
		// A ping response counts as activity, just like a broadcast message.
		lastActiveTime = System.currentTimeMillis();
	}
}
