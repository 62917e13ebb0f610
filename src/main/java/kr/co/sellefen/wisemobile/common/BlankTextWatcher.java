/*
 * Removes every space from an EditText: onTextChanged sets a flag when the new text contains a
 * space, and afterTextChanged then rewrites the whole text without spaces.
 */
package kr.co.sellefen.wisemobile.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class BlankTextWatcher implements TextWatcher {

	private EditText editText = null;
	private boolean isBlocked = false;
	
	public BlankTextWatcher(EditText tEditText) {
		editText = tEditText;
	}
	
	@Override
	public void afterTextChanged(Editable txt) {
		if(isBlocked) {
            editText.setAccessibilityDelegate(null);
			// The flag is cleared before the replace because replace fires this watcher again. The
			// rewritten text has no spaces, so the flag stays false and the rewrite does not
			// repeat.
			isBlocked = false;
			txt.replace(0, txt.length(), txt.toString().replace(" ", ""));
        }
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		String str = arg0.toString();
		
		int srcLength = str.length();
		if(srcLength >= 1)
		{
			// Compares lengths with and without spaces: "a b" gives 3 against 2, so the flag is
			// set.
			int dstLength = str.replace(" ", "").length();
			if (srcLength!=dstLength) {
				// 둘중의 하나라도 공백이 포함되어 있으면
				isBlocked = true;
			}
		}
	}
}
