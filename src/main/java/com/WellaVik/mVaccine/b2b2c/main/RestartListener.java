/*
 * Click handler that first clears the app's data directory and then restarts the app. The order
 * matters because restartApp ends the process, so nothing after it runs.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class RestartListener implements View.OnClickListener {

    final MainActivity activity;

    RestartListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.clearAppData();
        activity.restartApp();
    }
}
