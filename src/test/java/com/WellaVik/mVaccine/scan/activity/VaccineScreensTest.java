package com.WellaVik.mVaccine.scan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.WellaVik.mVaccine.b2b2c.main.MainActivity;
import com.solrelia.smartmedic.core.SmartMedicJni;
import com.zenratix.customer.mobile.BaseActivity;
import com.zenratix.customer.mobile.implementation.ExtendWNInterface;

import client.android.library.core.common.MorpheusConfig;
import m.client.android.library.core.bridge.InterfaceJavascript;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The SDK's screens as the app starts them. Their layout, view, string and database names are
 * hidden strings (emptied), so each screen stops at its first lookup of one; these tests show where.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccineScreensTest {

    private static Throwable startFails(Class<? extends Activity> screen) {
        try {
            Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup();
        } catch (Throwable e) {
            return e;
        }
        fail(screen.getSimpleName() + " started");
        return null;
    }

    // The page's scan call asks for ScanActivity under request 777, and its result code goes back to the page.
    @Test
    public void pageStartsScanAndGetsResultCode() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MorpheusConfig.getInstance().extensionClassName = ExtendWNInterface.class.getName();
        new InterfaceJavascript(activity, activity.getCurrentWebView()).wnExtendWNInterface("exWNVaccineScan", "{\"parameters\":[]}");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(777, scan.requestCode);
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());

        activity.onActivityResult(777, 1010, null);
        assertEquals("javascript:cbExGetScanResult('1010')", shadowOf(activity.getCurrentWebView()).getLastLoadedUrl());
    }

    // The demo screen (MainActivity) and the full scan (ScanActivity) stop at their hidden layout name.
    @Test
    public void mainAndScanScreensStopAtHiddenLayout() {
        assertEquals(Resources.NotFoundException.class, startFails(MainActivity.class).getClass());
        assertEquals(Resources.NotFoundException.class, startFails(ScanActivity.class).getClass());
    }

    // The real-time check and the background scan dialog stop at their hidden string names.
    @Test
    public void backgroundDialogsStopAtHiddenStrings() {
        assertEquals(Resources.NotFoundException.class, startFails(BgRtCheck.class).getClass());
        assertEquals(Resources.NotFoundException.class, startFails(BackgroundScan.class).getClass());
    }

    // The background scan loads the engine stand-in and, like the result log,
    // stops at its hidden database name.
    @Test
    public void backgroundScanAndResultLogStopAtHiddenDatabaseName() {
        assertEquals(StringIndexOutOfBoundsException.class, startFails(BackgroundScanActivity.class).getClass());
        assertTrue(SmartMedicJni.loaded);
        assertEquals(StringIndexOutOfBoundsException.class, startFails(ResultLogActivity.class).getClass());
    }

    // A logged app that has been uninstalled: its recycled row loses the icon of the row before.
    // The row's views are found by hidden (emptied) names, so here they are the one view of id 0.
    @Test
    public void uninstalledAppsRowShowsNoRecycledIcon() {
        ResultLogActivity activity = Robolectric.buildActivity(ResultLogActivity.class).get();
        Map<String, String> row = new HashMap<>();
        row.put("", "com.example.uninstalled");
        ImageButton recycled = new ImageButton(activity);
        recycled.setId(0);
        recycled.setBackgroundDrawable(new ColorDrawable(Color.RED));

        new ResultLogAdapter(activity, activity, 0, Collections.singletonList(row)).getView(0, recycled, new FrameLayout(activity));
        assertNull(recycled.getBackground());
    }
}
