/*
 * Copies a file or a whole directory tree, from app assets or the file system, to a destination
 * path on a background thread and reports back through a CopyCallback. The constructor stores the
 * paths and options. run() fills in the total size if it was given as zero, checks that the source
 * exists, and then copyRecursive walks the tree, handing each file to copyStream. copyStream
 * updates the shared byte counters and reports progress for each 10 KB chunk, and run() ends with
 * either onSuccess or onFailed. When deleteSource is set, each copied source entry that is not an
 * asset is deleted afterwards, so the copy becomes a move.
 */
package app.client.library.addon.file;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.client.android.library.core.utils.IOUtils;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.utils.StorageUtils;
import client.android.library.core.common.MorpheusConfig;

import org.json.JSONObject;

/**
 * 비동기로 파일을 복사한다.
 */
public class AsyncFileCopier extends Thread {
	
	private final String storageType = "INT";
	private final String noErrorType = "";
	private final String noErrorDetail = "";
	private final String insufficientMemoryError = "INSUFFICIENT_MEMORY";
	private Context context = null;
	private CopyCallback callback = null;
	private String sourcePath = "res";
	private String destinationPath = "";
	/**
	 * Sizes are doubles so the percentage division in copyStream is done in floating point.
	 * copiedSize accumulates over every file in the tree, so progress covers the whole job rather
	 * than one file.
	 */
	private double totalSize = 0;
	private double remainingSize = 0;
	private double copiedSize = 0;
	
	private double progressPercent = 0d;
	
	/**
	 * Only the value "YES", in any letter case, lets copyRecursive replace a target file that
	 * already exists.
	 */
	private String overwriteFlag = "";
	private boolean deleteSource = false;
	
	/**
	 * Passed to onSuccess. copyRecursive sets it true only when the top-level source is handled as
	 * a single file, and false as soon as any directory is entered.
	 */
	private boolean isFileCopy = true;

	/**
	 * Constructor
	 * 
	 * @param sourcePath
	 * @param destinationPath
	 * @param totalSize
	 * @param callback
	 */
	public AsyncFileCopier(Context context, String sourcePath, String destinationPath, int totalSize,
			CopyCallback callback, String overwriteFlag, boolean deleteSource) {
		this.context = context;
		this.callback = callback;
		// An empty or blank source reports "FAIL" at once, on the creating thread, and returns
		// before any field is assigned, so the defaults above stay in place.
		if (sourcePath == null || sourcePath.trim().equals("")) {
			Logger2.error("", "Source path is empty!!");
			this.callback.onFailed("FAIL", null);
			return;
		}

		if (destinationPath == null) {
			Logger2.error("", "Target path is empty!!");
			this.callback.onFailed("FAIL", null);
		}

		this.sourcePath = sourcePath;
		this.destinationPath = destinationPath;
		this.totalSize = totalSize;
		this.overwriteFlag = overwriteFlag;

		this.deleteSource = deleteSource;
	}

	/**
	 * Its methods are called from run(), so they run on the copier thread when it is started with
	 * start(). Only the constructor's early onFailed calls run on the creating thread.
	 */
	public abstract static class CopyCallback {
		public abstract void onSuccess(boolean isFileCopy);

		public abstract void onFailed(String errorType, Exception e);

		/**
		 * nWriteBytes is the size of the latest chunk, not a running total. copyRecursive also
		 * reports with 0 written bytes each time it enters a path.
		 */
		public abstract void onProgress(String strSrcFullPath, String strTargetPath, int nTotalFileSize,
				int nWriteBytes, int nLeftBytes, int nCurrnetPercent);
	}

	/**
	 * 버퍼를 이용한 스트림 복사
	 * 
	 * @param in
	 * @param path
	 * @param targetPath
	 */
	private void copyStream(InputStream in, String path, String targetPath) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(in);
		FileOutputStream fos = new FileOutputStream(targetPath);
		BufferedOutputStream bos = new BufferedOutputStream(fos);

