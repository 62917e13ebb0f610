package app.client.android.library.core.utils;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.client.android.library.core.view.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    @Test
    public void logLinesGoToTheLogFileOfTheRunningScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        FileLogger.writeLog("%s", "first line");

        File log = new File(activity.getExternalFilesDir(null), "MCore_Log/mcore_log1.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("first line"));
    }
}
