package app.client.android.library.core.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import app.client.android.library.core.control.PluginInterface;
import m.client.android.library.core.bridge.InterfaceJavascript;

/** Plug-in activity results and runtime permissions, through the web screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityResultsTest {

    static class RecordingPlugin extends PluginInterface {
        final List<Integer> results = new ArrayList<>();

        RecordingPlugin(AbstractActivity activity, WebView view) {
            super(activity, view);
        }

        @Override public void onPluginCreate(Activity handle) { }

        @Override public void onPluginActivityResult(int requestCode, int resultCode, String activityProperties) { }

        @Override
        public void onPluginActivityResult(int requestCode, int resultCode, Intent data) {
            results.add(requestCode);
            results.add(resultCode);
        }
    }

    static class RecordingListener implements ViewLifecycleListener {
        final List<String> calls = new ArrayList<>();
        @Override public void onShow() { calls.add("show"); }
        @Override public void onHide() { calls.add("hide"); }
    }

    @Test
    public void activityResultGoesBackToThePluginThatAsked() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecordingPlugin plugin = new RecordingPlugin(activity, activity.getCurrentWebView());
        Intent request = new Intent(Intent.ACTION_PICK);

        activity.startActivityForResultFromPluginInterface(plugin, request, 7);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());

        assertEquals(List.of(7, Activity.RESULT_OK), plugin.results);
    }

    @Test
    public void permissionsAskedFromAPageReachTheListener() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        RecordingListener listener = new RecordingListener();

        activity.checkPermissionsFromInterface(camera, 5, listener);
        activity.onRequestPermissionsResult(5, camera, new int[] {PackageManager.PERMISSION_DENIED});
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.checkPermissionsFromInterface(camera, 5, listener);

        assertEquals(List.of("hide", "show"), listener.calls);
    }

    /** Opens page2.html as a screen above a first one, moves back from it with BACK, and answers the first screen's page. */
    private static InterfaceJavascript backFromPage2(Consumer<InterfaceJavascript> back) {
        MainActivity below = Robolectric.buildActivity(MainActivity.class).setup().get();
        InterfaceJavascript belowPage = (InterfaceJavascript) shadowOf(below.getCurrentWebView()).getJavascriptInterface("Native");
        belowPage.wn2PageHtml("{'url':'page2.html'}");
        Intent opened = shadowOf(below).getNextStartedActivity();
        MainActivity above = Robolectric.buildActivity(MainActivity.class, opened).setup().get();

        back.accept((InterfaceJavascript) shadowOf(above.getCurrentWebView()).getJavascriptInterface("Native"));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(below).receiveResult(opened, Activity.RESULT_OK, new Intent());
        return belowPage;
    }

    @Test
    public void theParameterOfABackMoveReachesThePageBelow() {
        InterfaceJavascript belowPage = backFromPage2(page -> page.wn2PageBack("{'param':'from=page2'}"));

        assertEquals("page2", belowPage.wnGetParameter("from"));
    }

    @Test
    public void aTabBackWithNoTabPageLeftHandsItsDecodedParameterToTheScreenBelow() {
        InterfaceJavascript belowPage = backFromPage2(page -> page.wnTabBackPage("e%3D5%26f%3D6", "NONE"));

        assertEquals(List.of("5", "6"), List.of(belowPage.wnGetParameter("e"), belowPage.wnGetParameter("f")));
    }
}
