package com.quarira.transkey;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The keypad views lay out their keys from key tables that the keypad SDK hides; the SDK's
 * decoding (TransKeyCipher.DEC_WORD) is not rebuilt, so building a keypad stops there, after the
 * layout, the rows and the sizing images have been found.
 */
@RunWith(RobolectricTestRunner.class)
public class KeypadViewTest {

    @Test
    public void numberKeypadsStopAtTheHiddenKeyTables() {
        Context context = RuntimeEnvironment.getApplication();
        Runnable[] builds = {
            () -> new KeypadView(context, KeypadView.KEYPAD_TYPE_NUMBER, 2, 0, true, false, 0, 0, 0, false, false),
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
