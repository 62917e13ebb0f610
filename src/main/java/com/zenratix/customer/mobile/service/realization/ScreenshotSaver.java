/*
 * Renders a WebView's full content into a bitmap, writes it as a PNG into the given directory, and
 * asks the media scanner to index the new file. The return value is whether the target file exists
 * afterward.
 */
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


    public static boolean saveWebViewAsImage(final AbstractActivity activity, final WebView webView, String path, final String fileNm) {

        float scale = webView.getScale();
        // The height is content height times zoom scale; for example, content 2000 tall at scale
        // 1.5 gives a bitmap 3000 pixels tall, with the width taken from the view's current width.
        int height = (int) (webView.getContentHeight() * scale);

        Bitmap cs = Bitmap.createBitmap(webView.getWidth(), height,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(cs);
        webView.draw(canvas);

        File saveFile = new File(path);
        if (!saveFile.exists()) {
            saveFile.mkdirs();
        }

        // The name is appended directly to path, so path must end with a separator, as in "/dir/"
        // + "a.png".
        final File target = new File(path + fileNm);

        FileOutputStream fout = null;
        boolean written = false;
        try {
            fout = new FileOutputStream(target);
            // PNG is lossless, so the quality argument of 100 has no effect.
            cs.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.close();
            written = true;

            // 매체에 적용하는 부분
            final MediaScannerConnection[] conn = new MediaScannerConnection[1];
            conn[0] = new MediaScannerConnection(activity, new MediaScannerConnection.MediaScannerConnectionClient(){
                @Override
                public void onMediaScannerConnected() {
                    conn[0].scanFile(target.getAbsolutePath(), null);
                }
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    conn[0].disconnect();
                }
            });
            conn[0].connect();

        } catch (Exception e) {
            e.printStackTrace();
            // A partially written file is deleted only when the failure came before the write
            // finished. If only the scanner setup throws, the PNG is kept.
            if (!written) {
                if (fout != null) {
                    try {
                        fout.close();
                    } catch (Exception ignored) {
                    }
                }
                target.delete();
            }
        }

        webView.setDrawingCacheEnabled(true);

        // True whenever the PNG was fully written, even if the media scan could not be started.
        return target.exists();
    }
}
