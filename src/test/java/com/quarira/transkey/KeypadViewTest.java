package com.quarira.transkey;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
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
 * layout, the rows and the sizing images have been found. The keypad host shows where it stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadViewTest {

    @Test
    public void numberKeypadsStopAtTheHiddenKeyTables() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), TransKeyActivity.class)
                .putExtra(KeypadView.mTK_PARAM_KEYPAD_TYPE, KeypadView.KEYPAD_TYPE_NUMBER);
        ViewGroup host = (ViewGroup) ((ViewGroup) Robolectric.buildActivity(TransKeyActivity.class, request).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) host.getChildAt(0)).getText().toString().contains("hidden"));

        Context context = RuntimeEnvironment.getApplication();
        Runnable[] builds = {
            () -> new KeypadViewPopover(context, KeypadViewPopover.KEYPAD_TYPE_NUMBER, 2, 0, true, 0, false, 0, 0, 0, false, false),
        };
        for (Runnable build : builds) {
            try {
                build.run();
                fail("keypad built without its key tables");
            } catch (UnsupportedOperationException e) {
                assertTrue(e.getMessage().contains("hidden"));
            }
        }
    }
}
