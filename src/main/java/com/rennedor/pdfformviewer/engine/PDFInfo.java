/*
 * Keeps the page list for a PDF opened in the native MAPJNI engine and converts between that list
 * and saved XML. InitPdf walks the engine page by page and records each page's render size and
 * resolution in a PDFPager. LoadToXML and SaveToXML hand that same list to PDFXmlManager, and
 * Clean or a new InitPdf discards it. The page-count and thumbnail helpers start and end their own
 * native session, while InitPdf only selects pages, so it relies on a document already started in
 * the engine.
 */
package com.rennedor.pdfformviewer.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.rennedor.pdfform.engine.Logger;
import com.rennedor.pdfform.engine.MAPJNI;

import java.nio.ByteBuffer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PDFInfo {
    private static final String TAG = "PDFInfo";
    private int mtotPdfPageCount = 0;
    private int mCurPagenum = 1;

    /** PDF Form 을 추가 하게되면 여기로  **/
    protected ArrayList<PDFPager> mArrPageItem = null;

    private Context mContext = null;
    private PDFXmlManager mXML = null;

    /**
     * The context must be an Activity because it is cast for runOnUiThread, and this must run on a
     * thread with a Looper for the Handler. When the name check fails, it logs, shows a toast, and
     * then kills its own process 2000 ms later.
     */
    public PDFInfo(Context ctx) {
        mContext = ctx;
        mXML = new PDFXmlManager(mContext);

        if (licenseCheckName()) {

            Log.e("MAPDFInfo", "라이센스 미등록 패키지");
            Log.e("MAPDFInfo", "라이센스 미등록 패키지");
            Log.e("MAPDFInfo", "라이센스 미등록 패키지");
            Log.e("MAPDFInfo", "라이센스 미등록 패키지");
            Log.e("MAPDFInfo", "라이센스 미등록 패키지");
            Log.e("MAPDFInfo", "라이센스 미등록 패키지");
            Log.e("MAPDFInfo", "라이센스 미등록 패키지");
            Log.e("MAPDFInfo", "라이센스 미등록 패키지");
            Log.e("MAPDFInfo", "라이센스 미등록 패키지");
            Log.e("MAPDFInfo", "라이센스 미등록 패키지");


            ((Activity) mContext).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(mContext, "솔루션 라이센스 미등록 패키지.", Toast.LENGTH_SHORT).show();
                }
            });

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    android.os.Process.killProcess(android.os.Process.myPid());

                }
            }, 2000);


        }
    }

    private void Refresh() {
        mtotPdfPageCount = 0;
        mCurPagenum = 1;

        if (mArrPageItem != null) {
            mArrPageItem.clear();
            mArrPageItem = null;
        }
    }

    private boolean licenseCheck() {
        String sToday = "20141231000000";
        SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date cDate = yyyymmdd.parse(sToday);
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            Calendar cal = Calendar.getInstance();
            cal.setTime(cDate);
            int i = 0;
            for (; i < 30; i++) {
                if (today.compareTo(cal) > 0) {
                    today.add(Calendar.DAY_OF_MONTH, -1);
                } else
                    break;
            }
            if (i >= 30)
                return true;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /** 날짜 체크 **/
    private boolean licenseCheck2() {
        String sToday  = "20141231000000";
        SimpleDateFormat yyyymmddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat yyyymmdd = new SimpleDateFormat("yyyyMMdd");
        Date cDate;
        try {

            cDate = yyyymmddHHmmss.parse(sToday);
            Date today = yyyymmddHHmmss.parse(yyyymmdd.format(new Date()) + "000000");

            Calendar calt = Calendar.getInstance();
            calt.setTime(today);
            Calendar cal = Calendar.getInstance();
            cal.setTime(cDate);

            if (calt.compareTo(cal) > 0) {
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns true when the process name does not equal the one fixed value, so true means the
     * check failed. processName normally equals the package name unless the manifest sets another.
     */
    private boolean licenseCheckName() {
        String appName = null;
        String pkgname = null;
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_UNINSTALLED_PACKAGES);
            appName      = (String)mContext.getPackageManager().getApplicationLabel(ai);
            pkgname            = ai.processName;
        } catch (PackageManager.NameNotFoundException e) {
            // Oups'! Someone did a mess with the manifest!
        }

        boolean isOK = true;
        if (pkgname.equals("com.zenratix.customer.mobile")) {
            isOK = false;
        }


        if (isOK) {
            return true;
        }

        return false;
    }

    /* 메모리삭제 */
    public void Clean() {
        // Resets the count and current page to their defaults and drops the page list, so
        // getPageList returns null until the next InitPdf.
        mtotPdfPageCount = 0;
        mCurPagenum = 1;

        if (mArrPageItem != null) {
            mArrPageItem.clear();
            mArrPageItem = null;
        }
    }

    /* PDF파일 파라미터 삽입 */
    public void InitPdf(int totpgcount) {
        Logger.log(Log.DEBUG, TAG, "InitPdf");

        Refresh();
        int pagenum = 0;
        mtotPdfPageCount = totpgcount;

        if (mArrPageItem != null) {
            mArrPageItem.clear();
            mArrPageItem = null;
        }

        mArrPageItem = new ArrayList<PDFPager>();
        PDFPager pdfItem = null;

        // The engine numbers pages from 1, so pagenum is raised before use. With totpgcount 3 the
        // loop selects pages 1, 2 and 3, and list index i holds page i + 1. A count of 0 or less
        // leaves an empty list.
        for (; pagenum < mtotPdfPageCount;) {
            pdfItem = new PDFPager();
            pagenum ++;
            // The page is selected first because the three reads below report on the currently
            // selected page.
            MAPJNI.ghmsetpdfpage(pagenum);

            pdfItem.mPdfRenderHgt = MAPJNI.ghmcurrenderhgt();
            pdfItem.mPdfRenderWid = MAPJNI.ghmcurrenderwid();
            pdfItem.mPdfResoultion = MAPJNI.ghmcurresolution();
            pdfItem.mbFormAddEnd = true;
            mArrPageItem.add(pdfItem);
        }
    }

    /* XML 읽어오기 */
    public boolean LoadToXML(final String sampleName) {
        Logger.log(Log.DEBUG, TAG, "LoadToXML");
        try {
            // Passes the live page list, which is null before InitPdf; any exception reaches the
            // caller unchanged.
            return mXML.loadXML(sampleName, mArrPageItem);
        } catch (Exception e) {
            throw e;
        }
    }

    /* XML 저장 */
    public boolean SaveToXML(final String sampleName) {
        Logger.log(Log.DEBUG, TAG, "SaveToXML");
        try {
            return mXML.saveXml(sampleName, mArrPageItem);
        } catch (Exception e) {
            throw e;
        }
    }

    public int getCurPagenum() {
        return mCurPagenum;
    }

    /* PDF 총페이지 수 */
    public int getPDFPageCount(String pdfPath) {
        Logger.log(Log.DEBUG, TAG, "getPDFPageCount");

        // Starts the engine on the file only to read its count and ends the session at once, so
        // nothing stays started afterwards.
        int totpgcount = MAPJNI.ghmstart(pdfPath);
        MAPJNI.ghmend();

        return totpgcount;
    }

    /**
     * Returns the list itself, so changes made by callers affect what SaveToXML writes.
     */
    public ArrayList<PDFPager> getPageList() {
        return mArrPageItem;
    }

    /* 썸네일 비율로 만들기 */
    public ArrayList<Bitmap> getThumbnailList(String pdfpath) {
        ArrayList<Bitmap> Thumbnail = new ArrayList<Bitmap>();

        int pagenum = 0;
        int totpgcount = MAPJNI.ghmstart(pdfpath);
        // The current resolution is saved here and restored after the loop, so the engine's
        // resolution is the same afterwards.
        int oldresolution = MAPJNI.ghmcurresolution();
        MAPJNI.ghmsetresoltion(5);

        for (; pagenum < totpgcount;) {

            pagenum ++;
            MAPJNI.ghmsetpdfpage(pagenum);

            int pwidth = MAPJNI.ghmcurrenderwid();
            int pheight = MAPJNI.ghmcurrenderhgt();

            ByteBuffer bb = null;
            // Four bytes per pixel matches ARGB_8888; for example, a 600 x 800 page needs
            // 1,920,000 bytes.
            bb = (ByteBuffer) MAPJNI.ghmNativeBuffer(4 * pwidth * pheight);
            Bitmap bm = Bitmap.createBitmap(pwidth, pheight, Bitmap.Config.ARGB_8888);

            MAPJNI.ghmDrawPage(bb);
            bm.copyPixelsFromBuffer(bb);

            // The native buffer is freed only after its pixels are copied into the bitmap, and a
            // new buffer is taken for each page.
            if (bb != null) {
                MAPJNI.ghmfreeNativeBuffer(bb);
                bb.clear();
            }

            // Scales to one eighth with integer division, so 600 x 800 becomes 75 x 100. The
            // full-size bitmap is then recycled and only the scaled copy is kept.
            Bitmap b2 = Bitmap.createScaledBitmap(bm, pwidth / 8, pheight / 8, false);

            Thumbnail.add(b2);
            bm.recycle();
        }

        MAPJNI.ghmsetresoltion(oldresolution);
        MAPJNI.ghmend();

        return Thumbnail;
    }

    public int getTotalPdfPageCount() {
        return mtotPdfPageCount;
    }

    public void setCurPagenum(int pagenum) {
        mCurPagenum = pagenum;
    }
}
