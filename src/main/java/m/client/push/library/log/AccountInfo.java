/*
 * Holds one account's push identity (app, user and device identifiers, client key, server address,
 * secret, phone, nickname and role) as a serializable bean. The constructor gives every field a
 * fixed default. Callers copy values in through setters and read a subset back through getters.
 * getDeviceType and getPlatform read the same field.
 */
package m.client.push.library.log;

import java.io.Serializable;

public class AccountInfo implements Serializable {

	private String appId;
	private String cuid;
	private String userId;
	private String clientKey;
	private String receiverUrl;
	private String sdkVersion;
	private String secret;
	private String phoneNumber;
	private String pnsId;
	private String psid;
	private String platform;
	private String cname;
	private String nickname;
	private String role;

	/**
	 * Every field gets a non-null default, so a getter returns null only after its setter was
	 * handed null. cuid and cname both start as "GUEST", pnsId as "UPNS", role as "user" and
	 * sdkVersion as "3.6".
	 */
	public AccountInfo() {
		this.appId = "";
		this.cuid = "GUEST";
		this.userId = "";
		this.platform = "A";
		this.pnsId = "UPNS";
		this.psid = "";
		this.phoneNumber = "";
		this.cname = "GUEST";
		this.clientKey = "";
		this.receiverUrl = "";
		this.secret = "";
		this.nickname = "";
		this.role = "user";
		this.sdkVersion = "3.6";
	}

	public String getAppId() {
		return appId;
	}

	public String getCname() {
		return cname;
	}

	public String getCuid() {
		return cuid;
	}

	public String getUserId() {
		return userId;
	}

	public String getPlatform() {
		return platform;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPnsId() {
		return pnsId;
	}

	public String getPsid() {
		return psid;
	}

	public String getReceiverUrl() {
		return receiverUrl;
	}

	public void setAppId(String value) {
		appId = value;
	}

	public void setCname(String value) {
		cname = value;
	}

	public void setCuid(String value) {
		cuid = value;
	}

	public void setUserId(String value) {
		userId = value;
	}

	public void setClientKey(String clientKey) {
		this.clientKey = clientKey;
	}

	public void setPhoneNumber(String value) {
		phoneNumber = value;
	}

	public void setPnsId(String value) {
		pnsId = value;
	}

	public void setPsid(String value) {
		psid = value;
	}

	public void setReceiverUrl(String value) {
		receiverUrl = value;
	}

	public void setRole(String value) {
		role = value;
	}

	public void setNickname(String value) {
		nickname = value;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public void setSdkVersion(String sdkVersion) {
		this.sdkVersion = sdkVersion;
	}

	/**
	 * Reads platform, which has no setter in this class. On an instance built by the constructor
	 * it therefore returns "A", the same as getPlatform.
	 */
	public String getDeviceType() {
		return platform;
	}
}
