/*
 * Sends a view click straight to ResultLogActivity.cureApp on the activity given at construction.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.view.View;

final class CureAppClickListener implements View.OnClickListener {

    final ResultLogActivity activity;

    CureAppClickListener(ResultLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.cureApp();
    }
}
