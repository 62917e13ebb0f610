/*
 * Carries the display settings for one check box label as plain mutable fields: the text, color
 * and size as raw strings plus a bold flag, with no parsing or checks of its own.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

public class CheckBoxVo {
	
	private String checkBoxText;
	private String checkBoxTextColor;
	private String checkBoxTextSize;
	private boolean checkBoxTextBold;
	
	public String getCheckBoxText() {
		return checkBoxText;
	}
	public String getCheckBoxTextColor() {
		return checkBoxTextColor;
	}
	public String getCheckBoxTextSize() {
		return checkBoxTextSize;
	}
	public void setCheckBoxText(String checkBoxText) {
		this.checkBoxText = checkBoxText;
	}
	public void setCheckBoxTextColor(String checkBoxTextColor) {
		this.checkBoxTextColor = checkBoxTextColor;
	}
	public void setCheckBoxTextSize(String checkBoxTextSize) {
		this.checkBoxTextSize = checkBoxTextSize;
	}
	@Override
	public String toString() {
		// Lists all four fields; unset strings print as null and the bold flag prints as false.
		return "CheckBoxVo [checkBoxText=" + checkBoxText 
				+ ", checkBoxTextColor=" + checkBoxTextColor 
				+ ", checkBoxTextSize=" + checkBoxTextSize
				+ ", checkBoxTextBold=" + checkBoxTextBold + "]";
	}
	
	
}
