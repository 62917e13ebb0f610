package com.solrelia.smartmedic.core;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine's properties files in the app's files folder. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    // The first save makes the file that a later load reads.
    @Test
    public void firstSaveWritesTheFile() {
        Context ctx = RuntimeEnvironment.getApplication();
        Map<String, String> values = new HashMap<String, String>();
        values.put("pattern", "1");
        values.put("engine", "2");
        Util.saveProperties(ctx, "settings", values);
        Map loaded = Util.loadProperties(ctx, "settings");
        assertEquals("1", loaded.get("pattern"));
        assertEquals("2", loaded.get("engine"));
    }
}
