/*
 * Wraps a native scanner that runs root checks, package and file scans and database reloads. One
 * ReentrantLock per instance serializes most native calls; the root checks wait at most 60 seconds
 * for it and otherwise return their initial result. The constructor gives the native side its
 * database and files paths. If that first call fails to link, it loads the library from
 * SmartMedic.libraryPath and retries once. During scans, native code calls back into callbackEvent
 * and callbackElfCheckList, which forward to Callback or append to the static ElfCheckFile. The
 * cancelled flag, cleared by checkAll and set by setCancelled, makes callbackEvent drop events.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import com.dalleria.mvaccine.crypto.MessageDecoderA;
import com.dalleria.mvaccine.crypto.MontgomeryModulus;
import com.solrelia.smartmedic.SmartMedic;
import com.solrelia.smartmedic.VLog;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public final class SmartMedicJni {
	/**
	 * Set true only by a successful System.load in loadLibrary; the constructor clears it when
	 * linking fails.
	 */
	public static boolean loaded = false;

	/**
	 * Static, so every new instance replaces the builder; callbackElfCheckList appends to
	 * whichever builder is current.
	 */
	public static StringBuilder ElfCheckFile = null;

	/**
	 * Passed with rooting_DelayExit as the first two options to nativeOptionSetup before each
	 * checkRootAndPackage scan.
	 */
	public static int checkSUFile = 0;
	public static int rooting_DelayExit = 0;

	public static int CB_START = 0;
	public static int CB_FILE_START = 1;
	public static int CB_FILE_END = 2;
	public static int CB_END = 3;

	Callback callback;
	Context context;
	private ReentrantLock lock = new ReentrantLock();

	boolean cancelled = false;
	boolean flag;

	public static SmartMedicJni smartMedicJni;

	public SmartMedicJni(Context context, Callback callback) {
		// Delegates to the four-argument constructor, then replaces ElfCheckFile a second time.
		this(context, callback, "", "");
		ElfCheckFile = new StringBuilder(MontgomeryModulus.xorDecode(""));
	}

	public SmartMedicJni(Context context, Callback callback, String siteId, String siteDir) {
		this.context = context;
		this.callback = callback;
		ElfCheckFile = new StringBuilder(MessageDecoderA.unscramble(""));
		String dbPath, filesPath;

		if (SmartMedic.debugMode) {
			dbPath = context.getFilesDir().getAbsolutePath() + MontgomeryModulus.xorDecode("");
		}
		else {
			dbPath = context.getFilesDir().getAbsolutePath() + "";
		}

		filesPath = context.getFilesDir().getAbsolutePath() + "";

		lock.lock();
		try {
			// An unlinked native method throws UnsatisfiedLinkError. The library is then loaded
			// from the recorded path, if any, and the call is retried once; a second failure
			// leaves loaded false.
			nativeSetDbPathReload(context, dbPath, filesPath);
		} catch (UnsatisfiedLinkError e) {
VLog.log(null, e.getMessage());
			loaded = false;
			if(SmartMedic.libraryPath.length() > 0)
				loadLibrary(SmartMedic.libraryPath);

			try {
				nativeSetDbPathReload(context, dbPath, filesPath);
			} catch (UnsatisfiedLinkError err) {
VLog.log(null, e.getMessage());
				loaded = false;
			}
		}
		lock.unlock();
	}

	// 지정한 경로의 네이티브 라이브러리를 로드합니다. 실패하면 false를 반환합니다.
	public static boolean loadLibrary(String path) {
		// Returns false on either Exception or UnsatisfiedLinkError; SmartMedic.libraryPath is
		// updated only after a successful load.
		boolean isSuccess = true;

		try {
			System.load(path);
			loaded = true;
			SmartMedic.libraryPath = path;

			VLog.log(MontgomeryModulus.xorDecode(""),
					MessageDecoderA.unscramble(""));
		} catch (Exception e) {
			VLog.log(MontgomeryModulus.xorDecode(""), e.getMessage());
			isSuccess = false;
		} catch (UnsatisfiedLinkError e) {
			VLog.log(MessageDecoderA.unscramble(""), e.getMessage());
			isSuccess = false;
		}

		return isSuccess;
	}

	public static native byte[] getMasterKey();

	public static native byte[] getKeyedHash(byte[] iv, byte[] key);

	native void nativeSetDbPathReload(Context context, String dbPath, String filesPath);

	public String checkRoot() {
		String result = MessageDecoderA.unscramble("");
		try {
			// On timeout the native check is skipped and the initial result is returned.
			if (!lock.tryLock(60000, TimeUnit.MILLISECONDS)) {
				return result;
			}
		} catch (InterruptedException e) {}

		try {
			// Exceptions from the native call are swallowed, so the initial result is returned;
			// finally releases the lock.
			result = nativeCheckRoot();
		} catch (Exception e) {
		} finally {
			lock.unlock();
		}

		return result;
	}
    native String nativeCheckRoot();

    public void setCancelled() {
        cancelled = true;
    }

	public String checkRootInfo(Context context, boolean checkSoFile) {
		String result = MessageDecoderA.unscramble("");
		try {
			if (!lock.tryLock(60000, TimeUnit.MILLISECONDS)) {
				return result;
			}
		} catch (InterruptedException e) {}

    	try {
    		result = nativeCheckRoot1(context, checkSoFile);
    	} catch(Exception e) {
    	} finally {
            lock.unlock();
        }
		return result;
	}
	native String nativeCheckRoot1(Context context, boolean checkSoFile);

	public String checkRootAndPackage(Context context, boolean checkSoFile, String[] scanPackageList) {
		String result = MontgomeryModulus.xorDecode("");
        try {
            if (!lock.tryLock(60000, TimeUnit.MILLISECONDS)) {
                return result;
            }
        } catch (InterruptedException e) {
        }
        try {
            // The options are set under the same lock just before the scan, so the scan sees the
            // current static values.
            nativeOptionSetup(context, checkSUFile, rooting_DelayExit, 0);
            result = nativeCheckRootAndReturnPackage(context, checkSoFile, scanPackageList);
        } catch(UnsatisfiedLinkError e) {
			try {
            	result = nativeCheckRoot1(context, checkSoFile);
			} catch(UnsatisfiedLinkError err) {
			}
        } finally {
            lock.unlock();
        }
		return result;
	}

	native String nativeCheckRootAndReturnPackage(Context context, boolean checkSoFile, String[] scanPackageList);

	public String checkFilePath(String packageName, String path) {
		// Runs without the lock, unlike the other checks.
		return nativeCheckFilePath(context, packageName, path);
	}

	native String nativeCheckFilePath(Context context, String packageName, String path);

	public void checkAll() {
		checkAll(false);
	}

	public void checkAll(boolean file) {
    	// Clears any earlier cancellation so this scan's events reach the callback;
    	// nativeCheckAll's return value is discarded.
    	cancelled = false;
    	lock.lock();
		try {
			nativeCheckAll(context, file, false);
		} catch(Exception e) {
		} finally {
			lock.unlock();
		}
	}
	
	public void checkAll(boolean file, boolean delayedHook) {
    	cancelled = false;
    	lock.lock();
		try {
			// Only UnsatisfiedLinkError is caught here, unlike the one-argument overload, which
			// catches Exception.
			nativeCheckAll(context, file, delayedHook);
		} catch(UnsatisfiedLinkError e) {}
		lock.unlock();
	}

	native int nativeCheckAll(Context context, boolean file, boolean delayedHook);

	native void nativeReload();

	public String checkFile(String path) {
		// Waits for the lock without a timeout, unlike the root checks.
		lock.lock();
		String result = "";
		try {
			result = nativeCheckFile(context, path);
		} catch(UnsatisfiedLinkError e) {
		}
		lock.unlock();
		
		return result;
	}

	native String nativeCheckFile(Context context, String path);
	native void nativeOptionSetup(Context context, int opt1, int opt2, int opt3);
	native void nativeCheckCancel(Context context);

    public void reload() { try{nativeReload();}catch(UnsatisfiedLinkError e){} }
    /**
     * reload runs without the lock; lastDbLog holds it and returns an empty result when the native
     * method is not linked.
     */
    public String lastDbLog() { String r="";lock.lock();try{r=nativeLastDbLog();}catch(UnsatisfiedLinkError e){} lock.unlock(); return r;}
    native String nativeLastDbLog();

    /**
     * Returns 0 without forwarding once cancelled, otherwise forwards the event and returns 1.
     */
    public int callbackEvent(int i, int event, String target) {
    	if(cancelled)
    		return 0;
    		
    	callback.onEvent(event, target);
    	    		    	
    	return 1;
    }

    public int callbackElfCheckList(String strfile) {

		// Appends a prefix and the file name to the current static builder; always returns 1.
		ElfCheckFile.append(new StringBuilder(MessageDecoderA.unscramble("")).append(strfile).toString());
		return 1;
    }

	/**
	 * Takes no lock, so it can run while a scan holds it; it does not set the cancelled flag,
	 * which setCancelled sets.
	 */
	public void cancelScan() {
		try {
			nativeCheckCancel(context);
		} catch(UnsatisfiedLinkError e){}

	}
	
	public void cancelCheck(){

		try {
			nativeCheckCancel(context);
		} catch(UnsatisfiedLinkError e){}

	}

    /**
     * Only onEvent is invoked in this class.
     */
    public interface Callback {
    	public void onEvent(int status, String target);
		public void onStatus(int status, String message);
    }
}
