/*
 * Implements KeypadInput by launching the keypad library's TransKeyActivity for a result. init
 * must run first: it stores the key and casts the context to Activity, which throws
 * ClassCastException for a non-Activity context. showKeypad maps a numeric keypad code to a type
 * name, and buildIntent turns names and limits into intent extras. The activity is started with
 * request code 301 only when showKeypad gets request code 202. onActivityResult accepts only
 * RESULT_OK for 301 with a non-zero length and passes the length and cipher text to the listener.
 */
package kr.co.sellefen.wiseportal.library.transkey;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.quarira.transkey.ITransKeyActionListener;
import com.quarira.transkey.TransKeyActivity;
import com.quarira.transkey.TransKeyCipher;

import kr.co.sellefen.wiseportal.library.common.WiseLog;

public class TransKeyInput implements KeypadInput, ITransKeyActionListener {
	private static final String TAG = "a";
	
	/**
	 * Set once by setListener and read by onActivityResult; it stays null if no listener is
	 * registered, and then results are dropped.
	 */
	KeypadInput.KeypadListener listener = null;
	private Context context = null;
	private String pendingText = null;
	private byte[] secureKey = null;
	private Activity activity = null;
	
	/**
	 * Maps keypad and input type names to numeric extras; a name matching no branch adds no extra
	 * for that setting. Length strings are parsed with Integer.valueOf, so a non-numeric value
	 * throws NumberFormatException. A null or empty value skips both the limit and its message.
	 */
	private Intent buildIntent(Activity activity, String type,
			String inputType, String label, String maxLength,
			String maxLengthMessage, String minLength, String minLengthMessage, String setHint) {
		Intent intent = new Intent(activity.getApplicationContext(), TransKeyActivity.class);
		
		// A null type throws NullPointerException here; showKeypad always passes at least an empty
		// string, which matches no branch.
		if (type.equals("KEYPAD_QWERTY_UPPER")) {
			intent.putExtra("mTK_keypadType", 6);
		} else if (type.equals("KEYPAD_ABCD_LOWER")) {
			intent.putExtra("mTK_keypadType", 7);
		} else if (type.equals("KEYPAD_ABCD_UPPER")) {
			intent.putExtra("mTK_keypadType", 8);
		} else if (type.equals("KEYPAD_SYMBOL")) {
			intent.putExtra("mTK_keypadType", 9);
		} else if (type.equals("NUMBER")) {
			intent.putExtra("mTK_keypadType", 4);
		} else if (type.equals("QWERTY")) {
			intent.putExtra("mTK_keypadType", 5);
		}

		// Input Type
		if (inputType.equals("NORMAL"))
			intent.putExtra("mTK_inputType", 0);
		else if (inputType.equals("PASSWORD"))
			intent.putExtra("mTK_inputType", 1);
		else if (inputType.equals("TEXT_PASSWORD_EX"))
			intent.putExtra("mTK_inputType", 2);
		else if (inputType.equals("TEXT_PASSWORD_IMAGE"))
			intent.putExtra("mTK_inputType", 3);

		// Label
		intent.putExtra("mTK_label", label);

		// Max Length
		if (maxLength != null && !maxLength.equals("")) {
			// From showKeypad, the string always comes from String.valueOf(int), so it is never
			// empty; for example, max_len 6 becomes "6" and then 6 again.
			intent.putExtra("mTK_maxLength", Integer.valueOf(maxLength));
			intent.putExtra("mTK_maxLengthMessage",
					maxLengthMessage);
		}

		// Min Length
		if (minLength != null && !minLength.equals("")) {
			intent.putExtra("mTK_minLength", Integer.valueOf(minLength));
			intent.putExtra("mTK_minLengthMessage",
					minLengthMessage);
		}

		// Crypt TYPE
		intent.putExtra("mTK_cryptType", 1);

		// Secure key
		intent.putExtra("mTK_secureKey", secureKey);
		
		WiseLog.logDebug(TAG, "jk:secureKey set");

		// Disable Símbol
		intent.putExtra("mTK_disableSymbol", false);

		// Símbol Error Message
		intent.putExtra("mTK_disableSymbolMessage",
				"심벌키는 사용할 수 없습니다.");

		// Disable Space
		intent.putExtra("mTK_disableSpace", false);

		// Set Hint (void Text)
		intent.putExtra("mTK_setHint", setHint);

		// Set Hint Text Size
		intent.putExtra("mTK_setHintTextSize", 0);

		// Edit 커서 표시 여부 설정
		intent.putExtra("mTK_showCursor", true);

		// Edit 글자수 줄이기 비율
		intent.putExtra("mTK_SetEditCharReduceRate", 20);

		// 키패드 상단 최대 여백
		intent.putExtra("mTK_SetKeypadHighestTopMargin", 2);

		// Talk Back 모드 사용 여부
		intent.putExtra("mTK_UseTalkBack", true);

		return intent;
	}

