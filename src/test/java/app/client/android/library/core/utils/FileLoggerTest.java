package app.client.android.library.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.client.android.library.core.view.MainActivity;
import client.android.library.core.common.MorpheusConfig;
import m.client.android.library.core.bridge.InterfaceJavascript;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @After
    public void fileLoggingOff() {
        Logger2.fileLoggingEnabled = false;
        LogUtil.debugEnabled = false;
    }

    @Test
    public void pageLogLinesGoToTheLogFileWhenFileLoggingIsOn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterfaceJavascript bridge = (InterfaceJavascript) shadowOf(activity.getCurrentWebView()).getJavascriptInterface("Native");
        // the manifest's file-log is N
        bridge.wnLog("page", "before", "D");
        Logger2.fileLoggingEnabled = true;

        bridge.wnLog("page", "first line", "D");

        File log = new File(activity.getExternalFilesDir(null), "MCore_Log/mcore_log1.txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("page \t first line"));
        assertFalse(text.contains("before"));
    }

    @Test
    public void pageLogLinesGoToLogcatWhenTheDebugSwitchIsOn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterfaceJavascript bridge = (InterfaceJavascript) shadowOf(activity.getCurrentWebView()).getJavascriptInterface("Native");
        MorpheusConfig.getInstance().initialize(activity);
        CoreUtils.putAppPref("KEY_USE_DEBUG_LOGGER", "true", activity);

        bridge.wnLog("page", "to logcat", "I");

        assertEquals("to logcat", ShadowLog.getLogsForTag("page").get(0).msg);
    }
}
