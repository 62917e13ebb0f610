package com.WellaVik.mVaccine.scan.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.ConstantDecoder;
import com.WellaVik.mVaccine.b2b2c.util.DebugPrinter;

final class MarketLinkListener implements View.OnClickListener {
	final BackgroundScanActivity activity;
	final DebugPrinter target;

	MarketLinkListener(BackgroundScanActivity backgroundScanActivity, DebugPrinter link) {
		activity = backgroundScanActivity;
		target = link;
	}

	@Override
	public void onClick(View view) {
		if (target.getUrl()
			.contains(ConstantDecoder.decode(""))) {
			CommonUtil.launchMarket(activity.getApplicationContext(), target.getUrl());
		} else {
			CommonUtil.launchWebpage(activity.getApplicationContext(), target.getUrl());
		}
	}
}