		int bufSize = 10 * 1024;
		byte[] buf = new byte[bufSize];
		int readSize = 0;
		while ((readSize = bis.read(buf, 0, bufSize)) != -1) {
			bos.write(buf, 0, readSize);
			copiedSize += readSize;
			remainingSize = totalSize - copiedSize;
			// Example: with totalSize 40960, a first read of 10240 bytes gives remainingSize 30720
			// and 25 percent. The clamp covers a totalSize smaller than the bytes actually copied.
			// With totalSize 0 the double division gives Infinity, which the clamp also turns into
			// 100.
			progressPercent = (copiedSize / totalSize) * 100;
			if (progressPercent > 100)
				progressPercent = 100;
			if (callback != null) {
				callback.onProgress(path, targetPath, (int) totalSize, readSize, (int) remainingSize,
						(int) progressPercent);
			}
		}
		bos.flush();
		bos.close();
		bis.close();
	}

	/**
	 * 폴더 이하의 파일들을 재귀적으로 scan 해서 복사한다.
	 * 
	 * @param path
	 * @param targetPath
	 * @throws IOException
	 */
	private void copyRecursive(String path, String targetPath) throws IOException {
		final String streamFromDirLog = "source : " + path + ", destination : " + targetPath;

		String[] files = null;

		// Asset paths are listed through the asset helper and other paths through the file system.
		if (IOUtils.isAssetPath(path)) {
			files = IOUtils.listAssets(context, path);
		} else {
			files = IOUtils.listDirectory(path);
		}

		if (callback != null) {
			callback.onProgress(path, targetPath, (int) totalSize, 0, (int) remainingSize, (int) progressPercent);
		}

		// A null listing is treated as a single file to copy. Anything else is a directory whose
		// entries are copied one by one.
		if (files == null)
		{
			isFileCopy = path.equals(sourcePath);

			// With overwrite off, an existing target is left untouched and the method returns
			// early. The deleteSource step below is then skipped, so that source is kept even in
			// move mode.
			if (!overwriteFlag.equalsIgnoreCase("YES") && (new File(targetPath)).exists()) {
				LogUtil.logIfDebugEnabled(targetPath + " is Exist !!!");
				return;
			}

			InputStream in = null;
			if (IOUtils.isAssetPath(path)) {
				in = IOUtils.openAssetStream(context, path);
			} else {
				final String getStreamFromFileLog = "source getStreamFromFile: " + path;
				in = IOUtils.openFileStream(path);
			}

			if (in != null) {
				copyStream(in, path, targetPath);
				LogUtil.logIfDebugEnabled(targetPath + " is copied !!!");
			} else {
				// A null stream becomes an IOException, which run() catches and reports through
				// onFailed.
				throw new IOException(path + " is not readable !!!");
			}
		} else {
			isFileCopy = false;
			(new File(targetPath)).mkdirs();
			for (String file : files) {
				copyRecursive(path + File.separator + file, targetPath + File.separator + file);
			}
		}

		// Deletion runs after the recursive calls, so a directory's contents are removed before
		// the directory itself. File.delete does not remove a non-empty directory.
		if (deleteSource) // MOVE
		{
			if (!IOUtils.isAssetPath(path))
				(new File(path)).delete();

			LogUtil.logIfDebugEnabled(IOUtils.isAssetPath(path) ? path + " is Asset ! it cannot delete !!" : path
					+ " is deleted !!!");

		}

	}

	@Override
	public void run() {
		Boolean result = true;
		Exception exception = null;
		String errorType = noErrorType;

		// A zero totalSize is replaced by the measured size of the asset or file tree, which
		// copyStream's percentages depend on.
		if (totalSize == 0)
			totalSize = IOUtils.isAssetPath(sourcePath) ? IOUtils.getAssetSize(context, sourcePath) : IOUtils
					.getSize(sourcePath);

		Logger2.info("AsyncCopyManager", "nTotalFileSize: " + this.totalSize);

		try {
			long availIntSize = StorageUtils.getDataAvailableBytes();
			Logger2.info("AsyncCopyManager", "availIntSize: " + availIntSize);

			long availExtSize = StorageUtils.getExternalAvailableBytes();
			Logger2.info("AsyncCopyManager", "availExtSize: " + availExtSize);

			// The destination is matched by prefix against the internal directory, then the
			// configured external directory, then the device external storage directory. A branch
			// matches only when available bytes exceed 1.5 times totalSize; for example, a 100 MB
			// copy needs more than 150 MB free.
			if (destinationPath.startsWith(MorpheusConfig.getInstance().getInternalDir())
					&& availIntSize > 1.5 * totalSize) {
				errorType = noErrorType;
			} else if (destinationPath.startsWith(MorpheusConfig.getInstance().getExternalDir())
					&& availExtSize > 1.5 * totalSize) {
				if (StorageUtils.isSdMounted()) {
					errorType = noErrorType;
				}
			} else if ((destinationPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()) || destinationPath
					.startsWith(Environment.getExternalStorageDirectory().getCanonicalPath()))
					&& availExtSize > 1.5 * totalSize) {
				if (StorageUtils.isSdMounted()) {
					errorType = noErrorType;
				}
			} else {
				errorType = noErrorType;
			}

			Logger2.info("AsyncCopyManager", "errorType: " + errorType);
			// For assets, existence means the "status" field of the JSON from getAssetInfo equals
			// "SUCCESS". For files, it is a plain File.exists check.
			boolean sourceExists = IOUtils.isAssetPath(sourcePath)
					? "SUCCESS".equals(new JSONObject(IOUtils.getAssetInfo(context, sourcePath)).optString("status"))
					: (new File(sourcePath)).exists();
			// A missing source sets result to false without an exception, so onFailed then
			// receives a null Exception.
			if (errorType.equalsIgnoreCase(noErrorType) && sourceExists)
				copyRecursive(sourcePath, destinationPath);
			else
				result = false;

		} catch (Exception e) {
			// Any exception from sizing, the storage checks, JSON parsing or the copy itself ends
			// the job as a failure, and that exception is passed to onFailed.
			result = false;
			e.printStackTrace();
			exception = e;
		}

		if (callback != null) {
			final String setSuccessAndMessageLog = result + "";
			if (result) {
				// isFileCopy tells the callback whether a single file or a directory tree was
				// copied.
				callback.onSuccess(isFileCopy);
			} else {
				try {
					// Waits 100 ms before reporting the failure. An interruption during the wait
					// is ignored.
					Thread.sleep(100);
				} catch (Exception e) {
				}

				callback.onFailed(errorType, exception);
			}
		}
	}
}
