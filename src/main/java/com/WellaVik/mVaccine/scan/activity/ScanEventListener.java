/*
 * Receives scanning-engine callbacks through OnScanListener and turns them into state on the
 * ScanActivity plus handler messages. onScanBegin resets counters and may start a new result list.
 * onAppFound and onScanScored count progress and record findings. onFileScanned clears the pending
 * flag and may post message 97 before advancing the scanner, and onScanDone posts message 2.
 * lastTarget is set only by onScanBegin and is read without a null check in onFileScanned, so
 * onScanBegin must run first.
 */
package com.WellaVik.mVaccine.scan.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.ConstantDecoder;
import com.WellaVik.mVaccine.b2b2c.util.DebugPrinter;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.solrelia.smartmedic.OnScanListener;
import com.solrelia.smartmedic.VLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class ScanEventListener implements OnScanListener {
	/**
	 * Tag from the latest onScanBegin; null before the first one.
	 */
	String lastTarget;
	final ScanActivity activity;

	ScanEventListener(ScanActivity scanActivity) {
		activity = scanActivity;
	}

	@Override
	public void onFileScanned(String identifierMap) {
		// debug messages are built but not written anywhere
		if (Global.debug) {
			StringBuilder logStart = new StringBuilder();
			logStart.insert(0, DebugPrinter.decode("")).append(identifierMap).toString();
		}

		if (Global.debug) {
			StringBuilder startTime = new StringBuilder();
			startTime.insert(0, ConstantDecoder.decode("")).append(System.currentTimeMillis()).toString();
		}

		// onScanBegin sets this flag and this method clears it, so it is true only between those
		// two callbacks.
		activity.scanPending = false;
		StringBuilder scanTag = new StringBuilder();
		VLog.log(ScanActivity.logTag, scanTag.insert(0, DebugPrinter.decode("")).append(activity.retryFlag)
			.append(ConstantDecoder.decode("")).append(lastTarget).toString());

		// Message 97 is sent only when retryFlag is off. The ternary then tests stopAfterScan for
		// one tag value and a second tag comparison for any other.
		if (!activity.retryFlag && (lastTarget.equals("") ? !activity.stopAfterScan : lastTarget.equals(""))) {
			activity.handler.sendEmptyMessage(97);
		}

		// The scanner advances on every file callback, whether or not message 97 was posted.
		activity.scanner.advance();
	}

	@Override
	public void onScanScored(String tag, float offset) {
		// appSourcePath and progressValue change on every call, whatever the score.
		activity.appSourcePath = tag;
		activity.progressValue = activity.progressValue + 1;
		// Only scores above 41 count as findings. For example, 41.5 raises progressNum by one,
		// while exactly 41.0 does not.
		if (offset > 41.0f) {
			activity.progressNum = activity.progressNum + 1;
			// A tag that is already a key in extraData, as onAppFound stores it, is counted but
			// not added to the list again.
			boolean isDetected = activity.extraData != null && activity.extraData.containsKey(tag);
			if (!isDetected) {
				Map scoreData = new HashMap();

				scoreData.put(ConstantDecoder.decode(""), "");
				scoreData.put(DebugPrinter.decode(""), tag);
				scoreData.put(ConstantDecoder.decode(""), String.valueOf(offset));
				scoreData.put(DebugPrinter.decode(""), ConstantDecoder.decode(""));
				// The map passes through loadBaseInfo before it is queued.
				activity.loadBaseInfo(scoreData);
				activity.pendingItems.add(scoreData);
				// The whole pendingItems list, not just this map, is passed to localMapWritetoFile
				// on each new finding.
				CommonUtil.localMapWritetoFile(activity.getApplicationContext(), activity.pendingItems, activity.scanSource, false);
			}
		}

		// Message 1 goes out for every scored callback, including scores below the threshold.
		activity.handler.sendEmptyMessage(1);
	}

	@Override
	public void onScanBegin(String tag, int total) {
		if (Global.debug) {
			StringBuilder scanName = new StringBuilder();
			scanName.insert(0, DebugPrinter.decode("")).append(tag).append(ConstantDecoder.decode("")).append(total)
				.append(DebugPrinter.decode("")).toString();
		}

		// Counters restart at zero for each pass begun here, and progressMax takes the engine's
		// total.
		activity.scanPending = true;
		activity.retryFlag = false;
		lastTarget = tag;
		activity.progressMax = total;
		activity.progressValue = 0;
		activity.progressNum = 0;
		activity.retryCount = 0;
		activity.appSourcePath = null;

		// For the first tag case, the result list and extraData are replaced with empty ones and
		// message 0 is posted; the early return skips the second check.
		if (tag.equals("")) {
			activity.pendingItems = new ArrayList();
			activity.extraData = new HashMap();
			activity.handler.sendEmptyMessage(0);
			return;
		}

		// The second tag case keeps existing results, creates the list only if none exists yet,
		// then posts message 1.
		if (tag.equals("")) {
			if (activity.pendingItems == null) {
				activity.pendingItems = new ArrayList();
			}

			activity.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onAppFound(String appSource, String status) {
		// Progress moves before the filters below, so skipped system apps still count toward
		// progressValue.
		activity.appSourcePath = appSource;
		activity.progressValue = activity.progressValue + 1;

		// isSystemApp runs before the null check, so it receives appSource even when that is null.
		if (CommonUtil.isSystemApp(activity.getApplicationContext().getPackageManager(), appSource)) {
			return;
		} else if (appSource == null && status == null) {
			return;
		}

		StringBuilder appVendorTag = new StringBuilder();
		VLog.log(ScanActivity.logTag, appVendorTag.insert(0, ConstantDecoder.decode("")).append(appSource).append(DebugPrinter.decode(
			"")).append(status).append(ConstantDecoder.decode("")).toString());
		// A non-empty status marks a detection and raises progressNum. A status that contains a
		// decoded marker also raises retryCount and has a decoded substring removed before it is
		// stored.
		if (status.length() > 0) {
			activity.progressNum = activity.progressNum + 1;
			if (status.contains(DebugPrinter.decode(""))) {
				activity.retryCount = activity.retryCount + 1;
				status = status.replace(ConstantDecoder.decode(""), "");
			}

			// checkVList guards insertVList, so an app already in the database is not inserted
			// again.
			if (!ScanActivity.dbManager.checkVList(appSource)) {
				ScanActivity.dbManager.insertVList("", appSource, status, DebugPrinter.decode(""));
			}

			// extraData is still null if no onScanBegin created it, so it is made here on demand.
			if (activity.extraData == null) {
				activity.extraData = new HashMap();
			}

			// The package name is stored as both key and value; onScanScored uses the key to skip
			// apps already reported.
			activity.extraData.put(appSource, appSource);
		}

		activity.handler.sendEmptyMessage(0);
	}

	@Override
	public void onScanDone(boolean flag) {
		// The flag argument is not used; message 2 is posted either way.
		activity.handler.sendEmptyMessage(2);
	}
}
