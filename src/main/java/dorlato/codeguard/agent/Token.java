/*
 * Holds app info, OS result, response, signature and a long validTo value, and serializes them to
 * a JSON object string keyed by the CODE_ and CG_ constants. Setters and getters fill and read the
 * fields, and toJson builds a fresh object on every call, so it reflects the current field values.
 */
package dorlato.codeguard.agent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Token implements Serializable {

	public static final int RESULT_SUCCESS = 0;
	public static final int RESULT_FAILURE = 1;
	public static final int RESULT_TIMEOUT = 2;
	public static final int RESULT_ERROR = 3;
	public static final int RESULT_UNKNOWN = -1;
	private static final long serialVersionUID = -1020924031432737343L;
	/**
	 * toJson writes APP_INFO_KEY, OS_RESULT_KEY, RESPONSE_KEY, VALID_TO_KEY and SIGNATURE_KEY;
	 * APP_HASH_KEY is not written there.
	 */
	static final String APP_INFO_KEY = "CODE_APP_INFO";
	static final String APP_HASH_KEY = "CODE_APP_HASH";
	static final String RESPONSE_KEY = "CODE_RESPONSE";
	static final String OS_RESULT_KEY = "CODE_GUARD_OS_RESULT";
	static final String SIGNATURE_KEY = "CG_SIGNATURE";
	static final String VALID_TO_KEY = "CG_VALIDTO";
	private String appInfo;
	private String response;
	private long validTo;
	private String signature;
	private String osResult;

	public String getAppInfo() {
		return appInfo;
	}

	public void setValidTo(long l) {
		validTo = l;
	}

	public void setAppInfo(String appInfo) {
		this.appInfo = appInfo;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public long getValidTo() {
		return validTo;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignature() {
		return signature;
	}

	public void setOsResult(String osResult) {
		this.osResult = osResult;
	}

	public String getOsResult() {
		return osResult;
	}

	public String toJson() {
		Map params = new HashMap();
		params.put(APP_INFO_KEY, appInfo);
		params.put(OS_RESULT_KEY, osResult);
		params.put(RESPONSE_KEY, response);
		// Written as a string, so 0 becomes "0", not a JSON number.
		params.put(VALID_TO_KEY, "" + validTo);
		params.put(SIGNATURE_KEY, signature);
		JSONObject jsonObject = new JSONObject(params);
		return jsonObject.toString();
	}
}
