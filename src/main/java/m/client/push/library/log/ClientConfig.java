/*
 * Carries a client's push registration settings (identifiers, app key and name, token, alias,
 * tags, session, secret, server address, status, message and mode) as a serializable bean with
 * non-null defaults. Values go in through setters and come out through plain getters. A second set
 * of getters with message-style names reads back the same fields under other names.
 */
package m.client.push.library.log;

import java.io.Serializable;

public class ClientConfig implements Serializable {

	/**
	 * Every field gets a non-null default here, so a getter returns null only after its setter was
	 * given null. cuid starts as "GUEST", pnsId as "UPNS", sdkVersion as "3.6" and pushMode as
	 * "1".
	 */
	public ClientConfig() {
		cuid = "GUEST";
		psid = "";
		appId = "";
		appKey = "";
		appName = "";
		pushToken = "";
		alias = "";
		pnsId = "UPNS";
		tags = "";
		secret = "";
		sessionId = "";
		apiVersion = "";
		extra = "";
		sdkVersion = "3.6";
		receiverUrl = "";
		status = "";
		message = "";
		pushMode = "1";
	}

	/**
	 * The fields are declared after the constructor. Java sets fields without initializers to null
	 * before the constructor body runs, so the constructor's assignments still take effect
	 * whatever the declaration order.
	 */
	private String cuid;
	private String psid;
	private String appId;
	private String appKey;
	private String appName;
	private String pushToken;
	private String alias;
	private String sessionId;
	private String tags;
	private String pnsId;
	private String secret;
	private String extra;
	private String apiVersion;
	private String sdkVersion;
	private String message;
	private String receiverUrl;
	private String status;
	private String pushMode;

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setPushMode(String pushMode) {
		this.pushMode = pushMode;
	}

	public String getAppId() {
		return appId;
	}

	public String getCuid() {
		return cuid;
	}

	public String getPushToken() {
		return pushToken;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getPnsId() {
		return pnsId;
	}

	public String getAlias() {
		return alias;
	}

	public String getPsid() {
		return psid;
	}

	public String getReceiverUrl() {
		return receiverUrl;
	}

	public String getTags() {
		return tags;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getExtra() {
		return extra;
	}

	public String getAppName() {
		return appName;
	}

	public String getSecret() {
		return secret;
	}

	/**
	 * pushMode is also returned by getBadgeNo, so a change made through setPushMode shows up in
	 * both getters.
	 */
	public String getPushMode() {
		return pushMode;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCuid(String cuid) {
		this.cuid = cuid;
	}

	public void setPushToken(String pushToken) {
		this.pushToken = pushToken;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public void setPsid(String psid) {
		this.psid = psid;
	}

	public void setReceiverUrl(String receiverUrl) {
		this.receiverUrl = receiverUrl;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getMessage() {
		return appKey;
	}

	/**
	 * Each getter from here on returns a field stored under another name: soundFile is appName,
	 * reserveDate is tags, type is secret, senderCode is sessionId, ext is pushToken, priority is
	 * alias, isPublicPush is apiVersion, badgeNo is pushMode and serviceCode is extra. For
	 * example, setTags("x") makes getReserveDate return "x".
	 */
	public String getSoundFile() {
		return appName;
	}

	public String getReserveDate() {
		return tags;
	}

	public String getType() {
		return secret;
	}

	public String getSenderCode() {
		return sessionId;
	}

	public String getExt() {
		return pushToken;
	}

	public String getPriority() {
		return alias;
	}

	public String getIsPublicPush() {
		return apiVersion;
	}

	public String getBadgeNo() {
		return pushMode;
	}

	public String getServiceCode() {
		return extra;
	}
}
