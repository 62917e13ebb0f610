/*
 * Receives location updates and keeps the most useful fix in currentLocation. Each update is
 * compared with the current fix by age first and by accuracy and provider second. When the new fix
 * is rejected, previousLocation takes the current fix instead.
 */
package kr.co.sellefen.wiseportal.library.common;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

public class GpsLocationListener implements LocationListener
{
	Location previousLocation;

	Location currentLocation;

	public GpsLocationListener() {
	}

	/**
	 * A fix more than 60 s newer always wins and one more than 60 s older always loses. Otherwise
	 * a smaller accuracy radius wins, or a newer fix that is no less accurate. A newer fix from
	 * the same provider also wins if it is at most 200 m less accurate; e.g. 30 s newer but 250 m
	 * worse gives false.
	 */
	private boolean isBetterLocation(Location location, Location currentBestLocation)
	{
		if (currentBestLocation == null)
		{
			return true;
		}

		long timeDelta = location.getTime() - currentBestLocation.getTime();
		final boolean isSignificantlyNewer = timeDelta > 1000 * 60;
		final boolean isSignificantlyOlder = timeDelta < -(1000 * 60);
		final boolean isNewer = timeDelta > 0;

		if (isSignificantlyNewer)
		{
			return true;

		}
		else if (isSignificantlyOlder)
		{
			return false;
		}

		int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
		final boolean isLessAccurate = accuracyDelta > 0;
		final boolean isMoreAccurate = accuracyDelta < 0;
		final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

		final boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

		if (isMoreAccurate)
		{
			return true;

		}
		else if (isNewer && !isLessAccurate)
		{
			return true;

		}
		else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider)
		{
			return true;
		}
		return false;
	}

	/**
	 * Null-safe equality: two null providers count as the same.
	 */
	private boolean isSameProvider(String provider1, String provider2)
	{
		if (provider1 == null)
		{
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	public void onLocationChanged(Location location)
	{
		// isBetterLocation has no side effects, so logging it and then testing it gives the same
		// answer.
		WiseLog.logInfo("wisemobile [ GpsLocationListener ] class", "onLocationChanged() => location changed = " + isBetterLocation(location, currentLocation));
		if (isBetterLocation(location, currentLocation))
		{
			currentLocation = location;
		}
		else
		{
			previousLocation = currentLocation;
		}
		WiseLog.logVerbose("wisemobile [ GpsLocationListener ] class", "LocationListener onLocationChanged()");
	}

	public void onProviderDisabled(String provider)
	{
		WiseLog.logVerbose("wisemobile [ GpsLocationListener ] class", "LocationListener onProviderDisabled()");
	}

	public void onProviderEnabled(String provider)
	{
		WiseLog.logVerbose("wisemobile [ GpsLocationListener ] class", "LocationListener onProviderEnabled()");
	}

	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		WiseLog.logVerbose("wisemobile [ GpsLocationListener ] class", "LocationListener onStatusChanged()");
	}
}
