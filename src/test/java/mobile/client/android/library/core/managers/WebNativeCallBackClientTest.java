package mobile.client.android.library.core.managers;

import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;

import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.MorpheusConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WebView client's hooks in old-manifest mode, where an extension object answers them. */
@RunWith(RobolectricTestRunner.class)
public class WebNativeCallBackClientTest {
    private final boolean oldManifest = MorpheusConfig.getInstance().isOldManifest;

    @After
    public void tearDown() {
        MorpheusConfig.getInstance().isOldManifest = oldManifest;
    }

    // An extension without the key hook leaves the key to the screen, which does not take it.
    @Test
    public void keyEventWithoutExtensionHookGoesToScreen() {
        MorpheusConfig.getInstance().isOldManifest = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        WebNativeCallBackClient client = new WebNativeCallBackClient(null, activity, new Object(), false);
        assertFalse(client.shouldOverrideKeyEvent(null, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }
}
