package external.library.bridge.web.shared.model;

import java.io.Serializable;

/**
 * 통신 요청의 옵션(암호화, 인디케이터, 대상 서버, 타임아웃 등)을 담는다.
 */
public class ErrorDetail implements Serializable {

	// 응답을 늦춰서 전달할지 여부
	public static boolean delayedResponse = false;

	public boolean encrypted = false;
	public boolean showIndicator = false;
	public String progressMessage = "";
	public boolean dummy = false;
	public int classId = -1;
	public String targetServerName = "";
	public String dummyData = "";
	public String templateData = "";
	public boolean cancelable = false;
	public String tagId = "";
	public int timeout = -1;
	public String method = "POST";
	public String userData = "";
	public String href = "";

	public ErrorDetail() {
	}

	public ErrorDetail(boolean encrypted, boolean showIndicator, String progressMessage, boolean dummy, int classId,
			String targetServerName, String dummyData, String templateData, boolean cancelable, String tagId,
			int timeout, String method, String userData, String href) {
		this.encrypted = encrypted;
		this.showIndicator = showIndicator;
		this.progressMessage = progressMessage;
		this.dummy = dummy;
		this.classId = classId;
		this.targetServerName = targetServerName;
		this.dummyData = dummyData;
		this.templateData = templateData;
		this.cancelable = cancelable;
		this.tagId = tagId;
		this.timeout = timeout;
		this.method = method;
		this.userData = userData;
		this.href = href;
	}
}
