package com.WellaVik.mVaccine.scan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;

import com.WellaVik.mVaccine.b2b2c.util.DBManager;
import com.WellaVik.mVaccine.b2b2c.util.NotificationBuilder;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.WellaVik.mVaccine.scan.Config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The list of detected apps with cure (uninstall) and the result code back to the caller.
// Layout, view and string names, extras and the DB name are hidden strings.
public final class ResultLogActivity extends Activity {
    boolean infected;
    boolean cureMode;
    boolean forceExit;
    boolean showStartNotice;
    String resultType = "";
    List entries = new ArrayList();
    Dialog dialog;
    NotificationManager notificationManager;
    private ResultLogAdapter adapter;

    public int getResourceId(String type, String id) {
        return getResources().getIdentifier(id, type, getPackageName());
    }

    static Drawable loadDrawable(Class c, String path) {
        InputStream is = c.getResourceAsStream(Config.get("") + path);
        return new BitmapDrawable(is);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        String type = intent.getStringExtra(Config.get(""));
        resultType = type == null ? "" : type;
        cureMode = intent.getBooleanExtra(Config.get(""), false);
        forceExit = intent.getBooleanExtra(Config.get(""), false);
        showStartNotice = intent.getBooleanExtra(Config.get(""), false);
        DBManager db = DBManager.getInstance(getApplicationContext(), Config.get(""), null, 1);
        entries = db.getVList();
        infected = entries.size() > 0;
        int layout = getResourceId(Config.get(""), Config.get(""));
        if (layout != 0) {
            setContentView(layout);
            ListView list = (ListView) findViewById(getResourceId(Config.get(""), Config.get("")));
            adapter = new ResultLogAdapter(this, this, getResourceId(Config.get(""), Config.get("")), entries);
            if (list != null) {
                list.setAdapter(adapter);
            }
        }
    }

    // uninstalls every selected app of the list
    void cureApp() {
        for (Object o : entries) {
            Map item = (Map) o;
            Object pkg = item.get(Config.get(""));
            if (pkg != null && String.valueOf(item.get(Config.get(""))).equals("")) {
                Intent i = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkg));
                startActivity(i);
            }
        }
    }

    void showIsCureDialog() {
        dialog = new AlertDialog.Builder(this).setMessage(Config.get(""))
                .setPositiveButton(android.R.string.ok, new ResultLogNotifyDialogListener(this))
                .setNegativeButton(android.R.string.cancel, new ResultLogExitDialogListener(this)).create();
        dialog.show();
    }

    void sendResultBroadcast(String action) {
        Intent i = new Intent(action);
        i.setPackage(getPackageName());
        sendBroadcast(i);
    }

    void setResultAndBroadcasting(int code) {
        setResult(code);
        NotificationHelper.broadcastResult(this, code);
    }

    void sendResultCode(int code) {
        setResult(code);
    }

    void runStartNotification() {
        notify(12345);
    }

    void runResultLogNotification() {
        notify(123456);
    }

    private void notify(int id) {
        Intent i = new Intent(this, ResultLogActivity.class);
        PendingIntent pi = PendingIntent.getActivity(this, id, i,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String text = Config.get("");
        notificationManager.notify(id, NotificationBuilder.build(this, pi, text, text, text,
                getApplicationInfo().icon, false, false));
    }
}
