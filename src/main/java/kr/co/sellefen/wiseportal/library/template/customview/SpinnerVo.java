/*
 * Carries the settings for one drop-down field as plain mutable values. The two image strings,
 * display text, return data, hint and hint color are strings, plus a selected flag. The class only
 * stores and prints these values.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

public class SpinnerVo {
	
	private String spinnerOffImg;
	private String spinnerOnImg;
	private String spinnerText;
	private String spinnerReturnData;
	private String spinnerHint;
	/**
	 * Held as a raw string; nothing here checks it or converts it to a color.
	 */
	private String spinnerHintColor;
	/**
	 * Reads false until setSpinnerSelect(true) is called.
	 */
	private boolean spinnerSelect;
	
	public String getSpinnerHint() {
		return spinnerHint;
	}
	public String getSpinnerHintColor() {
		return spinnerHintColor;
	}
	public String getSpinnerOffImg() {
		return spinnerOffImg;
	}
	public String getSpinnerOnImg() {
		return spinnerOnImg;
	}
	public String getSpinnerText() {
		return spinnerText;
	}
	public boolean isSpinnerSelect() {
		return spinnerSelect;
	}
	public void setSpinnerHint(String spinnerHint) {
		this.spinnerHint = spinnerHint;
	}
	public void setSpinnerHintColor(String spinnerHintColor) {
		this.spinnerHintColor = spinnerHintColor;
	}
	public void setSpinnerOffImg(String spinnerOffImg) {
		this.spinnerOffImg = spinnerOffImg;
	}
	public void setSpinnerOnImg(String spinnerOnImg) {
		this.spinnerOnImg = spinnerOnImg;
	}
	public void setSpinnerReturnData(String spinnerReturnData) {
		this.spinnerReturnData = spinnerReturnData;
	}
	public void setSpinnerSelect(boolean spinnerSelect) {
		this.spinnerSelect = spinnerSelect;
	}
	public void setSpinnerText(String spinnerText) {
		this.spinnerText = spinnerText;
	}
	
	@Override
	public String toString() {
		// Prints all seven fields in declaration order; unset strings show as null.
		return "SpinnerVo [spinnerOffImg=" + spinnerOffImg 
				+ ", spinnerOnImg=" + spinnerOnImg 
				+ ", spinnerText=" + spinnerText 
				+ ", spinnerReturnData=" + spinnerReturnData 
				+ ", spinnerHint=" + spinnerHint 
				+ ", spinnerHintColor=" + spinnerHintColor 
				+ ", spinnerSelect=" + spinnerSelect + "]";
	}
	
	
}
