package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class VersionButtonListener implements View.OnClickListener {
    final MainActivity activity;

    VersionButtonListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        activity.getVersion();
    }
}
