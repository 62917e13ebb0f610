/*
 * Finds a free name in the same folder by inserting a counter before the extension, so "a.txt"
 * becomes "a(1).txt", then "a(2).txt", and so on.
 */
package app.client.android.library.core.utils;

import java.io.File;

public class UniqueFileNamer {

	public File getUniqueFile(File file) {
		if (!file.exists()) return file;

		String fileName = file.getName();
		int dotIndex = fileName.lastIndexOf(".");
		String extension = "";
		if (dotIndex != -1) {
			// 파일에 . 이 있으면
			extension = fileName.substring(dotIndex);
			fileName = fileName.substring(0, dotIndex);
		}
		int i = 0;
		while (file.exists()) {
			i++;
			file = new File(file.getParent(), fileName + "(" + i + ")" + extension);
		}

		return file;
	}
}
