/*
 * Collects the class names of broadcast receivers, from any installed package, that answer intents
 * whose action is this app's package name plus a given suffix. The constructor stores the context
 * in a static field shared by every instance, so a ReceiverLookup must be built before
 * findReceivers runs.
 */
package m.client.push.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * <br/>
 * AndroidManifest에 등록된 BroadcastReceiver를 찾습니다.
 */
public class ReceiverLookup {
    static Context appContext = null;

    public ReceiverLookup(Context context) {
        ReceiverLookup.appContext = context;
    }

    /**
     * 기본 브로드캐스트 리시버를 찾습니다.
     * 
     * @param actions
     *            접미사 이름
     */
    public List<String> findReceivers(String[] actions) {
        PackageManager packageManager = appContext.getPackageManager();
        List<String> list = new ArrayList<String>();

        for (String action : actions) {

            // Each suffix is appended directly to the package name, so it carries its own
            // separator; package a.b with suffix .X gives the action a.b.X.
            Intent intent = new Intent(appContext.getPackageName() + action);
            List<ResolveInfo> resolveInfos = packageManager.queryBroadcastReceivers(intent, 0);

            for (ResolveInfo info : resolveInfos) {
                ActivityInfo activityInfo = info.activityInfo;

                if (activityInfo == null)
                    continue;

                // Names keep first-seen order, and a receiver matching several suffixes is listed
                // once.
                if (!list.contains(activityInfo.name)) {
                    list.add(activityInfo.name);
                }
            }
        }
        return list;
    }
}
