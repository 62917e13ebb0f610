/*
 * Groups one form block: a subtitle description, input descriptions of each kind (text field,
 * drop-down, list of check boxes) and references to EditText, Spinner and CheckBox widgets.
 * Descriptions and widgets are stored side by side through separate setters, and nothing here
 * links or checks one against the other.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

public class GroupViewVo {
	/**
	 * Defaults to -1 and is printed by toString.
	 */
	private int index = -1;
	private TextViewVo subtitle = null;
	private EditTextVo editTextVo = null;
	private SpinnerVo spinnerVo = null;
	private ArrayList<CheckBoxVo> checkBoxVoList = null;
	private EditText editText = null;
	private Spinner spinner = null;
	private ArrayList<CheckBox> checkBoxes = null;

	/**
	 * Returns the stored list itself, so adding or removing boxes through it changes this object.
	 */
	public ArrayList<CheckBox> getCheckBoxes() {
		return checkBoxes;
	}
	
	/**
	 * Yields the stored widget, or null when setEditText was never called.
	 */
	public EditText getEditText() {
		if (null != editText) {
			return editText;
		} else {
			return null;
		}
	}
	
	public Spinner getSpinner() {
		if (null != spinner) {
			return spinner;
		} else {
			return null;
		}
	}

	public TextViewVo getSubtitle() {
		return subtitle;
	}
	
	public ArrayList<CheckBoxVo> getCheckBoxVoList() {
		return checkBoxVoList;
	}
	
	public EditTextVo getEditTextVo() {
		return editTextVo;
	}
	
	public SpinnerVo getSpinnerVo() {
		return spinnerVo;
	}
	
	public void setCheckBoxes(ArrayList<CheckBox> checkBoxes) {
		this.checkBoxes = checkBoxes;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}
	
	public void setSpinner(Spinner spinner) {
		this.spinner = spinner;
	}

	public void setSubtitle(TextViewVo subtitle) {
		this.subtitle = subtitle;
	}
	
	public void setCheckBoxVoList(ArrayList<CheckBoxVo> checkBoxVoList) {
		this.checkBoxVoList = checkBoxVoList;
	}
	
	public void setEditTextVo(EditTextVo editTextVo) {
		this.editTextVo = editTextVo;
	}
	
	public void setSpinnerVo(SpinnerVo spinnerVo) {
		this.spinnerVo = spinnerVo;
	}

	@Override
	public String toString() {
		// Prints the description objects under the labels mEditText, mSpinner and mCheckBoxList;
		// the widget fields are left out.
		return "GroupViewVo [index=" + index + 
				", subtitle=" + subtitle + 
				", mEditText=" + editTextVo + ", mSpinner=" + spinnerVo + 
				", mCheckBoxList=" + checkBoxVoList + 
				"]";
	}
}
