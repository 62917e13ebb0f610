/*
 * Dialog button handler that closes the dialog, then sets result 1200 on the BgRtCheck activity
 * and finishes it.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.content.DialogInterface;

final class RealtimeCheckCloseListener implements DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
        realtimeCheck.setResult(1200);
        realtimeCheck.finish();
    }

	/**
	 * Assigned once in the constructor and only read in onClick.
	 */
	final BgRtCheck realtimeCheck;
    
    RealtimeCheckCloseListener(BgRtCheck bgRtCheck)
    {
        realtimeCheck = bgRtCheck;

    }
}
