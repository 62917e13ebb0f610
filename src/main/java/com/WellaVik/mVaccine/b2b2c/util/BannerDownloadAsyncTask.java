/*
 * Downloads banner images on a background thread, saves each in the app cache directory and hands
 * the list back on the UI thread. doInBackground takes file names and fetches each one by
 * appending it to baseUrl in downloadBitmap, then writes it with saveBitmap. onPostExecute passes
 * the list with bannerId to BannerDownloadListener.onSetBannerImage. The list keeps one slot per
 * requested name in request order, with null where a download failed.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lib.security.strings.codec.StringCodec;

public final class BannerDownloadAsyncTask extends AsyncTask<String, Integer, List> {

    private static String TAG = "";

    private BannerDownloadListener listener;
    private String baseUrl; // 기본 주소
    /**
     * connection, responseCode, inputStream and bitmap hold state of the most recent download
     * only; each downloadBitmap call overwrites them.
     */
    private HttpURLConnection connection;
    private int responseCode;
    private InputStream inputStream;
    private Bitmap bitmap;

    private String bannerId;

    private Context context;

    /**
     * baseUrl is fixed here, and names passed to execute are appended to it as they are, so any
     * separator has to be part of one of the two.
     */
    public BannerDownloadAsyncTask ( Context context , String bannerId , BannerDownloadListener listener ) {
        this.baseUrl = "";
        this.connection = null;
        this.responseCode = -1;
        this.inputStream = null;
        this.bitmap = null;

        this.listener = listener;
        this.bannerId = bannerId;
        this.context = context;
    }

    /**
     * Returns null for a non-200 status or an IOException; on failure the connection is
     * disconnected.
     */
    private Bitmap downloadBitmap ( String fileName ) {
        try {
            URL imgURL = new URL ( baseUrl + fileName );
            connection = ( HttpURLConnection ) imgURL.openConnection ();
            connection.setDoInput ( true );
            connection.connect ();

            responseCode = connection.getResponseCode ();

            if ( responseCode == HttpURLConnection.HTTP_OK ) {
                inputStream = connection.getInputStream ();
                // decodeStream can also return null when the bytes are not a decodable image, and
                // that null is returned as the result.
                bitmap = BitmapFactory.decodeStream ( inputStream );
                inputStream.close ();

                VLog.log ( TAG , StringCodec.decode ( "" ) + fileName );
                return bitmap;
            } else {
                VLog.log ( TAG , RootCheckThread.xorDecode ( "" ) + fileName );
                return null;
            }
        } catch ( IOException e ) {
            VLog.log ( TAG , StringCodec.decode ( "" ) );
            if ( connection != null ) {
                connection.disconnect ();
            }
            return null;
        }
    }

    /**
     * Writes the bitmap as PNG under fileName in the cache directory; returns false for a null
     * bitmap or an IO error so the caller can log it.
     */
    private boolean saveBitmap ( Bitmap bitmap , String fileName ) {
        if ( bitmap == null ) {
            return false;
        }

        final String file = context.getCacheDir().getAbsolutePath () + "" + fileName;

        File filePath = new File ( file );
        FileOutputStream fos = null;
        try {
            // createNewFile returns false when the file already exists; that result is ignored and
            // FileOutputStream then truncates and overwrites it.
            filePath.createNewFile ();
            fos = new FileOutputStream ( filePath );
            // PNG is lossless, so the quality argument 90 does not change the output.
            bitmap.compress ( Bitmap.CompressFormat.PNG , 90 , fos );
            fos.close ();
            return true;
        } catch ( IOException e ) {
            e.printStackTrace ();
        }
        return false;
    }

    @Override
    protected void onPreExecute () {
        super.onPreExecute ();
    }

    @Override
    protected void onProgressUpdate ( Integer... values ) {
    }

    @Override
    protected List doInBackground ( String[] fileNames ) {
        // Null bitmaps are still added so that index i in the returned list matches fileNames[i];
        // saveBitmap then returns false for them.
        int imageCount = fileNames.length;
        List imgList = new ArrayList();

        for ( int i = 0 ; i < imageCount ; i++ ) {
            Bitmap img = downloadBitmap ( fileNames[i] );
            imgList.add ( img );

            if ( saveBitmap ( img , fileNames[i] ) ) { // 이미지 저장이 성공한 경우
                VLog.log ( TAG , RootCheckThread.xorDecode ( "" ) + fileNames[i] );
            } else {
                VLog.log ( TAG , StringCodec.decode ( "" ) + fileNames[i] );
            }
        }
        return imgList;
    }

    @Override
    protected void onPostExecute ( List imgList ) {
        super.onPostExecute ( imgList );

        // The list is empty only when execute got no names, so a list made entirely of nulls still
        // reaches the listener.
        if ( imgList.size () > 0 ) {
            listener.onSetBannerImage ( bannerId , imgList );
        }
    }
}
