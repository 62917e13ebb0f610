package com.zenratix.customer.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host's part under Robolectric: starts the Application and the manifest's launcher,
 * then runs the steps of the file named by -Ddrive=FILE and prints what each got back.
 * Run: mvn -q test -Dtest=Drive -Ddrive=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Drive {

    /** A started screen, with the one that asked for it and its request code. */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        int requestCode = -1;
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    private Intent pending;
    private int pendingRequest = -1;

    @Test
    public void drive() throws Exception {
        String file = System.getProperty("drive");
        Application app = (Application) org.robolectric.RuntimeEnvironment.getApplication();
        // a device always has one; Robolectric leaves it unset
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("> start " + launch.getComponent().getClassName());
        start(launch, -1);
        show();
        if (file == null || file.isEmpty() || file.equals("${drive}")) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
                idle();
            } catch (Throwable e) {
                System.out.println("! " + e);
            }
        }
    }

    private void step(String line) throws Exception {
        List<String> words = split(line);
        String verb = words.get(0);
        List<String> args = words.subList(1, words.size());
        Activity act = current();
        switch (verb) {
            case "call": System.out.println("= " + call(act, args.get(0), args.subList(1, args.size()))); break;
            case "follow": follow(act); break;
            case "click": find(act, args.get(0)).performClick(); break;
            case "type": ((TextView) find(act, args.get(0))).setText(args.get(1)); break;
            case "back": back(act); break;
            case "show": show(); break;
            case "shot": shot(act, args.get(0)); break;
            case "broadcast": act.getApplication().sendBroadcast(intent(new Intent(args.get(0)), args.subList(1, args.size()))); break;
            case "intent": {
                Intent i = intent(new Intent().setComponent(new ComponentName(act.getPackageName(), args.get(0))), args.subList(1, args.size()));
                start(i, -1);
                break;
            }
            case "grant": shadowOf(act.getApplication()).grantPermissions(args.toArray(new String[0])); break;
            case "idle": {
                long ms = Long.parseLong(args.get(0));
                Thread.sleep(ms);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
                break;
            }
            case "link": System.out.println("= " + link(act, args.get(0))); break;
            case "loaded": loaded(act); break;
            case "view": view(act, args.get(0)); break;
            case "result": result(act, Integer.parseInt(args.get(0)), args.subList(1, args.size())); break;
            case "message": message(act, args.get(0), args.subList(1, args.size())); break;
            default: System.out.println("! unknown step " + verb);
        }
        collectFinished();
    }

    private Activity current() {
        return screens.peek().activity;
    }

    private void start(Intent i, int requestCode) throws Exception {
        Class<? extends Activity> cls = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        Screen s = new Screen();
        s.controller = Robolectric.buildActivity(cls, i).setup();
        s.activity = s.controller.get();
        s.requestCode = requestCode;
        screens.push(s);
    }

    /** Starts the activity that the last step asked for, as the OS would. */
    private void follow(Activity act) throws Exception {
        ShadowActivity sa = shadowOf(act);
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        Intent i = r != null ? r.intent : sa.getNextStartedActivity();
        if (i == null) {
            i = shadowOf(act.getApplication()).getNextStartedActivity();
        }
        if (i == null) {
            System.out.println("= nothing to follow");
            return;
        }
        System.out.println("= " + i);
        if (i.getComponent() == null) {
            System.out.println("= no activity of this app handles it");
            pending = i;
            pendingRequest = r != null ? r.requestCode : -1;
            return;
        }
        start(i, r != null ? r.requestCode : -1);
    }

    /** A page's link or navigation: the showing web view's client decides, as the WebView would ask it. */
    private static boolean link(Activity act, String url) {
        WebView wv = webView(act.getWindow().getDecorView());
        return shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, url);
    }

    /** The showing web view's page has loaded: its client's page start and end. */
    private static void loaded(Activity act) {
        WebView wv = webView(act.getWindow().getDecorView());
        String url = shadowOf(wv).getLastLoadedUrl();
        shadowOf(wv).getWebViewClient().onPageStarted(wv, url, null);
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
    }

    /** A VIEW intent for URI from outside, as the OS delivers it: to the screen of that class on top (onNewIntent), else a new one. */
    private void view(Activity act, String uri) throws Exception {
        Intent i = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        android.content.pm.ResolveInfo ri = act.getPackageManager().resolveActivity(i, 0);
        if (ri == null || !act.getPackageName().equals(ri.activityInfo.packageName)) {
            System.out.println("= no activity of this app handles it");
            return;
        }
        i.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
        if (act.getClass().getName().equals(ri.activityInfo.name) && ri.activityInfo.launchMode != android.content.pm.ActivityInfo.LAUNCH_MULTIPLE) {
            System.out.println("= new intent to " + ri.activityInfo.name);
            screens.peek().controller.newIntent(i);
        } else {
            start(i, -1);
        }
    }

    /** The other app that the last follow could not start ends with CODE and an intent of k=v extras (data=URI is its data). */
    private void result(Activity act, int code, List<String> pairs) {
        if (pending == null || pendingRequest < 0) {
            System.out.println("= no request waits for a result");
            return;
        }
        shadowOf(act).receiveResult(pending, code, intent(new Intent(), pairs));
        pending = null;
        pendingRequest = -1;
    }

    /** Binds SERVICE and sends it one Messenger message whose data holds k=v (String) and k#=N (int). */
    private static void message(Activity act, String service, List<String> pairs) throws Exception {
        Class<? extends android.app.Service> cls = Class.forName(service).asSubclass(android.app.Service.class);
        android.os.IBinder binder = Robolectric.buildService(cls).create().get().onBind(new Intent(act, cls));
        android.os.Bundle data = new android.os.Bundle();
        for (String p : pairs) {
            int eq = p.indexOf('=');
            if (p.charAt(eq - 1) == '#') data.putInt(p.substring(0, eq - 1), Integer.parseInt(p.substring(eq + 1)));
            else data.putString(p.substring(0, eq), p.substring(eq + 1));
        }
        android.os.Message m = android.os.Message.obtain();
        m.setData(data);
        new android.os.Messenger(binder).send(m);
    }

    private void back(Activity act) throws Exception {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            d.onBackPressed();
            return;
        }
        act.onBackPressed();
        // since SDK 33 Activity leaves a plain back press to the system, which finishes a screen that is not its task's root
        if (!act.isFinishing() && screens.size() > 1 && act.getClass().getMethod("onBackPressed").getDeclaringClass() == Activity.class) {
            act.finish();
        }
    }

    /** Hands a finished screen's result back to the one below it. */
    private void collectFinished() {
        while (screens.size() > 1 && current().isFinishing()) {
            Screen done = screens.pop();
            ShadowActivity sa = shadowOf(done.activity);
            done.controller.pause().stop().destroy();
            if (done.requestCode >= 0) {
                Intent data = sa.getResultIntent();
                shadowOf(current()).receiveResult(new Intent().setComponent(done.activity.getComponentName()),
                        sa.getResultCode(), data);
            }
            System.out.println("= finished " + done.activity.getClass().getName() + " result " + sa.getResultCode());
        }
    }

    private Object call(Activity act, String name, List<String> args) throws Exception {
        int dot = name.indexOf('.');
        WebView wv = webView(act.getWindow().getDecorView());
        Object target = shadowOf(wv).getJavascriptInterface(name.substring(0, dot));
        if (target == null) {
            return "no JavaScript object " + name.substring(0, dot);
        }
        for (Method m : target.getClass().getMethods()) {
            if (!m.getName().equals(name.substring(dot + 1)) || m.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            Class<?>[] types = m.getParameterTypes();
            for (int k = 0; k < values.length; k++) {
                values[k] = convert(args.get(k), types[k]);
            }
            return m.invoke(target, values);
        }
        return "no method " + name + " with " + args.size() + " arguments";
    }

    private static Object convert(String s, Class<?> type) {
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        return s;
    }

    /** A view by its resource name, in the showing dialog first, then in the screen. */
    private View find(Activity act, String id) {
        List<View> roots = new ArrayList<>();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            roots.add(d.getWindow().getDecorView());
        }
        roots.add(act.getWindow().getDecorView());
        for (String pkg : new String[] {act.getPackageName(), "android"}) {
            int res = act.getResources().getIdentifier(id, "id", pkg);
            for (View root : roots) {
                View v = res == 0 ? null : root.findViewById(res);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no view " + id);
    }

    private void show() {
        Activity act = current();
        System.out.println("= screen " + act.getClass().getName());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            texts(d.getWindow().getDecorView(), "dialog");
        }
        View root = act.getWindow().getDecorView();
        texts(root, "text");
        WebView wv = webView(root);
        if (wv != null) {
            System.out.println("= url " + shadowOf(wv).getLastLoadedUrl());
        }
    }

    private static void texts(View v, String kind) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("= " + kind + (v instanceof EditText ? " field " : " ") + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), kind);
            }
        }
    }

    /** The web view that shows, the last one of the hierarchy (the top page). */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        WebView found = null;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null && (found == null || w.getVisibility() == View.VISIBLE)) {
                    found = w;
                }
            }
        }
        return found;
    }

    private void shot(Activity act, String file) throws Exception {
        View root = act.getWindow().getDecorView();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            root = d.getWindow().getDecorView();
        }
        int w = Math.max(root.getWidth(), 1);
        int h = Math.max(root.getHeight(), 1);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("= saved " + file + " " + w + "x" + h);
    }

    private static Intent intent(Intent i, List<String> pairs) {
        for (String p : pairs) {
            int eq = p.indexOf('=');
            if (p.startsWith("data=")) i.setData(android.net.Uri.parse(p.substring(eq + 1)));
            else i.putExtra(p.substring(0, eq), p.substring(eq + 1));
        }
        return i;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Splits a step into words; "double quotes" keep spaces. */
    private static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean quoted = false;
        boolean any = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
                any = true;
            } else if (c == ' ' && !quoted) {
                if (any) {
                    out.add(cur.toString());
                }
                cur.setLength(0);
                any = false;
            } else {
                cur.append(c);
                any = true;
            }
        }
        if (any) {
            out.add(cur.toString());
        }
        return out;
    }
}
