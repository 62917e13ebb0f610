/*
 * Carries the display settings for one text label as plain mutable strings: color, size,
 * alignment, background and content, with no parsing or checks.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

public class TextViewVo {
	
	private String textViewColor;
	private String textViewSize;
	private String textViewAlign;
	private String textViewBackground;
	/**
	 * The text to display, kept apart from its styling in the other four fields.
	 */
	private String textViewContent;
	
	
	

	public String getTextViewBackground() {
		return textViewBackground;
	}
	public String getTextViewColor() {
		return textViewColor;
	}
	public String getTextViewContent() {
		return textViewContent;
	}
	public String getTextViewSize() {
		return textViewSize;
	}
	public void setTextViewAlign(String textViewAlign) {
		this.textViewAlign = textViewAlign;
	}
	public void setTextViewBackground(String textViewBackground) {
		this.textViewBackground = textViewBackground;
	}
	public void setTextViewColor(String textViewColor) {
		this.textViewColor = textViewColor;
	}
	public void setTextViewContent(String textViewContent) {
		this.textViewContent = textViewContent;
	}
	public void setTextViewSize(String textViewSize) {
		this.textViewSize = textViewSize;
	}
	@Override
	public String toString() {
		// Prints the fields in a different order from their declaration, with textViewAlign last;
		// unset values show as null.
		return "TextViewVo [textViewBackground=" + textViewBackground 
				+ ", textViewColor=" + textViewColor 
				+ ", textViewSize=" + textViewSize
				+ ", textViewContent=" + textViewContent 
				+ ", textViewAlign=" + textViewAlign + "]";
	}

	
	
	
}
