/*
 * Copies the app's bundled assets under "res" into a per-package folder on external storage and
 * reports byte progress to a listener. prepareStorage checks free space, sets destDir and starts
 * the copy. copyAssets creates the root folder, copyAssetDir walks the asset tree recursively, and
 * copyStream writes each file in 10 KB chunks. The copy methods depend on destDir, which only
 * prepareStorage sets. The byte counters are shared across every file, so progress covers the
 * whole tree rather than one file.
 */
package mobile.client.android.library.core.managers;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import app.client.android.library.core.utils.CoreUtils;
import app.client.android.library.core.utils.StorageUtils;

public class AssetCopier
{
	public static abstract class CopyListener
	{
		public abstract void onPreparingSuccess();

		public abstract void onPrepareFailed(String msg);

		public abstract void onProgress(float requiredSize, float remainedSize, float copiedSize, float progress, String msg);
	}

	private Context context = null;
	private CopyListener listener = null;

	private String destDir = null;

	private String basePath = null;

	/**
	 * Floats, so the division in copyStream keeps fractions; copied only grows and is never reset
	 * in this class.
	 */
	private float requiredSize = 0;
	private float remained = 0;
	private float copied = 0;
	private float progress = 0;

	public AssetCopier(Context context, long requiredSize, CopyListener listener)
	{
		// Starts and ends with a slash so asset paths can be appended directly, e.g. package
		// "com.x" gives "/Android/data/com.x/files/".
		basePath = "/Android/data/" + context.getPackageName() + "/files/";
		this.requiredSize = requiredSize;
		this.context = context;
		this.listener = listener;
	}

	private final String internalLabel = "INT";
	private final String externalLabel = "EXT";
	private final String externalUnavailableCode = "EXT_MEM_NOT_AVAIL";
	private final String insufficientMemoryCode = "INSUFFICIENT_MEMORY";
	private final String originalResourceFile = "OrgResFile.ogg";

	public void prepareStorage()
	{
		String storageLocation = internalLabel;
		Boolean result = true;
		try
		{
			long internalAvailable = StorageUtils.getDataAvailableBytes();
			long externalAvailable = StorageUtils.getExternalAvailableBytes();

			// Needs external free space above 1.5 times requiredSize plus a mounted card, e.g.
			// requiredSize 100 MB needs more than 150 MB free.
			if(externalAvailable > (requiredSize * 1.5) && StorageUtils.isSdMounted())
			{
				storageLocation = externalLabel;
				destDir = Environment.getExternalStorageDirectory().getAbsolutePath() + basePath;
				copyAssets("res");
			}
			else
			{
				result = false;
			}
		}
		catch(Exception e)
		{
			// A failure while copying lands here as well, so it gets the same INSUFFICIENT_MEMORY
			// code as a lack of space.
			result = false;
		}

		if(listener != null)
		{
			if(result)
			{
				// The location is stored only after a successful copy; on this path it is always
				// the external label.
				CoreUtils.putAppPref("CF_DEFAULT_DOCUMENT_LOCATION", storageLocation, context);

				listener.onPreparingSuccess();
			}
			else
			{
				try
				{
					Thread.sleep(100);
				}
				catch(Exception e)
				{

				}

				listener.onPrepareFailed(insufficientMemoryCode);
			}
		}
	}

	private void copyAssetDir(String filePath) throws IOException
	{
		AssetManager am = context.getAssets();
		String names[] = am.list(filePath);
		for(String convertPath : names)
		{
			String assetsSourcePath = filePath + File.separator + convertPath;
			// names with a dot are copied as files, the rest are walked as directories
			if(convertPath.contains("."))
			{
				InputStream inputStream = am.open(assetsSourcePath, AssetManager.ACCESS_STREAMING);
				// copyStream closes the asset stream in its finally block.
				copyStream(inputStream, assetsSourcePath);
			}
			else
			{
				// A single-level mkdir is enough because each parent already exists: the root
				// comes from copyAssets and deeper levels come from earlier recursion.
				File file = new File(destDir + assetsSourcePath);
				file.mkdir();

				copyAssetDir(assetsSourcePath);
			}
		}
	}

	private void copyAssets(String filePath) throws IOException
	{
		File file = new File(destDir + filePath);
		file.mkdirs();
		copyAssetDir(filePath);

		if(listener != null)
		{
			// Always reports 100% with zero remaining, whatever byte count was actually copied.
			listener.onProgress(requiredSize, 0, requiredSize, 100, CoreUtils.getStringResource(context, "mp_resource_copy_is_completed"));
		}

	}

	private void copyStream(InputStream inputStream, String filename) throws IOException
	{
		BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
		BufferedOutputStream bufferedOutputStream = null;
		try
		{
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(destDir + filename));

			byte[] buffer = new byte[10 * 1024];
			int byteCount = 0;
			while((byteCount = bufferedInputStream.read(buffer, 0, 10 * 1024)) != -1)
			{
				bufferedOutputStream.write(buffer, 0, byteCount);

				copied += byteCount;
				remained = requiredSize - copied;
				// Worked example: requiredSize 2000 and copied 500 gives 25. A requiredSize of 0
				// gives Infinity, which the clamp turns into 100.
				progress = (copied / requiredSize) * 100;
				if(progress > 100)
				{
					progress = 100;
				}

				if(listener != null)
				{
					listener.onProgress(requiredSize, remained, copied, progress, CoreUtils.getStringResource(context, "mp_resource_is_copying"));
				}
			}
			bufferedOutputStream.flush();
		}
		finally
		{
			// The output is null only if opening the destination file failed; the input is closed
			// either way.
			if(bufferedOutputStream != null)
			{
				bufferedOutputStream.close();
			}
			bufferedInputStream.close();
		}
	}
}
