/*
 * Crops and perspective-corrects captured document bitmaps through a native image editor. It also
 * keeps a comma-separated list of saved image paths in the private "storeMobileScanner"
 * preferences file. cropAndCorrectBitmap copies the bitmap into native memory, gets four corner
 * points by a native search or from the caller, checks them against the working area, then warps
 * and frees the native copy. addTiffPath, readPreference and writePreference share the
 * "keyMobileScannerTiff" entry, which clearScanCache blanks before deleting a scan directory tree.
 * buildScanJson reads the current CaptureSession image info, Base64-encodes the file at its
 * original path and packs it with that info into a JSON object.
 */
package com.zenratix.customer.mobile.service.camerascanner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.cylazo.dioimage.BitmapEdit;
import com.rallelix.documentcapture.util.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.client.android.library.core.utils.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageProcessor
{
    private static boolean silentMode = false;
    private static Object sharedData;

    public static boolean isSilentMode()
    {
        return silentMode;
    }

    public static void setSharedData(Object data)
    {
        sharedData = data;
    }

    /**
     * Returns the warped bitmap, or null when srcBitmap is null or no valid set of four corners is
     * found. The source is recycled only when bRecycleSrc is set and the corners pass the range
     * check. nBrightnessHighlight is not read here.
     */
    public static Bitmap cropAndCorrectBitmap(int nBrightnessHighlight, Bitmap srcBitmap, Rect recAroundRect, PointF[] arrLogos, boolean bRecycleSrc)
    {
        if (srcBitmap == null)
            return null;

        // Holds four corners as x0,y0,x1,y1,x2,y2,x3,y3.
        int [] positionBuffer = new int[8];
        BitmapEdit bmEdit = new BitmapEdit();
        bmEdit.saveBitmapToNative(srcBitmap);

        int width = 0;
        int height = 0;
        boolean bFindEdgePoint = false;

        if (recAroundRect != null)
        {
            // The search area grows by an eighth of the rect's height on every side. For example,
            // a height of 400 gives a margin of 50, so a left edge of 30 is clamped to 0.
            int margin = recAroundRect.height() / 8;

            Rect expandedRect = new Rect();
            expandedRect.left = recAroundRect.left - margin <  0 ? 0 : recAroundRect.left - margin;
            expandedRect.top = recAroundRect.top - margin < 0 ? 0 : recAroundRect.top - margin;
            // Right and bottom clamp to the last pixel index, so on a 1080-wide bitmap the right
            // edge stops at 1079.
            expandedRect.right = recAroundRect.right + margin > srcBitmap.getWidth() - 1 ? srcBitmap.getWidth() - 1 : recAroundRect.right + margin;
            expandedRect.bottom = recAroundRect.bottom + margin > srcBitmap.getHeight() - 1 ? srcBitmap.getHeight() - 1 : recAroundRect.bottom + margin;

            // These sizes become the bounds for the corner check below, because the search reports
            // points inside the cropped image.
            width = expandedRect.width();
            height = expandedRect.height();

            /* Crop the image */
            bmEdit.cropNativeImage(expandedRect);

            /* Find edge points in the cropped image */
            if (bmEdit.findCompareNativeImage(258, positionBuffer, false, false, false) == 1)
            {
                // A return value of 1 from the native search is the only one taken as success.
                bFindEdgePoint = true;
            }
        }
        else
        {
            width = srcBitmap.getWidth();
            height = srcBitmap.getHeight();

            bFindEdgePoint = false;

            // With fewer than four logo points, no corners are set and the method returns null.
            if (arrLogos != null && arrLogos.length >= 4)
            {
                bFindEdgePoint = true;
                for (int i = 0; i < arrLogos.length; i++)
                {
                    // The cast truncates toward zero, so an x of 12.8 becomes 12.
                    positionBuffer[i * 2] = (int)arrLogos[i].x;
                    positionBuffer[i * 2 + 1] = (int)arrLogos[i].y;
                }
            }
        }

        /* Check for the rectangle */
        if (bFindEdgePoint)
        {
            // If any single corner lies outside 0..width-1 or 0..height-1, all four are rejected.
            // With a width of 500, an x of 500 fails.
            for (int i = 0; i < 4; i++)
            {
                if (positionBuffer[i * 2] < 0 || positionBuffer[i * 2] > (width - 1) ||
                        positionBuffer[i * 2 + 1] < 0 || positionBuffer[i * 2 + 1] > (height - 1))
                {
                    bFindEdgePoint = false;
                    break;
                }
            }
        }

        Bitmap dstBitmap = null;

        // The warp output width is the gap between the midpoint x of the left edge (points 0 and
        // 3) and that of the right edge (points 1 and 2). The height comes the same way from the
        // top edge (points 0 and 1) and the bottom edge (points 3 and 2). For example, corners
        // (10,20), (210,22), (208,320) and (12,318) give 209-11 = 198 wide and 319-21 = 298 high.
        if (bFindEdgePoint)
        {
            /* Free original bitmap */
            if (bRecycleSrc)
                Utils.recycleBitmap(srcBitmap);

            /* Create bitmap with perspective corrected image */
            bmEdit.perspectiveNativeImage(positionBuffer, maxAsInt((arrLogos[0].x + arrLogos[3].x) / 2, (arrLogos[1].x + arrLogos[2].x) / 2) - minAsInt((arrLogos[0].x + arrLogos[3].x) / 2, (arrLogos[1].x + arrLogos[2].x) / 2), Math.abs(maxAsInt((arrLogos[0].y + arrLogos[1].y) / 2, (arrLogos[3].y + arrLogos[2].y) / 2)) - Math.abs(minAsInt((arrLogos[0].y + arrLogos[1].y) / 2, (arrLogos[3].y + arrLogos[2].y) / 2)));
            dstBitmap = bmEdit.getBitmapFromNativeImage();
        }

        // The result bitmap is taken out before this call, so the native copy is freed whether or
        // not a warp happened.
        bmEdit.releaseNativeImage();

        return dstBitmap;
    }

    /**
     * Compares the floats first and truncates only the winner; on a tie it returns b. For example,
     * (2.9, 2.5) gives 2.
     */
    public static int maxAsInt(float a, float b)
    {
        int result;

        if(a>b){
            result=(int)a;
        }else{
            result=(int)b;
        }

        return result;
    }

    /**
     * Same as maxAsInt but picks the smaller value; (-1.5, 3.0) gives -1, because the cast
     * truncates toward zero.
     */
    public static int minAsInt(float a, float b)
    {
        int result;

        if(a<b) {
            result=(int)a;
        }else{
            result=(int)b;
        }

        return result;
    }

    /**
     * Writes an empty string straight to the editor because writePreference ignores empty values.
     * A null context skips only this step; the directory is still deleted.
     */
    public static void clearScanCache(Context con)
    {
        if(con != null)
            con.getSharedPreferences("storeMobileScanner", con.MODE_PRIVATE).edit().putString("keyMobileScannerTiff", "").commit();

        File dir = new File("/sdcard/ .DocumentCaptureAcme/");
        if (dir.exists())
        {
            deleteRecursively(dir);
        }
    }

    /**
     * Deletes depth-first, children before their parent, because File.delete cannot remove a
     * non-empty directory. Null or missing entries are ignored, and so are failed deletes.
     */
    public static void deleteRecursively(File fileOrDirectory)
    {
        if(fileOrDirectory != null) {
            if (fileOrDirectory.exists()) {
                if (fileOrDirectory.isDirectory()) {
                    for (File child : fileOrDirectory.listFiles()) {
                        deleteRecursively(child);
                    }
                }

                fileOrDirectory.delete();
            }
        }
    }

    /**
     * Looks the name up in the app's private files directory. It returns null for an empty name, a
     * missing file or a failed decode.
     */
    public static Bitmap loadBitmap(Context context, String picName){
        Bitmap b = null;
        if (picName == null || picName.isEmpty())
            return null;

        File file = context.getFileStreamPath(picName);
        if (file.exists()) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            if (isBelowApi16())
                opt.inSampleSize = 2;
            b = BitmapFactory.decodeFile(file.getAbsolutePath(), opt);
        }
        return b;
    }

    public static boolean isBelowApi16()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            return true;
        return false;
    }

    public static boolean isBelowApi17()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1)
            return true;
        return false;
    }

    /**
     * Appends path to the stored list and returns the new joined string, or "" if anything throws.
     * For example, "a.tif,b.tif" plus "c.tif" gives "a.tif,b.tif,c.tif". Duplicates are kept, and
     * a path that holds a comma reads back as two entries.
     */
    public static String addTiffPath(Context con, String path)
    {
        String retVal = "";

        try {
            String savedImageList = readPreference(con, "keyMobileScannerTiff");
            List<String> arrRetrieved_maskImageCnt = null;

            if (savedImageList != null && !savedImageList.equalsIgnoreCase(""))
            {
                String[] imageArr = TextUtils.split(savedImageList, ",");
                arrRetrieved_maskImageCnt = new ArrayList<String>(Arrays.asList(imageArr));
            }
            else
            {
                arrRetrieved_maskImageCnt = new ArrayList<String>();
            }

            arrRetrieved_maskImageCnt.add(path);
            String savedList = TextUtils.join(",", arrRetrieved_maskImageCnt);

            writePreference(con, "keyMobileScannerTiff", savedList);
            retVal = savedList;
        }
        catch (Exception e)
        {
            retVal = "";
            e.printStackTrace();
        }

        return retVal;
    }

    /**
     * Null or empty values are skipped, so this method cannot blank a key. commit writes
     * synchronously.
     */
    public static void writePreference(Context con, String key, String value)
    {
        if (value != null && !value.equalsIgnoreCase(""))
        {
            SharedPreferences prefs = con.getSharedPreferences("storeMobileScanner", con.MODE_PRIVATE);
            SharedPreferences.Editor prefsPrivateEditor = prefs.edit();
            prefsPrivateEditor.putString(key, value);
            prefsPrivateEditor.commit();
        }
    }

    /**
     * A missing key yields "".
     */
    public static String readPreference(Context con, String key)
    {
        String retrieved = "";
        SharedPreferences loadedPrefs = con.getSharedPreferences("storeMobileScanner", con.MODE_PRIVATE);
        retrieved = loadedPrefs.getString(key, "");

        if(retrieved == null)
        {
            retrieved = "";
        }

        return retrieved;
    }


    /**
     * Returns null when there is no image info, the path is empty, or a JSONException occurs. A
     * missing or unreadable file still yields an object, with empty data and len "0.0".
     */
    public static JSONObject buildScanJson()
    {
        JSONObject jsonObj = new JSONObject();
        String captureImage = "";
        CaptureSession capSession = CaptureSession.getInstance();

        if(capSession.getImageInfo() == null)
            return null;

        try
        {
            String tiffPath = capSession.getImageInfo().getOriginalPath();

            if(tiffPath == null || tiffPath.equalsIgnoreCase(""))
                return null;

            File imageFile = new File(tiffPath);
            if (!imageFile.exists())
            {
                Logger2.debug("mobileScanner", "tiff not exist");
            }
            else
            {
                Logger2.debug("mobileScanner", "tiff exist");
                long lnFile = imageFile.length();
                // The buffer is sized from the file length cast to int, and readFully fills
                // exactly that many bytes.
                byte[] imgBuf = new byte[(int) lnFile];

                DataInputStream dis = null;
                try
                {
                    dis = new DataInputStream(new FileInputStream(imageFile));
                    dis.readFully(imgBuf);
                    // NO_WRAP keeps the Base64 text on a single line.
                    captureImage = Base64.encodeToString(imgBuf, Base64.NO_WRAP);
                } catch (Exception e1)
                {
                    e1.printStackTrace();
                } finally
                {
                    if (dis != null)
                    {
                        try
                        {
                            dis.close();
                        } catch (Exception e2)
                        {
                            e2.printStackTrace();
                        }
                    }
                }
            }

            // len is the Base64 text size in MiB, so 2,097,152 characters gives "2.0".
            float lengthByte = captureImage.length() / 1024f / 1024f;
            jsonObj.put("docType", capSession.getImageInfo().getNote());
            jsonObj.put("inputType", capSession.getImageInfo().getPreviewPath());
            jsonObj.put("cbFunc", capSession.getImageInfo().getExtractedText());
            jsonObj.put("count", String.valueOf(capSession.getImageInfo().getAttemptCount()));
            jsonObj.put("data", captureImage);

            // userInfo and target are added only when both title and category are non-null.
            if (capSession.getImageInfo().title != null && capSession.getImageInfo().category != null)
            {
                jsonObj.put("userInfo", capSession.getImageInfo().title);
                jsonObj.put("target", capSession.getImageInfo().category);
            }

            jsonObj.put("len", String.valueOf(lengthByte));
            jsonObj.put("filePath", capSession.getImageInfo().getOriginalPath());
            // The directory and the file name are joined with no separator added.
            jsonObj.put("fileAbsolutePath", StoragePaths.captureDir + capSession.getImageInfo().getFileName());

            return jsonObj;

        } catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }
}
