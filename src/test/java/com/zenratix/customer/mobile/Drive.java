package com.zenratix.customer.mobile;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import kr.co.sellefen.wiseportal.stub.ArsSessionServer;
import kr.co.sellefen.wiseportal.stub.ArsSiteServer;
import kr.co.sellefen.wiseportal.stub.ArsUpdateServer;

/**
 * The host's part under Robolectric: starts the Application and the manifest's launcher,
 * then runs the steps of the file named by -Ddrive=FILE and prints what each got back.
 * Run: mvn -q test -Dtest=Drive -Ddrive=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Drive.PageWebView.class)
public class Drive {

    /** Robolectric's WebView has no engine: here it takes the frame its parent gives it, and its page is as high as the view at scale 1, read on the WebView's own thread as on a phone. */
    @Implements(WebView.class)
    public static class PageWebView extends org.robolectric.shadows.ShadowWebView {
        @ForType(View.class)
        interface ViewFrame {
            @Direct
            boolean setFrame(int left, int top, int right, int bottom);
        }

        @Implementation
        protected boolean setFrame(int left, int top, int right, int bottom) {
            return reflector(ViewFrame.class, realView).setFrame(left, top, right, bottom);
        }

        @Implementation
        protected float getScale() {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(WebView.class, realView, "checkThread");
            return 1f;
        }

        @Implementation
        protected int getContentHeight() {
            org.robolectric.util.ReflectionHelpers.callInstanceMethod(WebView.class, realView, "checkThread");
            return realView.getHeight();
        }
    }

    /** A started screen, with the one that asked for it and its request code. */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        int requestCode = -1;
    }

    private final Deque<Screen> screens = new ArrayDeque<>();
    private Intent pending;
    private int pendingRequest = -1;
    private final Map<String, String> vars = new java.util.LinkedHashMap<>();
    private final List<AutoCloseable> standIns = new ArrayList<>();
    private ArsSessionServer session;
    private javax.net.ssl.SSLSocketFactory plainTls;
    private PhoneMediaProvider media;
    /** The WebView's JavaBridge thread, on which a page's script calls the bridge, and the calls it has yet to answer. */
    private android.os.Handler bridge;
    private final List<java.util.concurrent.FutureTask<Object>> calls = new ArrayList<>();
    /** The last call's answer, for the keep step. */
    private String answer = "";

    @Test
    public void drive() throws Exception {
        String file = System.getProperty("drive");
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // a device always has one; Robolectric leaves it unset
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        vars.put("files", app.getFilesDir().getPath());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        System.out.println("> start " + launch.getComponent().getClassName());
        start(launch, -1);
        show();
        if (file == null || file.isEmpty() || file.equals("${drive}")) {
            return;
        }
        for (String line : Files.readAllLines(Paths.get(file))) {
            line = fill(line.trim());
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                step(line);
                idle();
            } catch (Throwable e) {
                System.out.println("! " + (e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e));
            }
        }
        for (AutoCloseable c : standIns) {
            c.close();
        }
        if (plainTls != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(plainTls);
        }
    }

    /** $NAME stands for the value that a step set (the stand-ins' ports); $files for the app's files folder. */
    private String fill(String text) {
        for (Map.Entry<String, String> v : vars.entrySet()) {
            text = text.replace("$" + v.getKey(), v.getValue());
        }
        return text;
    }

    private void step(String line) throws Exception {
        List<String> words = split(line);
        String verb = words.get(0);
        List<String> args = words.subList(1, words.size());
        Activity act = current();
        switch (verb) {
            case "call": call(act, args.get(0), args.subList(1, args.size())); break;
            case "follow": follow(act); break;
            case "click": click(find(act, args.get(0))); break;
            case "type": ((TextView) find(act, args.get(0))).setText(args.get(1)); break;
            case "back": back(act); break;
            case "show": show(); break;
            case "shot": shot(act, args.get(0)); break;
            case "broadcast": act.getApplication().sendBroadcast(intent(new Intent(args.get(0)), args.subList(1, args.size()))); break;
            case "intent": {
                Intent i = intent(new Intent().setComponent(new ComponentName(act.getPackageName(), args.get(0))), args.subList(1, args.size()));
                if (Service.class.isAssignableFrom(Class.forName(args.get(0)))) act.startService(i);
                else start(i, -1);
                break;
            }
            case "grant": grant(act, args); break;
            case "phone": phone(act.getApplication(), args); break;
            case "pref": {
                SharedPreferences.Editor e = act.getSharedPreferences(args.get(0), Context.MODE_PRIVATE).edit();
                String v = args.get(2);
                (v.matches("true|false") ? e.putBoolean(args.get(1), Boolean.parseBoolean(v)) : e.putString(args.get(1), v)).commit();
                break;
            }
            case "meta": {
                android.content.pm.ApplicationInfo info = shadowOf(act.getPackageManager()).getInternalMutablePackageInfo(act.getPackageName()).applicationInfo;
                info.metaData = info.metaData == null ? new android.os.Bundle() : info.metaData;
                info.metaData.putString(args.get(0), args.get(1));
                break;
            }
            case "ars": ars(args.get(0), args.get(1), args.get(2), new File(args.get(3))); break;
            case "send": heard(); session.send(args.get(0)); break;
            case "upload": upload(act, args.get(0)); break;
            case "services": services(act.getApplication()); break;
            // the OS at the time of the next alarm that was booked
            case "alarm": {
                android.app.PendingIntent next = shadowOf((AlarmManager) act.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation;
                System.out.println("= " + shadowOf(next).getSavedIntent().toUri(0));
                next.send();
                break;
            }
            case "idle": {
                long ms = Long.parseLong(args.get(0));
                Thread.sleep(ms);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
                break;
            }
            case "link": System.out.println("= " + link(act, args.get(0))); break;
            case "loaded": loaded(act); break;
            case "keep": {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile(args.get(1)).matcher(answer);
                if (m.find()) vars.put(args.get(0), m.group(1));
                System.out.println("= $" + args.get(0) + " " + vars.get(args.get(0)));
                break;
            }
            case "view": view(act, args.get(0)); break;
            case "result": result(act, Integer.parseInt(args.get(0)), args.subList(1, args.size())); break;
            case "message": message(act, args.get(0), args.subList(1, args.size())); break;
            // a host app that starts the visual ARS: its push project, then init, whose answer comes later
            case "init": {
                kr.co.sellefen.wiseportal.library.Wisemobile wisemobile = new kr.co.sellefen.wiseportal.library.Wisemobile(act.getApplication(), false);
                wisemobile.setProjectId(act.getApplication(), args.get(0));
                wisemobile.init(act.getApplication(), success -> System.out.println("= init " + success));
                break;
            }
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
        s.controller = Robolectric.buildActivity(cls, i).create();
        s.activity = s.controller.get();
        s.requestCode = requestCode;
        if (s.activity.isFinishing()) {
            // as Android does: a screen that finishes in onCreate goes straight to onDestroy
            s.controller.destroy();
            handBack(s);
            return;
        }
        s.controller.start().postCreate(null).resume().visible();
        screens.push(s);
    }

    /** Starts the activity that the last step asked for, as the OS would. */
    private void follow(Activity act) throws Exception {
        ShadowActivity sa = shadowOf(act);
        // every start is recorded both ways: take both
        ShadowActivity.IntentForResult r = sa.getNextStartedActivityForResult();
        Intent i = sa.getNextStartedActivity();
        if (i == null) {
            i = shadowOf(act.getApplication()).getNextStartedActivity();
        }
        NotificationManager nm = (NotificationManager) act.getSystemService(Context.NOTIFICATION_SERVICE);
        List<android.app.Notification> shown = shadowOf(nm).getAllNotifications();
        if (i == null && !shown.isEmpty() && shown.get(shown.size() - 1).contentIntent != null) {
            // the user taps the latest notification
            i = shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent();
            nm.cancelAll();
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

    /**
     * The other app that the last follow could not start ends with CODE and an intent of k=v extras
     * (data=URI is its data; data=FILE, a picture of the user's, comes as the media store's URI for it;
     * output=FILE, a camera's picture, is written to the request's output URI).
     */
    private void result(Activity act, int code, List<String> pairs) throws Exception {
        if (pending == null || pendingRequest < 0) {
            System.out.println("= no request waits for a result");
            return;
        }
        Intent data = intent(new Intent(), pairs);
        if (data.getData() != null && data.getData().getScheme() == null && new File(data.getData().getPath()).isFile()) {
            if (media == null) {
                media = Robolectric.buildContentProvider(PhoneMediaProvider.class).create("media").get();
            }
            data.setData(media.add(new File(data.getData().getPath())));
            System.out.println("= picked " + data.getData());
        }
        android.net.Uri output = pending.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output != null && data.hasExtra("output")) {
            // a camera writes the picture it took (here FILE of output=FILE) where it was asked to
            try (java.io.OutputStream out = act.getContentResolver().openOutputStream(output)) {
                Files.copy(Paths.get(data.getStringExtra("output")), out);
            }
            data.removeExtra("output");
            System.out.println("= wrote " + output);
        }
        shadowOf(act).receiveResult(pending, code, data);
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

    /** A tap: on a list's row (a view that takes no tap itself) the list hears which row was tapped, as it does from a finger. */
    private static void click(View v) {
        for (View row = v; !v.isClickable() && row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof android.widget.AbsListView) {
                android.widget.AbsListView list = (android.widget.AbsListView) row.getParent();
                int at = list.getPositionForView(row);
                list.performItemClick(row, at, list.getItemIdAtPosition(at));
                return;
            }
        }
        v.performClick();
    }

    private void back(Activity act) throws Exception {
        Dialog d = dialog(act);
        if (d != null) {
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
            done.controller.pause().stop().destroy();
            handBack(done);
        }
    }

    private void handBack(Screen done) {
        ShadowActivity sa = shadowOf(done.activity);
        if (done.requestCode >= 0) {
            shadowOf(current()).receiveResult(new Intent().setComponent(done.activity.getComponentName()),
                    sa.getResultCode(), sa.getResultIntent());
        }
        System.out.println("= finished " + done.activity.getClass().getName() + " result " + sa.getResultCode());
    }

    /** The phone's line-1 number, a connected network and, if given, the call state. */
    private static void phone(Application app, List<String> args) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setLine1Number(args.get(0));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        if (args.size() > 1) {
            shadowOf(tm).setCallState(args.get(1).equals("offhook") ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE);
        }
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Starts the ARS stand-ins on 127.0.0.1: the session server with the Base64 KEY, the HTTPS site
     * server on a copy of DIR and the update server on DIR/update for SITE at VERSION. $session,
     * $update and $site stand for their ports in later steps and in the copy's files.
     */
    private void ars(String key, String site, String version, File dir) throws Exception {
        Path copy = Files.createTempDirectory("ars-site");
        standIns.add(session = new ArsSessionServer(android.util.Base64.decode(key, android.util.Base64.DEFAULT), 0));
        ArsUpdateServer update = new ArsUpdateServer(site, new File(dir, "update"), version);
        ArsSiteServer https = new ArsSiteServer(copy.toFile());
        standIns.add(update);
        standIns.add(https);
        plainTls = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(https.trustingSocketFactory());
        vars.put("session", String.valueOf(session.getPort()));
        vars.put("update", String.valueOf(update.getPort()));
        vars.put("site", String.valueOf(https.getPort()));
        try (java.util.stream.Stream<Path> files = Files.walk(dir.toPath())) {
            for (Path from : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path to = copy.resolve(dir.toPath().relativize(from).toString());
                Files.createDirectories(to.getParent());
                Files.write(to, fill(new String(Files.readAllBytes(from), StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        System.out.println("= ports " + vars);
    }

    /** Prints what the phone sent the session stand-in so far. */
    private void heard() throws InterruptedException {
        for (String m; session != null && (m = session.nextMessage(0)) != null; ) {
            System.out.println("= server got " + m);
        }
    }

    /** The host app's file upload (FileUploader.startUpload) of FILE over the visual ARS session, the phone's number as user key. */
    private static void upload(Activity act, String file) {
        String number = ((TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        new kr.co.sellefen.wisemobile.common.FileUploader().startUpload(act, kr.co.sellefen.wiseportal.library.common.WiseSingleton.getInstance(act).getSocket(),
                new kr.co.sellefen.wiseportal.library.listener.DialogListener() {
                    @Override public void onDismiss() { }
                    @Override public void onResult(String result) { System.out.println("= upload ended"); }
                }, null, "", "IVR", number, new File(file).getAbsolutePath());
    }

    /** Runs the services that were started, as the OS would (create, then onStartCommand). */
    private void services(Application app) throws Exception {
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            android.content.pm.ResolveInfo r = app.getPackageManager().resolveService(i, 0);
            System.out.println("= service " + (r == null ? i + ": no service of this app handles it" : r.serviceInfo.name));
            if (r != null) {
                Robolectric.buildService(Class.forName(r.serviceInfo.name).asSubclass(Service.class), i).create().startCommand(0, 1);
                idle();
            }
        }
        heard();
    }

    /** Calls the page's bridge on the WebView's own thread, as a page's script does, and prints its answer. */
    private void call(Activity act, String name, List<String> args) throws Exception {
        int dot = name.indexOf('.');
        WebView wv = webView(act.getWindow().getDecorView());
        Object target = shadowOf(wv).getJavascriptInterface(name.substring(0, dot));
        if (target == null) {
            System.out.println("= no JavaScript object " + name.substring(0, dot));
            return;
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
            if (bridge == null) {
                android.os.HandlerThread t = new android.os.HandlerThread("JavaBridge");
                t.start();
                bridge = new android.os.Handler(t.getLooper());
            }
            java.util.concurrent.FutureTask<Object> task = new java.util.concurrent.FutureTask<>(() -> m.invoke(target, values));
            calls.add(task);
            bridge.post(task);
            answers(act);
            return;
        }
        System.out.println("= no method " + name + " with " + args.size() + " arguments");
    }

    /** Runs the main thread until the page's calls have answered, or while a permission request waits for the user. */
    private void answers(Activity act) throws Exception {
        while (!calls.isEmpty()) {
            if (calls.get(0).isDone()) {
                idle();
                try {
                    System.out.println("= " + (answer = String.valueOf(calls.remove(0).get())));
                } catch (java.util.concurrent.ExecutionException e) {
                    throw (Exception) e.getCause();
                }
            } else if (asked(act) != null) {
                System.out.println("= waits for the user's answer to " + java.util.Arrays.toString(asked(act).intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
                return;
            } else {
                idle();
                Thread.sleep(10);
            }
        }
    }

    /** The system's permission dialog that the last step opened and the user has not answered, else null. */
    private static ShadowActivity.IntentForResult asked(Activity act) {
        ShadowActivity.IntentForResult r = shadowOf(act).peekNextStartedActivityForResult();
        return r != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(r.intent.getAction()) ? r : null;
    }

    /** Grants PERMISSIONS; the system's dialog that waits ends with the user's answer: these allowed, the rest denied. */
    private void grant(Activity act, List<String> permissions) throws Exception {
        shadowOf(act.getApplication()).grantPermissions(permissions.toArray(new String[0]));
        ShadowActivity.IntentForResult r = asked(act);
        if (r == null) {
            return;
        }
        shadowOf(act).getNextStartedActivityForResult();
        shadowOf(act).getNextStartedActivity();
        String[] names = r.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        int[] results = new int[names.length];
        for (int k = 0; k < results.length; k++) {
            results[k] = permissions.contains(names[k]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        shadowOf(act).receiveResult(r.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        answers(act);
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
        Dialog d = dialog(act);
        if (d != null) {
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
        for (View root : roots) {
            View v = shown(root, id);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no view " + id);
    }

    /** A view without a resource name (a screen built in code) by the text or hint it shows, as a finger finds it. */
    public static View shown(View v, String text) {
        if (v instanceof TextView && (text.equals(((TextView) v).getText().toString()) || text.equals(String.valueOf(((TextView) v).getHint())))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void show() {
        Activity act = current();
        System.out.println("= screen " + act.getClass().getName());
        Dialog d = dialog(act);
        if (d != null) {
            texts(d.getWindow().getDecorView(), "dialog");
        }
        View root = act.getWindow().getDecorView();
        texts(root, "text");
        WebView wv = webView(root);
        if (wv != null) {
            System.out.println("= url " + shadowOf(wv).getLastLoadedUrl());
            if (shadowOf(wv).getLastEvaluatedJavascript() != null) System.out.println("= script " + shadowOf(wv).getLastEvaluatedJavascript());
        }
    }

    /** The newest showing dialog of the showing screen (one a lower screen shows stays behind it). */
    private static Dialog dialog(Activity act) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int k = shown.size() - 1; k >= 0; k--) {
            Context c = shown.get(k).getContext();
            while (c != act && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (c == act && shown.get(k).isShowing()) {
                return shown.get(k);
            }
        }
        return null;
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
        Dialog d = dialog(act);
        if (d != null) {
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
