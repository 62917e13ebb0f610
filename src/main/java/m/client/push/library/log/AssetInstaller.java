/*
 * Copies an APK bundled in the app's assets into its private files directory and opens the system
 * install screen for it. It also checks whether a package with a given name is installed outside
 * the system image. Both methods use the context passed to the constructor.
 */
package m.client.push.library.log;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import app.client.android.library.core.utils.FileUriUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * <br/>
 * 애플리케이션 자원에 접근하여 기설치 보유여부 및 설치를 진행합니다.
 */
public class AssetInstaller {
    private Context context = null;

    public AssetInstaller(Context context) {
        this.context = context;
    }

    /**
     * 애플리케이션 설치를 트리거합니다.
     * 
     * @param filename
     *            파일이름
     */
    public void installFromAssets(String filename) {
        InputStream is = null;
        FileOutputStream fout = null;
        try {
            is = context.getAssets().open(filename);
            BufferedInputStream inputStream = new BufferedInputStream(is);
            DataInputStream dataInputStream = new DataInputStream(inputStream);

            // The copy keeps the asset's file name, which is how the path for the install intent
            // is rebuilt after the try block.
            fout = context.openFileOutput(filename, Context.MODE_PRIVATE);
            BufferedOutputStream bufferOutputStream = new BufferedOutputStream(fout);

            // The buffer is sized to the bytes readable without blocking, but at least one, so an
            // empty asset or a zero estimate still gives the read loop a usable buffer.
            byte b[] = new byte[Math.max(dataInputStream.available(), 1)];
            int read = -1;
            while ((read = dataInputStream.read(b)) != -1) {
                bufferOutputStream.write(b, 0, read);
            }
            bufferOutputStream.close();
            dataInputStream.close();
            inputStream.close();
            is.close();
        } catch (IOException e) {
            AppLog.debugFile("", "Not Exist.");
            return;
        } catch (IllegalArgumentException e) {
            AppLog.debugFile("", "Not Exist.");
            return;
        } catch (Exception e) {
            AppLog.debugFile("", "Not Exist.");
            return;
        } finally {
            // These run even after the explicit closes above, where closing again has no effect,
            // and they release the streams when an exception skips those closes.
            closeQuietly(is);
            closeQuietly(fout);
        }
        String path = new File(context.getFilesDir(), filename).getAbsolutePath();
        Uri uri = FileUriUtils.getFileUri(context, path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required to start an activity from a non-activity context, and the read
        // grant lets the installer open the file URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * 애플리케이션 설치 여부를 확인합니다.
     * 
     * @param appName
     *            대상 애플리케이션 패키지 이름
     * 
     * @return 보유/미보유 여부
     */
    public boolean isPackageInstalled(String appName) {
        List<ApplicationInfo> installedApps;
        installedApps = context.getPackageManager().getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
        for (ApplicationInfo installedApp : installedApps) {
            // Packages flagged as system are skipped, so a matching name found only in the system
            // image gives false.
            if ((installedApp.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                if (installedApp.packageName.equals(appName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
