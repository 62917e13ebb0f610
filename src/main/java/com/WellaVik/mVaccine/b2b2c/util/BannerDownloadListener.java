/*
 * Receives downloaded banner images by banner id and accepts requests to start banner downloads.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import java.util.List;

public interface BannerDownloadListener {
	void onSetBannerImage ( String bannerId , List imgs );

	void onExeBannerDownloadAsyncTask ( String bannerId , String imgUrls );

	void onExeBannerDownloadAsyncTask ( String bannerId , String[] imgUrls );
}
