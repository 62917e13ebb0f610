/*
 * Reports whether external storage is mounted and how many bytes are free on the external and data
 * partitions.
 */
package app.client.android.library.core.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * @info 저장소 마운트 여부와 사용 가능 용량을 확인하는 코드
 */

public class StorageUtils {

	public static boolean isSdMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Returns -1 unless the state is exactly mounted, so a read-only mount also gives -1.
	 * blockSize is a long before the multiply, so the product does not overflow int on large
	 * volumes.
	 */
	public static long getExternalAvailableBytes() {
		long availableBytes = -1;
		
		if(isSdMounted()) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			availableBytes = blockSize * stat.getAvailableBlocks();
		}
		
		return availableBytes;
	}
	
	public static long getDataAvailableBytes() {
		long availableBytes = -1;
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		availableBytes = blockSize * stat.getAvailableBlocks();
		return availableBytes;
	}
	
}
