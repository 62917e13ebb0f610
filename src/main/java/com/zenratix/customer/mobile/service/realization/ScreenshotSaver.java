package com.zenratix.customer.mobile.service.realization;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;

import app.client.android.library.core.view.AbstractActivity;

public class ScreenshotSaver {


    private static MediaScannerConnection scanner;


    public static boolean saveWebViewAsImage(final AbstractActivity activity, final WebView webView, String path, final String fileNm) {

        float scale = webView.getScale();
        int height = (int) (webView.getContentHeight() * scale);

        Bitmap cs = Bitmap.createBitmap(webView.getWidth(), height,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(cs);
        webView.draw(canvas);

        File saveFile = new File(path);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }

        final File target = new File(path + fileNm);

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(target);
            cs.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();

            // 매체에 적용하는 부분
            scanner = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient(){
                @Override
                public void onMediaScannerConnected() {
                    scanner.scanFile(target.getAbsolutePath(), null);
                }
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    scanner.disconnect();
                }
            });
            scanner.connect();

        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setDrawingCacheEnabled(true);

        return target.exists();
    }
}
