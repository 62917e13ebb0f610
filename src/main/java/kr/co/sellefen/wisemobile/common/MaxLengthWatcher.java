/*
 * Hands out a TextWatcher for one EditText that hides the soft keyboard when the text length hits
 * a limit. The limit stays off until setMaxLength is called. Because the watcher reads the limited
 * and maxLength fields on each change, setMaxLength works whether it is called before or after
 * createWatcher.
 */
package kr.co.sellefen.wisemobile.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class MaxLengthWatcher {

	private boolean limited ;
	private int maxLength ;

	Context context ;
	EditText editText ;
	TextWatcher watcher ;


	public MaxLengthWatcher( Context context, EditText editText ) {
		limited = false ;
		maxLength = 65535 ;

		this.editText = editText ;
		this.context = context ;
	}


	public TextWatcher createWatcher() {
		watcher = new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			// Hides the soft keyboard once the text reaches the limit
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if ( limited ) {

					// Only exact equality triggers the hide. With a limit of 10, a paste that
					// jumps from 8 to 12 characters never hides the keyboard. The length checked
					// is the EditText's current text, not s.
					if( editText.getText().toString().length() == maxLength ){

						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					}
				}
			}

		};


		return watcher ;
	}

	public void setMaxLength( int length ) {

		limited = true ;
		maxLength = length ;
	}
}
