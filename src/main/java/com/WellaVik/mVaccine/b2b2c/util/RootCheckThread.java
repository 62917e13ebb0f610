package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.Intent;

import com.WellaVik.mVaccine.scan.Config;
import com.WellaVik.mVaccine.scan.activity.BgRtCheck;

import java.util.Timer;

// Periodic real-time root check: checks every delay, loopCount times (0 = until stopped), and opens
// the BgRtCheck alert when rooted; code 93 and the trace share one hidden key, so it reads code 0.
public final class RootCheckThread extends Thread {
    private final Context context;
    private final boolean realtime;
    private int loopCount = 0;
    private long delayMs = 60000;
    private Timer timer;
    private volatile boolean running = true;

    public RootCheckThread(Context context, boolean realtime) {
        this.context = context;
        this.realtime = realtime;
    }

    // String-hiding helper: the hidden values were emptied, so it hands back the text it is given.
    public static String xorDecode(String s) {
        return s;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void setDelayMs(long delayMs) {
        this.delayMs = delayMs;
    }

    // stops the checking after the given time
    public synchronized void setTimerTime(long delay) {
        cancelTimer();
        timer = new Timer();
        timer.schedule(new RootCheckTask(this), delay);
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void stopChecking() {
        running = false;
        interrupt();
    }

    @Override
    public void run() {
        int count = 0;
        while (running && (loopCount <= 0 || count < loopCount)) {
            count++;
            String result = CommonUtil.checkRooting(context, realtime);
            if (isRooted(result)) {
                Intent intent = new Intent(context, BgRtCheck.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(Config.decode(""), 93);
                intent.putExtra(Config.decode(""), result);
                context.startActivity(intent);
                break;
            }
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    // "0" (or nothing) is a clean device, as the scanner's checkRooting answers
    static boolean isRooted(String result) {
        return result != null && result.length() > 0 && !result.equals("0");
    }
}
