/*
 * Carries the settings for one text input field as plain mutable values, each set and read on its
 * own, with no checks that they agree with each other. Colors, sizes, background, hint, keyboard
 * type, minimum length and input type are raw strings, while line count and maximum length are
 * ints. Left unset, the numbers read 0, the flags false and the strings null. Beside the display
 * settings sit SMS catch values and a fill-in number that has its own on/off switch.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

public class EditTextVo {
	
	private String editTextColor; //font color
	private String editTextSize; // font size
	private String editTextBackground; 
	private String editTextHint;
	/**
	 * Line count as an int, 0 when never set.
	 */
	private int editTextLine;
	/**
	 * Maximum length as an int, 0 when never set.
	 */
	private int editTextMaxLength;
	private boolean editTextPassword;
	private boolean editTextEssential;
	private String editTextKeyboardType;
	/**
	 * Held as a string while editTextMaxLength is an int, so comparing the two needs a conversion
	 * first.
	 */
	private String editTextMinLength;
	private String editTextType;
	/**
	 * Flag that goes with the catch number, message and clip strings below; this object only
	 * stores them.
	 */
	private boolean editTextSmsCatch;
	private String editTextCatchNum;
	private String editTextCatchMsg;
	private String editTextCatchClip;
	private String editTextEndClip;
	/**
	 * The fill-in number itself; whether it applies is kept separately in
	 * editTextFillInNumEnabled.
	 */
	private String editTextFillInNum;
	private boolean editTextFillInNumEnabled;
	
	

	public void setEditTextCatchMsg(String editTextCatchMsg) {
		this.editTextCatchMsg = editTextCatchMsg;
	}

	public void setEditTextEndClip(String editTextEndClip) {
		this.editTextEndClip = editTextEndClip;
	}

	public void setEditTextFillInNumEnabled(boolean editTextFillInNumEnabled) {
		this.editTextFillInNumEnabled = editTextFillInNumEnabled;
	}

	public void setEditTextSmsCatch(boolean editTextSmsCatch) {
		this.editTextSmsCatch = editTextSmsCatch;
	}

	public void setEditTextFillInNum(String editTextFillInNum) {
		this.editTextFillInNum = editTextFillInNum;
	}

	public String getEditTextBackground() {
		return editTextBackground;
	}

	public String getEditTextColor() {
		return editTextColor;
	}

	public String getEditTextHint() {
		return editTextHint;
	}

	public String getEditTextKeyboardType() {
		return editTextKeyboardType;
	}

	public int getEditTextLine() {
		return editTextLine;
	}

	public int getEditTextMaxLength() {
		return editTextMaxLength;
	}

	public String getEditTextMinLength() {
		return editTextMinLength;
	}

	
	public String getEditTextSize() {
		return editTextSize;
	}

	public String getEditTextType() {
		return editTextType;
	}

	public String getEditTextFillInNum() {
		return editTextFillInNum;
	}

	/**
	 * Reads false until setEditTextEssential(true) is called.
	 */
	public boolean isEditTextEssential() {
		return editTextEssential;
	}

	public boolean isEditTextPassword() {
		return editTextPassword;
	}

	public boolean isEditTextSmsCatch() {
		return editTextSmsCatch;
	}

	public void setEditTextBackground(String editTextBackground) {
		this.editTextBackground = editTextBackground;
	}

	public void setEditTextColor(String editTextColor) {
		this.editTextColor = editTextColor;
	}

	public void setEditTextEssential(boolean editTextEssential) {
		this.editTextEssential = editTextEssential;
	}

	public void setEditTextHint(String editTextHint) {
		this.editTextHint = editTextHint;
	}

	public void setEditTextKeyboardType(String editTextKeyboardType) {
		this.editTextKeyboardType = editTextKeyboardType;
	}

	public void setEditTextLine(int editTextLine) {
		this.editTextLine = editTextLine;
	}

	public void setEditTextMaxLength(int editTextMaxLength) {
		this.editTextMaxLength = editTextMaxLength;
	}

	public void setEditTextMinLength(String editTextMinLength) {
		this.editTextMinLength = editTextMinLength;
	}

	public void setEditTextPassword(boolean editTextPassword) {
		this.editTextPassword = editTextPassword;
	}

	public void setEditTextSize(String editTextSize) {
		this.editTextSize = editTextSize;
	}

	public void setEditTextType(String editTextType) {
		this.editTextType = editTextType;
	}

	public void setEditTextCatchNum(String editTextCatchNum) {
		this.editTextCatchNum = editTextCatchNum;
	}

	public String getEditTextCatchClip() {
		return editTextCatchClip;
	}

	public void setEditTextCatchClip(String editTextCatchClip) {
		this.editTextCatchClip = editTextCatchClip;
	}

	@Override
	public String toString() {
		// From editTextSmsCatch on, the labels use underscore names instead of the field names.
		// The editText_fill_in_num entry prints the editTextFillInNumEnabled flag, so the
		// editTextFillInNum string does not appear in the output.
		return "EditTextVo [editTextColor=" + editTextColor
				+ ", editTextSize=" + editTextSize + ", editTextBackground="
				+ editTextBackground + ", editTextHint=" + editTextHint
				+ ", editTextLine=" + editTextLine + ", editTextMaxLength="
				+ editTextMaxLength + ", editTextPassword=" + editTextPassword
				+ ", editTextEssential=" + editTextEssential
				+ ", editTextKeyboardType=" + editTextKeyboardType
				+ ", editTextMinLength=" + editTextMinLength + ", editTextType="
				+ editTextType + ", editText_smscatch=" + editTextSmsCatch
				+ ", editText_catch_num=" + editTextCatchNum
				+ ", editText_catchmsg=" + editTextCatchMsg
				+ ", editText_catchclip=" + editTextCatchClip
				+ ", editText_endclip=" + editTextEndClip
				+ ", editText_fill_in_num=" + editTextFillInNumEnabled
				+ "]";
	}

	
}
