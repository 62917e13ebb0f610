/*
 * The dialog's OK button dismisses the dialog, then sets result 1200 on the ScanStatusHandler's
 * activity and finishes it.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class ResultOkListener implements DialogInterface.OnClickListener {
    
    ResultOkListener(ScanStatusHandler scanStatusHandler) {
        
        handler = scanStatusHandler;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface,
                              final int whichButton) {
        dialogInterface.dismiss();
        // The result is set before finish() so that the caller of the activity receives it.
        handler.activity.setResult(1200);
        handler.activity.finish();
    }
    final ScanStatusHandler handler;
}
