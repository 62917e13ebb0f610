package kr.co.sellefen.wisemobile.common;

/*
 * One row of the code list: a code and the name shown for it. The search of CodeListAdapter
 * matches the code, the name and the extra text.
 */
public class CodeItem {

	private final String codeName;
	private final String code;
	private final String extra;

	public CodeItem(String codeName, String code, String extra) {
		this.codeName = codeName;
		this.code = code;
		this.extra = extra;
	}

	public String getCode() {
		return code;
	}

	public String getCodeName() {
		return codeName;
	}

	public String getSearchText() {
		return code + " " + codeName + " " + extra;
	}
}
