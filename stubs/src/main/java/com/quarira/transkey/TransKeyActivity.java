/*
 * Stand-in for the secure-keypad SDK's TransKeyActivity (the SDK is not served by any registry):
 * a plain input screen. OK returns the text SEED-encrypted under mTK_secureKey (a fresh key when
 * none is given) as mTK_cipherData with mTK_secureKey, mTK_dataLength and mTK_dummyData;
 * cancel returns RESULT_CANCELED with mTK_errorMessage. The field and buttons carry the
 * platform ids edit, button1 (OK) and button2 (cancel).
 * It first lays out the keypad's own view for mTK_keypadType: KeypadViewDialog when the extra
 * mTK_keypadView (this stand-in's own, since the callers name none) is "dialog", KeypadViewPopover
 * when it is "popover", else KeypadView. Each view stops at the SDK's hidden key tables, and the
 * screen then shows where it stopped above the plain field.
 */
package com.quarira.transkey;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.SecureRandom;

public class TransKeyActivity extends Activity {
    EditText input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        input = new EditText(this);
        input.setId(android.R.id.edit);
        String label = getIntent().getStringExtra("mTK_label");
        if (label != null) input.setHint(label);
        if (getIntent().getIntExtra("mTK_inputType", 0) != 0) {
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        Button ok = new Button(this);
        ok.setId(android.R.id.button1);
        ok.setText("OK");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { done(input.getText().toString()); }
        });
        Button cancel = new Button(this);
        cancel.setId(android.R.id.button2);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { cancelInput("cancelled"); }
        });
        int type = getIntent().getIntExtra(KeypadView.mTK_PARAM_KEYPAD_TYPE, KeypadView.KEYPAD_TYPE_NUMBER);
        String view = getIntent().getStringExtra("mTK_keypadView");
        try {
            layout.addView("dialog".equals(view) ? new KeypadViewDialog(this, type, 2, 0, true, 0, false, 0, 0, 0, false, false)
                    : "popover".equals(view) ? new KeypadViewPopover(this, type, 2, 0, true, 0, false, 0, 0, 0, false, false)
                    : new KeypadView(this, type, 2, 0, true, false, 0, 0, 0, false, false));
        } catch (UnsupportedOperationException e) {
            TextView stop = new TextView(this);
            stop.setText(e.getStackTrace()[1] + ": " + e.getMessage());
            layout.addView(stop);
        }
        layout.addView(input);
        layout.addView(ok);
        layout.addView(cancel);
        setContentView(layout);
    }

    void done(String text) {
        byte[] key = getIntent().getByteArrayExtra("mTK_secureKey");
        if (key == null || key.length != 16) {
            key = new byte[16];
            new SecureRandom().nextBytes(key);
        }
        int maxLength = getIntent().getIntExtra("mTK_maxLength", 0);
        if (maxLength > 0 && text.length() > maxLength) {
            cancelInput(getIntent().getStringExtra("mTK_maxLengthMessage"));
            return;
        }
        Intent result = new Intent();
        try {
            TransKeyCipher cipher = new TransKeyCipher("SEED");
            cipher.setSecureKey(key);
            byte[] plain = text.getBytes("UTF-8");
            result.putExtra("mTK_cipherData", plain.length == 0 ? "" : cipher.encrypt(plain));
            result.putExtra("mTK_secureKey", key);
            result.putExtra("mTK_dataLength", plain.length);
            StringBuilder dummy = new StringBuilder();
            for (int i = 0; i < plain.length; i++) dummy.append('*');
            result.putExtra("mTK_dummyData", dummy.toString());
        } catch (Exception e) {
            cancelInput(e.getMessage());
            return;
        }
        setResult(RESULT_OK, result);
        finish();
    }

    void cancelInput(String message) {
        Intent result = new Intent();
        result.putExtra("mTK_errorMessage", message);
        setResult(RESULT_CANCELED, result);
        finish();
    }
}
