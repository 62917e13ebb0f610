/*
 * Runs the ScanActivity's scanner on this worker thread, so the scan does not block the UI thread;
 * nothing happens if the scanner is null.
 */
package com.WellaVik.mVaccine.scan.activity;

import com.WellaVik.mVaccine.b2b2c.util.DebugPrinter;
import com.WellaVik.mVaccine.b2b2c.util.Global;

final class ScanThread extends Thread {
    
    ScanThread(ScanActivity scanActivity) {
        
        
        activity = scanActivity;
    }

    @Override
    public final void run() {
        
        if (activity.scanner != null) {
            
            activity.scanner.scan();

            
            // The print only happens when Global.debug is set, after scan() has returned.
            if (Global.debug) {
                String tag = ScanActivity.logTag;
                DebugPrinter.print("");
            }
        }
    }

    final ScanActivity activity;
}
