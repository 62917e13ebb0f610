/*
 * Shows a waiting-status board: an image filling the width, with a bold monospace text line
 * layered on top. Once setRefreshInterval starts a Timer, each tick builds a fresh
 * WaitStatusLoader. The loader fetches a status string from the info bar URL on a background
 * thread, then parses it as JSON in onPostExecute to pick the image and the waiting-customer text.
 * The timer, its task and the latest loader live in shared fields, which onDetachedFromWindow
 * cancels and clears so refreshing stops when the view leaves the window.
 */
package kr.co.sellefen.wiseportal.library.template.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.sellefen.wisemobile.common.CommonUtil2;
import kr.co.sellefen.wiseportal.library.common.WMPCommon;
import kr.co.sellefen.wiseportal.library.common.WiseLog;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class InfoBoardView extends FrameLayout {
    public static final String TAG = InfoBoardView.class.getSimpleName();

    /**
     * Kept as a field so setTextXY can change the margins of the same params the text view already
     * uses.
     */
    private FrameLayout.LayoutParams textLayoutParams;

    private ImageView imageView;

    private TextView textView;

    private Context context;

    private Timer refreshTimer;

    private TimerTask refreshTask;

    /**
     * Written on the timer thread at every tick, so it holds only the most recent loader.
     */
    private WaitStatusLoader loadTask;

    public InfoBoardView(Context context) {
        super(context);

        this.context = context;
        initViews(context);
    }

    public InfoBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews(context);
    }

    public InfoBoardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initViews(context);
    }

    /**
     * The text view is added after the image view, so the FrameLayout draws the text on top of the
     * picture.
     */
    private void initViews(Context context) {
        // Image
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView = new ImageView(context);
        imageView.setLayoutParams(params);
        imageView.setAdjustViewBounds(true);

        // Text
        textLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        textView = new TextView(context);
        textView.setLayoutParams(textLayoutParams);
        textView.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);

        // add to FrameLayout layout
        this.addView(imageView);
        this.addView(textView);
    }

    @Override
    protected void onDetachedFromWindow() {
        WiseLog.logDebug(TAG, "call onDetachedFromWindow");
        // Skipped when setRefreshInterval was never called. purge drops cancelled tasks from the
        // timer queue, and cancel(true) lets a fetch that is still running be interrupted.
        if(refreshTimer != null){
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTask.cancel();
            if(loadTask != null){
                loadTask.cancel(true);
            }

            refreshTimer = null;
            refreshTask = null;
            loadTask = null;
        }

        super.onDetachedFromWindow();
    }

    public void setImageDrawable(Context c, int res) {
        // Decodes the resource into a new bitmap on every call.
        imageView.setImageBitmap(BitmapFactory.decodeResource(c.getResources(), res));
    }

    /**
     * Runs the first fetch at once (delay 0), then every interval milliseconds at a fixed rate; a
     * zero or negative interval makes Timer throw IllegalArgumentException. Each call replaces the
     * stored timer, task and loader, and detach cancels only the ones stored.
     */
    public void setRefreshInterval(long interval) {
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {

            @Override
            public void run() {
                loadTask = new WaitStatusLoader();
                loadTask.startLoad();
            }
        };
        refreshTimer.scheduleAtFixedRate(refreshTask, 0, interval);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextSize(float size) {
        // The size is read as scaled pixels, so 14 here follows the user's font scale like 14sp in
        // a layout.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTextXY(int x, int y) {
        // x and y become the left and top margins in pixels; the right and bottom margins are
        // reset to 0.
        textLayoutParams.setMargins(x, y, 0, 0);
        textView.setLayoutParams(textLayoutParams);
        textView.invalidate();
    }

    private class WaitStatusLoader extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... arg0) {
            // Returns the raw response string; onPostExecute treats null as a failed fetch.
            String waitStatus = WMPCommon.fetchSslServerInfo(context, CommonUtil2.getInfobarUrl(context));

            return waitStatus;
        }

        public void startLoad(){
            // From Honeycomb on, execute runs tasks one at a time, so the thread pool executor is
            // used to let fetches run in parallel.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                this.execute();
            }
        }

        @Override
        protected void onPostExecute(String result) {
            try{
                if(result != null){
                    JSONObject json = new JSONObject(result);
                    // getString throws JSONException when a key is missing, which lands in the
                    // catch below and shows the system image.
                    if(json.getString("cdid").equals("04")){
                        int resId = WMPCommon.getResourceIdFromPackage(context.getPackageName(), "drawable", "waiting_system");
                        setImageDrawable(context, resId);
                        textView.setText("");
                    }else{
                        if(json.getString("workTimeYN").equals("Y")){ // 대기고객 현황 표시
                            // Parsing and then printing normalises the count, so "007" shows as 7;
                            // a non-numeric value throws and falls to the catch.
                            String waitCustCnt = String.valueOf(Integer.parseInt(json.getString("waitCustCnt")));

                            textView.setText("대기고객현황 " + waitCustCnt + "명");
                            textView.invalidate();

                            // A cdid other than 01, 02 or 03 here updates the text but keeps
                            // whatever image was shown before.
                            if(json.getString("cdid").equals("01")){ // 좋음
                                int resId = WMPCommon.getResourceIdFromPackage(context.getPackageName(), "drawable", "wating_better");
                                setImageDrawable(context, resId);
                            }else if(json.getString("cdid").equals("02")){ // 양호
                                int resId = WMPCommon.getResourceIdFromPackage(context.getPackageName(), "drawable", "wating_good");
                                setImageDrawable(context, resId);
                            }else if(json.getString("cdid").equals("03")){ // 혼잡
                                int resId = WMPCommon.getResourceIdFromPackage(context.getPackageName(), "drawable", "wating_bad");
                                setImageDrawable(context, resId);
                            }
                        }else{ // 업무시간 종료
                            textView.setText("");

                            int resId = WMPCommon.getResourceIdFromPackage(context.getPackageName(), "drawable", "waiting_end");
                            setImageDrawable(context, resId);
                        }
                    }
                }else{ // 시스템 장애
                    int resId = WMPCommon.getResourceIdFromPackage(context.getPackageName(), "drawable", "waiting_system");
                    setImageDrawable(context, resId);
                    textView.setText("");
                }
            }catch(Exception e){
                // Any parse or lookup failure falls back to the same system image and empty text
                // as a null response.
                WiseLog.logStackTrace(TAG, e);

                int resId = WMPCommon.getResourceIdFromPackage(context.getPackageName(), "drawable", "waiting_system");
                setImageDrawable(context, resId);
                textView.setText("");
            }

            // Redraws the image after every outcome, the error path included.
            imageView.invalidate();
        }

    }
}
