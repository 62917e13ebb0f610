/*
 * A TimerTask that, when the timer fires, stops the rooting check thread through CommonUtil, first
 * calling two debug helpers when Global.debug is set.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import java.util.TimerTask;

final class RootCheckTask extends TimerTask {

    final RootCheckThread rootCheckThread;

    RootCheckTask (RootCheckThread rootCheckThread) {
        this.rootCheckThread = rootCheckThread;
    }

    @Override public void run () {
        try {
            if ( Global.debug ) {
                DeviceIdStore.clear ( "" );
                DebugPrinter.print ( "" );
            }
            CommonUtil.stopRootingCheckThread ();
        } catch ( Exception e ) {
            e.printStackTrace ();
        }
    }
}
