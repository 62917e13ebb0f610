/*
 * Downloads a PDF from a URL into a local cache folder on an AsyncTask, then opens it with the
 * MAPJNI engine and shows its pages in a PDFViewer placed inside this layout. loadUrl builds the
 * viewer, adds it and starts the download; on success onPostExecute builds the file list and
 * resetToFirst opens file 0 at page 1. setCurPage posts a what-4 message whose handler moves the
 * viewer on a new thread. Swipes call goNextPdfPage2 or goPreviousPdfPage2, which lock this view
 * on a worker thread and either open another file or rebuild the viewer on the UI thread. curPage,
 * pageCount, pdfIndex, tempFilePaths and the static engineState are shared by all of these, and
 * releaseResources deletes the downloads and ends the engine.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennedor.pdfform.engine.MAPJNI;
import com.rennedor.pdfform.engine.OnCompletePageListener;
import com.rennedor.pdfform.engine.OnGestureListener;
import com.rennedor.pdfform.engine.OnInitializeListener;
import com.rennedor.pdfform.engine.OnScaleStateListener;
import com.rennedor.pdfform.engine.OnScrollStateListener;
import com.rennedor.pdfformviewer.engine.PDFInfo;
import com.rennedor.pdfformviewer.engine.PDFPager;
import com.rennedor.pdfformviewer.engine.PDFViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import kr.co.sellefen.wiseportal.library.common.DisplayUtil;
import kr.co.sellefen.wiseportal.library.common.WMConst;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;
import kr.co.sellefen.wiseportal.library.common.WiseSingleton;

public class CustomPdfView extends RelativeLayout {

    /**
     * Every download goes into this one folder, so two URLs with the same file name overwrite the
     * same file.
     */
    private static final String cacheDir = WMConst.basePath + "/wisemobile";

    private Context context = null;
    private Activity activity = null;

    private PDFInfo pdfInfo = null;
    private PDFViewer pdfViewer = null;

    /**
     * curPage counts from 1. pageCount stays 0 until openPdfAt has run, and openPdfAt and
     * releaseResources both treat a nonzero value as "a document is open in the engine".
     */
    private int curPage = 1;
    private int pageCount = 0;
    /**
     * Position in pdfFiles of the file the engine currently has open.
     */
    private int pdfIndex = 0; // pdfIndex Index pdf의 index번호
    private String currentPath = new String(""); // 현재 선택한 pdf File Path값

    /**
     * Set only after a download has been fully copied, and cleared before writing starts;
     * downloadPdf compares it with the new URL to reuse the cached file.
     */
    private String lastUrl = null;

    /**
     * 엔진 사용 상태 변수 (초기값:-1)
     */
    static int engineState = -1;
    /**
     * Only the Dialog constructor sets this; onPostExecute dismisses it whether the download
     * worked or failed.
     */
    private Dialog progressDialog = null;

    /** 페이지 번호 적용 텍스트 뷰 */
    TextView pageLabel = null;

    /**
     * Null until the first successful download; buildPdfList fills it with one entry per path in
     * tempFilePaths.
     */
    ArrayList<PdfFile> pdfFiles;
    /**
     * A one-element array holding the downloaded file path, written by downloadPdf and read by
     * buildPdfList, getTempPDFFilePath and releaseResources.
     */
    private String[] tempFilePaths;

    /**
     *
     * 진행 다이얼로그를 함께 받는 생성자
     */
    public CustomPdfView(Context context, Dialog dialog) {
        super(context);

        WiseLog.logDebug("CusomPdfView","CustomPdfView(Context context, Dialog progressDialog) ");
        progressDialog = dialog;

        // initView2 casts the context to Activity, so this view must be created with an Activity
        // context or the cast throws.
        initView2(context);
    }

    public CustomPdfView(Context context, AttributeSet attrs) {
        super(context, attrs);

        WiseLog.logDebug("CusomPdfView","CustomPdfView(Context context, AttributeSet attrs)");

        initView2(context);
    }

    public CustomPdfView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        WiseLog.logDebug("CusomPdfView","CustomPdfView(Context context, AttributeSet attrs, int defStyleAttr)");
        initView2(context);
    }

    /**
     * True when the shown page is the last one, for example page 5 with pageCount 5.
     */
    private boolean isFinalPage2() {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => isFinalPage()");
        return curPage == pageCount;
    }
    /**
     * 현재 보고 있는 PDF가 마지막 PDF 파일인지 검사하는 메소드 - size() -1 과 인덱스 값을 대조
     */
    private boolean isFirstPdf2() {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => isFirstPdf()");
        // True when pdfIndex is the last list position. With the single-file list downloadPdf
        // builds (size 1), index 0 already matches, so goNextPdfPage2 shows the last-page toast
        // instead of opening another file.
        return pdfIndex == (pdfFiles.size() - 1);
    }


    /**
     * 현재 페이지 값이 1이면 첫 페이지
     */
    private boolean isFirstPage2() {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => isFirstPage()");
        return curPage == 1;
    }
    /*
     * 현재 PDF가 리스트의 첫번째 파일인지 인덱스를 0과 비교하여 확인
     */
    private boolean isFirstPdfIndex() {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => isFirstPdf()");
        // Used by goPreviousPdfPage2 to decide whether a previous file exists to open.
        return pdfIndex == 0;
    }


    /** 스트림 복사 함수 */
    private void copyStream(InputStream is, OutputStream os) throws IOException {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => copyFile() : ");
        // Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the
        // caller must close both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = is.read(buffer)) != -1) {
            os.write(buffer, 0, read);
        }
    }

    public void initView2(Context context) {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => initView(Context context) ");
        this.context = context;
        // The activity is kept for runOnUiThread calls from worker threads and for building viewer
        // objects.
        this.activity = (Activity) context;

        // engineState is static and shared by all instances, so only the first view ever created
        // moves it from -1 to 1.
        if (engineState == -1) {
            engineState = 1;
        }
    }

    public void initPdfViewer() {
        WiseLog.logDebug("CusomPdfView","CustomPdfView =>initpdfViewer()");

        // pdfInfo is created once and reused across loads, while a new pdfViewer replaces the old
        // one on every call.
        if (pdfInfo == null) {
            pdfInfo = new PDFInfo(activity);
        }
        pdfViewer = new PDFViewer(activity);

        /** 페이지 번호 생성 */
        pageLabel = new TextView(activity);
        // The label is 50 dp tall, converted to pixels for the current screen; setTextView can
        // replace it later.
        pageLabel.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, DisplayUtil.dpToPx(context, 50)));
        setGravity(0x00000011);

        pdfViewer.screenFitWidth();
        pdfViewer.setZoomMode(true);
        // Listeners are attached only after the viewer reports it is initialized. A right swipe
        // goes to the previous page and a left swipe to the next.
        pdfViewer.setInitializeListener(new OnInitializeListener() {

            @Override
            public void onInitialized() {
                pdfViewer.setCompletePageListener(new OnCompletePageListener() {

                    @Override
                    public void onCompletedPage() {}
                });

                pdfViewer.setScrollStateListener(new OnScrollStateListener() {

                    @Override
                    public void onScrollStateChanged(int arg0) {}

                    @Override
                    public void onScroll(int arg0, int arg1) {}
                });

                pdfViewer.setScaleStateListener(new OnScaleStateListener() {

                    @Override
                    public void onScale(float arg0) {}
                });
                pdfViewer.setGestureListener(new OnGestureListener() {

                    @Override
                    public void onSwipeRight() {
                        goPreviousPdfPage2();
                    }

                    @Override
                    public void onSwipeLeft() {
                        goNextPdfPage2();
                    }

                    @Override
                    public void onSingleTap() {}

                    @Override
                    public void onDoubleTap() {}
                });
            }
        });
    }

    /**
     * Order matters: the viewer must exist before addView, and the document is opened only later,
     * when the asynchronous download finishes.
     */
    public void loadUrl(String url) {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => loadUrl(String url) ");
        initPdfViewer();
        this.addView(pdfViewer);  /**PDF 입력*/
        downloadPdf(url);
    }

    /** pdf 뷰어 Release 하는 메소드 **/
    public void releaseResources() {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => onDestroy() : ");
        // Deletes each downloaded file, but tempFilePaths and lastUrl are kept. A later
        // downloadPdf with the same URL therefore finds the file missing and downloads it again.
        if (null != tempFilePaths) {
            for (int i = 0; i < tempFilePaths.length; i++) {
                File file = new File(tempFilePaths[i]);
                WiseLog.logDebug("CusomPdfView","file path : " + tempFilePaths[i]);
                if (file.exists()) {
                    file.delete();
                } else {
                    WiseLog.logDebug("CusomPdfView","file is not delete");
                }
            }
        }

            // The engine is ended only if a document was opened and engineState is 1. Resetting
            // pageCount first stops a second call from ending it again.
            if (pageCount != 0) {
                pageCount = 0;  // 엔진 초기화 후 현재까지 페이지 카운터 값 Set 0
                if (engineState == 1) {
                    MAPJNI.ghmend();  // 엔진 종료 함수 호출
                }

                WiseLog.logDebug("CusomPdfView","MAPJNI.ghmend()");
            }

            // Frees the viewer and page-info memory; both objects keep their references after
            // Clean.
            if (pdfViewer != null) {  // 페이지 Viewer 영역 메모리 해제
                pdfViewer.Clean();

                WiseLog.logDebug("CusomPdfView","mPDFViewer.Clean");
            }

            if (pdfInfo != null) {  // 페이지 Infomation 영역 메모리 해제
                pdfInfo.Clean();

                WiseLog.logDebug("CusomPdfView","mPDFInfo.Clean");
            }

            // Only asks the runtime to collect garbage after the native and viewer memory is
            // released; it does not force it.
            System.gc();

            WiseLog.logDebug("CusomPdfView","System.gc()");
    }

    /*
     * PDF 파일 리스트 셋팅하는 함수
     */
    public void buildPdfList() {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => tempPDFSetting()");
        // Replaces any earlier list. tempFilePaths must be non-null, which holds because this runs
        // only after downloadPdf reports success.
        pdfFiles = new ArrayList<PdfFile>();


        for (int i = 0; i < tempFilePaths.length; i++) {
            PdfFile pdfFile = new PdfFile();
            pdfFile.setPath(tempFilePaths[i]);

            pdfFiles.add(pdfFile);
        }
    }

    /**
     * Holder for one file path in the list that openPdfAt reads from.
     */
    public class PdfFile {
        private String path;

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /*
     * 페이지 이동 메시지(what == 4)를 받아 별도 스레드에서 해당 페이지로 이동
     */
    private Handler uiHandler = new Handler() {

        // Created with no Looper argument, so messages run on the thread that built this view. A
        // what value of 4 carries a 1-based page number in arg2.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 현재 페이지 번호 보여주는 핸들러
                case 4: {
                    // Copied to a final local so the worker thread gets the page number after the
                    // Message is recycled.
                    final int index = msg.arg2;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            showPage(index);
                        }
                    }).start();
                    break;
                }
                default:
                    // Any other what value goes to the default Handler handling.
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * index is 1-based while the page list is 0-based, so page 3 maps to list element 2.
     */
    public void showPage(int index) {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => updatePDFPage() + " + index);
        PDFPager page = pdfInfo.getPageList().get(index - 1);
        pdfViewer.movePage(page);
    }


    public void resetToFirst() {  // 페이지 초기화 함수
        // Returns to the first file and its first page.
        WiseLog.logDebug("CusomPdfView","CustomPdfView => ActionControl() : ");
        pdfIndex = 0;
        curPage = 1;
        // The file must be open before setCurPage, because the engine and pdfInfo need the page
        // count that openPdfAt sets.
        openPdfAt(0);
        setCurPage(curPage);
    }



    public void downloadPdf(String url) { // PDF 가져오는 메소드.
        // A new task is built on each call, so the RUNNING check below runs against this fresh
        // task.
        AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>() {

            // Held as task fields so the finally block can close whichever streams were opened.
            InputStream inputStream = null;
            FileOutputStream fileOutputStream = null;

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(String... params) {

                WiseLog.logDebug("CusomPdfView","CustomPdfView => DownloadPDF => doInBackground()");

                // Cache hit: the same URL as the last completed download and its file still
                // exists, so the network is skipped and onPostExecute still rebuilds the list and
                // reopens page 1.
                if (null != tempFilePaths && params[0].equals(lastUrl)) {
                    if (new File(tempFilePaths[0]).exists()) {
                        // 이미 받은 파일이 있으면 다시 받지 않음
                        return true;
                    }
                }

                try {
                    // 공통 기능으로 스트림 열기
                    inputStream = WMPCommon.openHttpStream(context, params[0]);
                    // A null stream counts as failure, and onPostExecute shows the read-error
                    // toast.
                    if (inputStream == null) {
                        return false;
                    }

                    String folderPath = cacheDir;

                    try {
                        // 폴더를 미리 생성해 놓는다.
                        File folderFile = new File(folderPath);
                        // The folder is created before writing because FileOutputStream does not
                        // create missing parent folders.
                        if (!folderFile.exists()) {
                            folderFile.mkdirs();
                        }

                        // 파일명 구하기
                        String fileName = "";
                        // Drops the query and fragment, splits the path on "/", and keeps the last
                        // lower-cased segment ending in .pdf. For example "/docs/Report.PDF?x=1"
                        // gives "report.pdf".
                        String[] resultSlit = params[0].split("[?#]")[0].split("/");
                        for (String s : resultSlit) {
                            s = s.toLowerCase();
                            if (s.endsWith(".pdf"))
                                fileName = s;
                        }

                        // URLs with no .pdf segment all share this name, so each such download
                        // overwrites the previous one.
                        if (fileName.isEmpty()) {
                            fileName = "download.pdf";
                        }
                        // Cleared before writing so a copy that fails partway is never taken as a
                        // cache hit.
                        lastUrl = null;
                        // Replaced on every fresh download, so only the latest file path is kept.
                        tempFilePaths = new String[1];
                        tempFilePaths[0] = folderPath + "/" + fileName;

                        // 파일 생성하기
                        File targetFile = new File(folderPath + "/" + fileName);
                        fileOutputStream = new FileOutputStream(targetFile);
                        copyStream(inputStream, fileOutputStream);
                        // Flushed before lastUrl is set so the file is complete on disk once it is
                        // recorded as cached.
                        fileOutputStream.flush();
                        // Recorded only after the whole copy succeeds.
                        lastUrl = params[0];

                        // 재전송 데이터 저장하는 부분.
                        WiseSingleton.getInstance(context).setSendPayload(tempFilePaths[0]);

                        return true;
                    } catch (SocketTimeoutException e1) {
                        e1.printStackTrace();
                        WiseLog.logStackTrace("CusomPdfView",e1);
                        return false;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        WiseLog.logStackTrace("CusomPdfView",e1);
                        return false;
                    } finally {
                        // inputStream is non-null here because a null stream returned earlier,
                        // before this try.
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (IOException e1) {
                                e1.printStackTrace();
                            }
                        }
                        try {
                            inputStream.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // The outer catch covers failures in openHttpStream itself, before any file is
                    // touched.
                    e.printStackTrace();
                    WiseLog.logStackTrace("CusomPdfView",e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the UI thread, so showing toasts and touching views here is allowed.
                WiseLog.logDebug("CusomPdfView","CustomPdfView => DownloadPDF => onPostExecute() : " + result);
                // On success the list is built and file 0 opened at page 1; on failure only the
                // error toast is shown.
                if (false == result) {
                    Toast.makeText(context, "PDF 읽기 오류입니다. 다시 요청 부탁드립니다.", Toast.LENGTH_SHORT).show();
                } else {
                    buildPdfList();             // PDF 리스트 구성
                    resetToFirst();
                }

                // Progress 다이얼로그 종료
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Dismissed after both success and failure so the progress dialog never stays
                    // open.
                    progressDialog.dismiss();
                }
            }
        };
        // 실행 중이면 다시 실행하지 않음
        if (task.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }

        // Runs the download with the URL as params[0].
        task.execute(url);
    }

    /**
     * PDF 리스트의 index번째 PDF 파일을 엔진으로 읽어 들이는 것
     *
     * @param index PDF 리스트 인덱스
     */
    public void openPdfAt(int index) {
        WiseLog.logDebug("CusomPdfView", "CustomPdfView => InitPDF : " + index);
        // Closes the document the engine already has open before a new one is started.
        if (pageCount != 0) {
            pageCount = 0; // 엔진 초기화 후 현재까지 페이지 카운터 값 Set 0

            if (engineState == 1) {
                MAPJNI.ghmend(); // 엔진 종료 함수 호출
            }
        }

        // Resolution is set again before each start, since ghmend may have ended the previous
        // session.
        MAPJNI.ghmsetresoltion(120);  // 해상도 설정
        // engineState is 0 while ghmstart runs and 1 after it returns, so releaseResources ends
        // the engine only after a start has completed.
        engineState = 0;
        currentPath = pdfFiles.get(index).getPath();
        // ghmstart returns the page count, for example 12, which later bounds curPage and sizes
        // pdfInfo.
        pageCount = MAPJNI.ghmstart(currentPath); // 반환값인 PDF 총 페이지 수 저장
        engineState = 1; // 엔진 초기화 후 상태 저장

		/* pageInfo set */
        pdfInfo.InitPdf(pageCount); // 받아온 PDF 총 페이지 수로 페이지 view 갯수 결정
    }

    // 임시 PDF Path 반환 함수
    public String getTempPDFFilePath() {
        // Returns "" before any download; afterwards it returns the path, even if releaseResources
        // has deleted that file.
        return (tempFilePaths != null) ? tempFilePaths[0] : "";
    }

    /**
     * 현재 페이지를 설정하는 메소드
     */
    public void setCurPage(int index) {
        WiseLog.logDebug("CusomPdfView","CustomPdfView => setCurPage() + " + index);
        // Sets the page in the engine and in pdfInfo first, then posts a message so the viewer
        // moves to that page on a worker thread.
        MAPJNI.ghmsetpdfpage(index); // 엔진에 페이지 설정
        engineState = 1;
        pdfInfo.setCurPagenum(index);

        // 핸들러를 통해서 페이지 이동 처리
        Message message = new Message();
        // what 4 matches the handler case, and arg2 carries the 1-based page number.
        message.what = 4;
        message.arg2 = index;
        uiHandler.sendMessage(message);
    }

    /** 페이지 번호 적용 텍스트 뷰 */
    public void setTextView(TextView pageLabel){
        // The complete-page listeners in the page-move methods read this field, so a label set
        // here is the one they update.
        this.pageLabel = pageLabel;
        // View 다시 그리기 요청
        invalidate();
    }

    /* PDF 다음 페이지 보여주는 함수 */
    public synchronized void goNextPdfPage2() {
        // The method lock covers only starting the thread; the work inside locks
        // CustomPdfView.this, so swipes are handled one at a time.
        WiseLog.logDebug("CusomPdfView","CustomPdfView => goNextPdfPage()");

        new Thread(new Runnable() {

            @Override
            public void run() {

                synchronized (CustomPdfView.this) {
                // At the last page of the current file, go to the next file or show a toast;
                // otherwise advance one page.
                if (isFinalPage2()) {  // 현재 페이지가 파일 마지막 페이지인지 검사
                    if (!isFirstPdf2()) {  // 보고 있는 PDF 가 마지막 리스트의 파일인지 검사
                        // Opens the next file and restarts at page 1.
                        openPdfAt(++pdfIndex);  // PDF 다음파일 호출
                        curPage = 1;
                        setCurPage(curPage);
                    } else {  // 마지막 페이지 입니다. 안내 Toast 노출
                        // This runs on a worker thread, so the toast is posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(context, "마지막 페이지", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else { // 마지막 페이지가 아닌경우 현재 PDF 다음 페이지 출력
                    // 뷰를 삭제하거나 추가하는 작업은 UI Thread에서 실행 해야한다.
                    final int nextPage = ++curPage;

                    // curPage was incremented under the lock, and nextPage keeps that value for
                    // the runnable, which runs later on the UI thread.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // The viewer is rebuilt for each page move: the old one is removed and
                            // a new one gets the same settings, plus a listener that writes
                            // "curPage/pageCount" to the label, such as "3/10".
                            removeView(pdfViewer);
                            pdfViewer = new PDFViewer(context);

                            pdfViewer.screenFitWidth();
                            pdfViewer.setZoomMode(true);
                            pdfViewer.setInitializeListener(new OnInitializeListener() {

                                @Override
                                public void onInitialized() {
                                    WiseLog.logDebug("CusomPdfView","onInitialized()");

                                    pdfViewer.setCompletePageListener(new OnCompletePageListener() {

                                        @Override
                                        public void onCompletedPage() {
                                            // Reads the fields when the page finishes, so the
                                            // label shows their values at that moment, not those
                                            // captured at the swipe.
                                            pageLabel.setText(curPage + "/" + pageCount);
                                        }
                                    });

                                    pdfViewer.setScrollStateListener(new OnScrollStateListener() {

                                        @Override
                                        public void onScrollStateChanged(int arg0) {}

                                        @Override
                                        public void onScroll(int arg0, int arg1) {}
                                    });

                                    pdfViewer.setScaleStateListener(new OnScaleStateListener() {

                                        @Override
                                        public void onScale(float arg0) {}
                                    });
                                    pdfViewer.setGestureListener(new OnGestureListener() {

                                        @Override
                                        public void onSwipeRight() {
                                            goPreviousPdfPage2();
                                        }

                                        @Override
                                        public void onSwipeLeft() {
                                            goNextPdfPage2();
                                        }

                                        @Override
                                        public void onSingleTap() {}

                                        @Override
                                        public void onDoubleTap() {}
                                    });
                                }
                            });
                            // The page is set before addView, so the new viewer is attached with
                            // the engine already on nextPage.
                            setCurPage(nextPage);

                            // Attaching and relayout happen here because views may only be changed
                            // on the UI thread.
                            addView(pdfViewer);
                            requestLayout();
                        }
                    });
                }
                }
            }
        }).start();
    }

    /** PDF 이전 페이지 보여주는 함수 */
    public synchronized void goPreviousPdfPage2() {
        WiseLog.logDebug("CusomPdfView", "CustomPdfView => goPreviousPdfPage()");

        new Thread(new Runnable() {

            @Override
            public void run() {
                synchronized (CustomPdfView.this) {
                // On page 1, open the previous file if one exists; otherwise show the first-page
                // toast.
                if (isFirstPage2()) {
                    if (!isFirstPdfIndex()) {
                        // Opens the previous file and jumps to its last page, using the pageCount
                        // that openPdfAt has just set; 12 pages gives page 12.
                        openPdfAt(--pdfIndex);
                        curPage = pageCount;
                        setCurPage(curPage);
                    }
                    // 첫 페이지 입니다.
                    else {
                        // Posted to the UI thread because this code runs on a worker thread.
                        activity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                Toast.makeText(context, "첫 페이지", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    // UI 작업은 UI Thread에서 수행
                    final int prevPage = --curPage;

                    // prevPage keeps the decremented curPage for the UI runnable, as the next-page
                    // path does.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Rebuilt the same way as in goNextPdfPage2, so both paths must be
                            // changed together.
                            removeView(pdfViewer);
                            pdfViewer = new PDFViewer(context);

                            pdfViewer.screenFitWidth();
                            pdfViewer.setZoomMode(true);
                            pdfViewer.setInitializeListener(new OnInitializeListener() {

                                @Override
                                public void onInitialized() {
                                    WiseLog.logDebug("CusomPdfView", "onInitialized()");

                                    pdfViewer.setCompletePageListener(new OnCompletePageListener() {

                                        @Override
                                        public void onCompletedPage() {
                                            // Shows the live field values, for example "2/10"
                                            // after moving back from page 3.
                                            pageLabel.setText(curPage + "/" + pageCount);
                                        }
                                    });

                                    pdfViewer.setScrollStateListener(new OnScrollStateListener() {

                                        @Override
                                        public void onScrollStateChanged(int arg0) {}

                                        @Override
                                        public void onScroll(int arg0, int arg1) {}
                                    });

                                    pdfViewer.setScaleStateListener(new OnScaleStateListener() {

                                        @Override
                                        public void onScale(float arg0) {}
                                    });
                                    pdfViewer.setGestureListener(new OnGestureListener() {

                                        @Override
                                        public void onSwipeRight() {
                                            goPreviousPdfPage2();
                                        }

                                        @Override
                                        public void onSwipeLeft() {
                                            goNextPdfPage2();
                                        }

                                        @Override
                                        public void onSingleTap() {}

                                        @Override
                                        public void onDoubleTap() {}
                                    });
                                }
                            });
                            // Engine and pdfInfo move to prevPage before the new viewer is
                            // attached and laid out.
                            setCurPage(prevPage);

                            addView(pdfViewer);
                            requestLayout();
                        }
                    });
                }
                }
            }
        }).start();
    }

}