	/*
	 * 결과 처리
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String cipherData = null;
		String dummyData = null;
		byte[] secureKey = null;
		int dataLength = 0;

		// 301 is the request code showKeypad uses, so results of other activities that pass
		// through are ignored.
		if (resultCode == Activity.RESULT_OK && requestCode == 301) {
			cipherData = data.getStringExtra("mTK_cipherData");
			dummyData = data.getStringExtra("mTK_dummyData");
			secureKey = data.getByteArrayExtra("mTK_secureKey");
			dataLength = data.getIntExtra("mTK_dataLength", 0);

			toHex(secureKey);

			// A zero length, the default when the extra is absent, skips decryption and the
			// listener entirely.
			if (dataLength != 0) {
				try {
					// Decryption uses the key returned with the result, not the field set in init,
					// into a buffer sized to the reported length.
					TransKeyCipher tkCipher = new TransKeyCipher("SEED");
					tkCipher.setSecureKey(secureKey);

					byte[] retValue = new byte[dataLength];

					if (tkCipher.getDecryptCipherData(cipherData, retValue)) {
						new String(retValue);
						// overwrite the decrypted plain data
						for (int i = 0; i < dataLength; ++i)
							retValue[i] = (byte) 0x01;
					}

					// The listener receives the cipher text as returned, not the decrypted bytes.
					// Any exception above, such as from the cipher setup, is caught, so the
					// listener is then not called.
					if (null != listener) {
						listener.onResult(dataLength, cipherData);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Each byte is masked with 0xff to drop sign extension, prefixed with "0", and trimmed to its
	 * last two characters. For example, -1 becomes "ff", then "0ff", then "ff"; 5 becomes "5",
	 * then "05". A null input returns null and an empty array returns "".
	 */
	public String toHex(byte[] bytes) {
		String result = "";
		String tmp;

		if (null == bytes) {
			return null;
		}

		for (int i = 0, length = bytes.length; i < length; i++) {
			tmp = "0" + Integer.toHexString(0xff & bytes[i]);
			result += tmp.substring(tmp.length() - 2);
		}

		return result;
	}

	/*
	 * 키패드 화면 호출
	 */
	@Override
	public void showKeypad(EditText requestControl, int requestCode,
			int keypadType, String label_text, int min_len,
			String min_len_message, int max_len,
			String max_len_message, String hint_text) {
				
		// Only codes 102 and 101 select a keypad; any other code leaves type empty, so no keypad
		// type extra is sent.
		String type = "";
		switch(keypadType) {
		case 102:
			type = "NUMBER";
			break;
			
		case 101:
			type = "QWERTY";
			break;
		}
		
		String TYPE_KEYPAD = type;
		// Input type is fixed to PASSWORD whatever the caller asks.
		String TYPE_INPUT = "PASSWORD";
		String LABEL = label_text;
		String MAX_LENGTH = String.valueOf(max_len);
		String MAX_LENGTH_MESSAGE = max_len_message;
		String MIN_LENGTH = String.valueOf(min_len);
		String MIN_LENGTH_MESSAGE = min_len_message;
		String SET_HINT = hint_text;
		
		WiseLog.logDebug(TAG, "=================== DalleRia View Data Start ==================");
		WiseLog.logDebug(TAG, "");
		WiseLog.logDebug(TAG, "=================== DalleRia View Data END   ==================");
		
		
		Intent keypadIntent = buildIntent(activity, TYPE_KEYPAD, TYPE_INPUT, LABEL, MAX_LENGTH,
				MAX_LENGTH_MESSAGE, MIN_LENGTH, MIN_LENGTH_MESSAGE, SET_HINT);

		// FLAG_ACTIVITY_NO_HISTORY keeps the keypad activity out of the back stack once the user
		// leaves it.
		keypadIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		
		// Any request code other than 202 builds the intent but starts nothing. Launching also
		// needs init to have set activity, or this throws NullPointerException.
		if(requestCode == 202) {
			activity.startActivityForResult(keypadIntent, 301);
		}
		
	}

	@Override
	public void cancel(Intent data) {
	}

	@Override
	public void done(Intent data) {
	}

	@Override
	public void setListener(KeypadListener l) {
		// Only the first listener is kept; later calls are ignored, and there is no way to replace
		// or clear it.
		if (listener == null)
			listener = l;
	}

	@Override
	public void init(Context context, byte[] key) {
		this.context = context;
		secureKey = key;
		// The cast ties this object to an Activity, which buildIntent and showKeypad use to create
		// and start the keypad intent.
		activity = (Activity) context;
	}

	@Override
	public void release() {
	}

	@Override
	public void dismiss() {
		
	}
}
