/*
 * Contract for a secure input keypad. init supplies a context and key before any other call.
 * showKeypad opens the keypad for a target field with length limits, messages and hint.
 * onActivityResult is fed the host's activity results so the keypad's result can be processed. The
 * listener registered with setListener receives the entered data length and an encrypted string.
 * dismiss and release end the keypad's use.
 */
package kr.co.sellefen.wiseportal.library.transkey;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

public interface KeypadInput {
	
	interface KeypadListener {
		/**
		 * Receives the number of characters entered and the encrypted form of the input.
		 */
		public void onResult(int dataLength, String encryption);
	}
	void init(Context context, byte[] key);
	void showKeypad(EditText requestControl, int requestCode, int keypadType, 
			String label_text, int min_len, String min_len_message, int max_len, 
			String max_len_message, String hint_text);
	void onActivityResult(int requestCode, int resultCode, Intent data);
	void dismiss();
	public void setListener(KeypadListener l);
	void release();
}
