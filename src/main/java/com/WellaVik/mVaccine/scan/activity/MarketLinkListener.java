/*
 * Click handler for a banner. If the BannerItem's link URL contains a decoded marker, it opens the
 * link through CommonUtil.launchMarket; otherwise it uses CommonUtil.launchWebpage, both with the
 * application context.
 */
package com.WellaVik.mVaccine.scan.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.ConstantDecoder;
import com.WellaVik.mVaccine.b2b2c.util.BannerItem;

final class MarketLinkListener implements View.OnClickListener {
	final BackgroundScanActivity activity;
	final BannerItem target;

	MarketLinkListener(BackgroundScanActivity backgroundScanActivity, BannerItem link) {
		activity = backgroundScanActivity;
		target = link;
	}

	@Override
	public void onClick(View view) {
		// This is a plain substring test, so the marker may appear anywhere in the URL to pick the
		// market path.
		if (target.getLinkUrl()
			.contains(ConstantDecoder.decode(""))) {
			CommonUtil.launchMarket(activity.getApplicationContext(), target.getLinkUrl());
		} else {
			CommonUtil.launchWebpage(activity.getApplicationContext(), target.getLinkUrl());
		}
	}
}
