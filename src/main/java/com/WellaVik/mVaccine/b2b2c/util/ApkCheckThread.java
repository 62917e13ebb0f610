/*
 * Sends data to a server over HTTP on its own thread and keeps the outcome for the caller to read
 * afterwards. run picks the path from whether a PackageManager was given. Without one, postPayload
 * writes the payload string as the whole request body. With one, uploadApk streams the installed
 * package's file between text pieces carrying the payload and package name. Both paths read a 200
 * reply as JSON and keep one nested object in result. The getters should be read only after the
 * thread has finished, for example after join, because the worker thread writes these fields.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solrelia.smartmedic.VLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class ApkCheckThread extends Thread {

    private static String TAG = "";

    private String url;
    private String payload;

    /**
     * A non-null value sends run down the APK upload path; the two-argument constructor leaves it
     * null.
     */
    private PackageManager packageManager;
    private String packageName;

    /**
     * Set only by postPayload once the body is written and flushed; the upload path leaves it
     * false.
     */
    private boolean success = false;

    /**
     * Only postPayload stores this, so it stays 0 after an upload or when the status could not be
     * read.
     */
    private int responseCode;
    /**
     * Stays null unless the server answered 200 and the body parsed as JSON holding the looked-up
     * nested object.
     */
    private JSONObject result;

    /**
     * Leaves packageManager null, so run takes the plain POST path.
     */
    public ApkCheckThread ( final String url , final String payload ) {
        this.packageManager = null;

        this.url = url;
        this.payload = payload;
    }

    /**
     * Supplying a PackageManager makes run upload the APK of packageName instead of posting only
     * the payload.
     */
    public ApkCheckThread ( final String url , final String payload , final String packageName , final PackageManager packageManager ) {

        this.packageManager = null;

        this.url = url;
        this.payload = payload;
        this.packageName = packageName;
        this.packageManager = packageManager;
    }

    @Override public void run () {
        if ( packageManager == null ) {
            postPayload ();
        } else {
            uploadApk ();
        }
    }

    /**
     * Builds the request body by hand: text written with writeBytes, then the raw APK bytes copied
     * in 1024-byte chunks, then closing text. The file path is publicSourceDir of packageName; if
     * the package is not installed, getApplicationInfo throws NameNotFoundException, the catch
     * logs it, and the method still goes on to ask for a response code.
     */
    private void uploadApk () {

        final int maxBufferSize = 1024;

        URL u = null;
        try {
            VLog.log ( TAG , ConstantDecoder.decode ( "" ) + this.url );
            u = new URL ( url );
        } catch ( MalformedURLException e ) {
            e.printStackTrace ();
        }

        HttpURLConnection conn = null;

        try {
            ConstantDecoder.decode ( "" );
            ConstantDecoder.decode ( "" );
            ConstantDecoder.decode ( "" );

            conn = ( HttpURLConnection ) u.openConnection ();
            // 7000 ms caps both the connect and each read, so a stalled server ends the request
            // instead of blocking the thread.
            conn.setConnectTimeout ( 7000 );
            conn.setReadTimeout ( 7000 );
            conn.setRequestMethod ( ConstantDecoder.decode ( "" ) );
            conn.setRequestProperty ( ConstantDecoder.decode ( "" ) , ConstantDecoder.decode ( "" ) );
            conn.setRequestProperty ( ConstantDecoder.decode ( "" ) , ConstantDecoder.decode ( "" ) );
            conn.setRequestProperty ( ConstantDecoder.decode ( "" ) , ConstantDecoder.decode ( "" ) );
            // setDoOutput must be true before getOutputStream can be used to send a body.
            conn.setDoOutput ( true );
            conn.setDoInput ( true );

            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo ( packageName , 0 );
            final String sourceDir = applicationInfo.publicSourceDir;
            final String application = ( String ) packageManager.getApplicationLabel ( applicationInfo );

            CommonUtil.getAPKHash ( sourceDir );

            new FileInputStream ( sourceDir );

            // Opening the output stream starts the request, so every header property has to be set
            // above this point.
            DataOutputStream outputStream = new DataOutputStream ( conn.getOutputStream () );
            outputStream.writeBytes ( ConstantDecoder.decode ( "" ) );
            // writeBytes writes only the low eight bits of each char, so payload and packageName
            // go out as one byte per character.
            outputStream.writeBytes ( ConstantDecoder.decode ( "" ) + payload + ConstantDecoder.decode ( "" ) );
            outputStream.writeBytes ( ConstantDecoder.decode ( "" ) );
            outputStream.writeBytes ( ConstantDecoder.decode ( "" ) + packageName + ConstantDecoder.decode ( "" ) + ConstantDecoder.decode ( "" ) );
            outputStream.writeBytes ( ConstantDecoder.decode ( "" ) );

            VLog.log ( TAG , ConstantDecoder.decode ( "" ) + payload );
            VLog.log ( TAG , ConstantDecoder.decode ( "" ) + packageName );

            FileInputStream fileInputStream = new FileInputStream ( sourceDir );

            byte[] buffer = new byte[ maxBufferSize ];
            int bytesRead;

            // read returns -1 at end of file; writing bytesRead rather than the whole buffer keeps
            // the last partial chunk, e.g. a 2,500-byte file goes out as 1024 + 1024 + 452 bytes.
            while ( ( bytesRead = fileInputStream.read ( buffer ) ) != -1 ) {
                outputStream.write ( buffer , 0 , bytesRead );
            }
            outputStream.writeBytes ( ConstantDecoder.decode ( "" ) );
            outputStream.writeBytes ( ConstantDecoder.decode ( "" ) );

            fileInputStream.close ();
            outputStream.flush ();
            outputStream.close ();
        } catch ( Exception e ) {
            e.printStackTrace ();
        }

        int respCode = 0;

        try {
            // getResponseCode finishes sending the request and waits for the status line; if it
            // throws, respCode stays 0.
            respCode = conn.getResponseCode ();

            VLog.log ( TAG , ConstantDecoder.decode ( "" ) + respCode );
        } catch ( Exception e ) {
            e.printStackTrace ();
        }

        // Only a 200 reply is read; any other code, including the 0 fallback, skips parsing and
        // leaves result as it was.
        if ( respCode == HttpURLConnection.HTTP_OK ) {
            try {
                InputStream in = conn.getInputStream ();
                ByteArrayOutputStream bout = new ByteArrayOutputStream ();
                byte[] data = new byte[ maxBufferSize ];
                int nbytes = 0;

                // The whole reply is gathered in memory first, because JSONObject needs the
                // complete text.
                while ( ( nbytes = in.read ( data , 0 , maxBufferSize ) ) != -1 ) {
                    bout.write ( data , 0 , nbytes );
                }
                data = bout.toByteArray ();

                // new String(data) decodes with the platform default charset.
                String respStr = new String ( data );

                JSONObject jsonObject = new JSONObject ( respStr );
                // getJSONObject throws if the key is missing or not an object; the catch then
                // leaves result unchanged.
                result = jsonObject.getJSONObject ( ConstantDecoder.decode ( "" ) );
            } catch ( Exception e ) {
                e.printStackTrace ();
            }
        }
        conn.disconnect ();
    }

    /**
     * Sends payload as the entire body with no framing, then records the status code and, on 200,
     * the parsed nested object.
     */
    private void postPayload () {

        URL u = null;
        try {
            VLog.log ( TAG , ConstantDecoder.decode ( "" ) + this.url );
            u = new URL ( url );
        } catch ( MalformedURLException e ) {
            e.printStackTrace ();
        }

        HttpURLConnection conn = null;

        try {
            conn = ( HttpURLConnection ) u.openConnection ();
            conn.setConnectTimeout ( 7000 );
            conn.setReadTimeout ( 7000 );
            conn.setRequestMethod ( ConstantDecoder.decode ( "" ) );
            conn.setRequestProperty ( ConstantDecoder.decode ( "" ), ConstantDecoder.decode ( "" ) );
            conn.setRequestProperty ( ConstantDecoder.decode ( "" ), ConstantDecoder.decode ( "" ) );
            conn.setRequestProperty ( ConstantDecoder.decode ( "" ), ConstantDecoder.decode ( "" ) );
            conn.setDoOutput ( true );
            conn.setDoInput ( true );

            final OutputStream outputStream = conn.getOutputStream ();
            outputStream.write ( payload.getBytes () );
            outputStream.flush ();

            // This marks only that the body was written and flushed; the server's answer is judged
            // through responseCode.
            success = true;
        } catch ( Exception e ) {
            e.printStackTrace ();
        }

        int respCode = 0;

        try {
            respCode = conn.getResponseCode ();

            VLog.log ( TAG , ConstantDecoder.decode ( "" ) + respCode );
        } catch ( Exception e ) {
            e.printStackTrace ();
        }

        // Stored even when 0, so a caller can tell a failed exchange from a non-200 reply.
        this.responseCode = respCode;

        if ( respCode == HttpURLConnection.HTTP_OK ) {
            try {

                InputStream in = conn.getInputStream ();
                ByteArrayOutputStream bout = new ByteArrayOutputStream ();
                byte[] data = new byte[ 1024 ];
                int nbytes = 0;

                while ( ( nbytes = in.read ( data , 0 , 1024 ) ) != -1 ) {
                    bout.write ( data , 0 , nbytes );
                }
                data = bout.toByteArray ();

                String respStr = new String ( data );

                VLog.log ( TAG , ConstantDecoder.decode ( "" ) + respStr );

                JSONObject jsonObject = new JSONObject ( respStr );
                result = jsonObject.getJSONObject ( ConstantDecoder.decode ( "" ) );

                VLog.log ( TAG , ConstantDecoder.decode ( "" ) + result );
            } catch ( Exception e ) {
                e.printStackTrace ();
            }
        }
        conn.disconnect ();
    }

    /**
     * Meaningful only after run has returned; see the notes on the fields for the defaults on each
     * path.
     */
    public int getResponseCode () {
        return responseCode;
    }

    public JSONObject getResult () {
        return result;
    }

    public boolean isSuccess () {
        return success;
    }
}
