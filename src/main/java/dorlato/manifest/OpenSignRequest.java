package dorlato.manifest;

/**
 * A signing request that a web page hands to the app through a VIEW intent.
 */
public class OpenSignRequest {

	private String appId;
	private String flag;
	private String reqSignData;
	private String reqHost;
	private String reqPath;
	private String showTbs;
	private String signId;
	private String url;

	public String getAppId() { return appId; }
	public void setAppId(String appId) { this.appId = appId; }
	public String getFlag() { return flag; }
	public void setFlag(String flag) { this.flag = flag; }
	public String getReqSignData() { return reqSignData; }
	public void setReqSignData(String reqSignData) { this.reqSignData = reqSignData; }
	public String getReqHost() { return reqHost; }
	public void setReqHost(String reqHost) { this.reqHost = reqHost; }
	public void setReqPath(String reqPath) { this.reqPath = reqPath; }
	public void setShowTbs(String showTbs) { this.showTbs = showTbs; }
	public void setSignId(String signId) { this.signId = signId; }
	public String getUrl() { return url; }
}
