package com.quarira.transkey;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keypad views lay out their keys from key tables that the keypad SDK hides; the SDK's
 * decoding (TransKeyCipher.DEC_WORD) is not rebuilt, so building a keypad stops there, after the
 * layout, the rows and the sizing images have been found. The keypad host builds the view that
 * its caller asks for and shows where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadViewTest {

    @Test
    public void eachKeypadViewStopsAtTheHiddenKeyTables() {
        String[][] forms = {{"", "KeypadView."}, {"dialog", "KeypadViewDialog."}, {"popover", "KeypadViewPopover."}};
        for (String[] form : forms) {
            Intent request = new Intent(RuntimeEnvironment.getApplication(), TransKeyActivity.class)
                    .putExtra(KeypadView.mTK_PARAM_KEYPAD_TYPE, KeypadView.KEYPAD_TYPE_NUMBER).putExtra("mTK_keypadView", form[0]);
            ViewGroup host = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(TransKeyActivity.class, request).setup().get()
                    .findViewById(android.R.id.content)).getChildAt(0);
            String stop = ((TextView) host.getChildAt(0)).getText().toString();
            assertTrue(stop, stop.contains(form[1] + "createKeyboardLayOut") && stop.contains("hidden"));
        }
    }
}
