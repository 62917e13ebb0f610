/*
 * Holds one push message's delivery record as a serializable bean with non-null defaults. The
 * record covers the sequence number, unique and push keys, sender code, send date, status kind,
 * database flag and badge, together with the identifiers, token, secret and server address it
 * carries. Callers fill it through setters and read it back through getters.
 */
package m.client.push.library.log;

import java.io.Serializable;

public class ServiceInfo implements Serializable {

	private String appKey;
	private String seqNo;
	private String cuid;
	private String appId;
	private String psid;
	private String pnsId;
	private String senderCode;
	private String sendDate;
	private String messageUniqueKey;
	private String statusKind;
	private String dbIn;
	private String secret;
	private String receiverUrl;
	private String sdkVersion;
	private String token;
	private String badgeNo;
	private String pushKey;
	private String confirmFlag;
	private String messageData;

	/**
	 * Defaults are cuid "GUEST", pnsId "UPNS", statusKind "3", dbIn "Y", sdkVersion "3.6" and
	 * badgeNo "-1". Every other field starts as an empty string, so a getter returns null only
	 * after a setter was handed null.
	 */
	public ServiceInfo() {

		appKey = "";
		seqNo = "";
		cuid = "GUEST";
		appId = "";
		psid = "";
		pnsId = "UPNS";
		senderCode = "";
		sendDate = "";
		messageUniqueKey = "";
		statusKind = "3";
		dbIn = "Y";
		sdkVersion = "3.6";
		receiverUrl = "";
		secret = "";
		token = "";

		badgeNo = "-1";
		pushKey = "";
		confirmFlag = "";
		messageData = "";
	}

	public void setToken(String value) {
		token = value;
	}

	public void setSecret(String value) {
		secret = value;
	}

	public void setSdkVersion(String value) {
		sdkVersion = value;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * The badge count is kept as text. A caller wanting a number must parse it, and the default
	 * "-1" parses to -1.
	 */
	public String getBadgeNo() {
		return badgeNo;
	}

	public String getCuid() {
		return cuid;
	}

	public String getDbIn() {
		return dbIn;
	}

	public String getMessageUniqueKey() {
		return messageUniqueKey;
	}

	public String getPnsId() {
		return pnsId;
	}

	public String getPsid() {
		return psid;
	}

	public String getPushKey() {
		return pushKey;
	}

	public String getReceiverUrl() {
		return receiverUrl;
	}

	public String getSendDate() {
		return sendDate;
	}

	public String getSenderCode() {
		return senderCode;
	}

	public String getSeqNo() {
		return seqNo;
	}

	public String getStatusKind() {
		return statusKind;
	}

	public void setAppId(String value) {
		appId = value;
	}

	public void setCuid(String value) {
		cuid = value;
	}

	public void setBadgeNo(String value) {
		badgeNo = value;
	}

	public void setDbIn(String value) {
		dbIn = value;
	}

	public void setMessageUniqueKey(String value) {
		messageUniqueKey = value;
	}

	public void setPnsId(String pnsId) {
		this.pnsId = pnsId;
	}

	public void setPsid(String psid) {
		this.psid = psid;
	}

	public void setPushKey(String pushKey) {
		this.pushKey = pushKey;
	}

	public void setReceiverUrl(String receiverUrl) {
		this.receiverUrl = receiverUrl;
	}

	public void setSendDate(String sendDate) {
		this.sendDate = sendDate;
	}

	public void setSenderCode(String senderCode) {
		this.senderCode = senderCode;
	}

	public void setSeqNo(String seqNo) {
		this.seqNo = seqNo;
	}

	public void setStatusKind(String statusKind) {
		this.statusKind = statusKind;
	}


	public String getConfirmFlag() {
		return confirmFlag;
	}

	public String getMessageData() {
		return messageData;
	}
}
