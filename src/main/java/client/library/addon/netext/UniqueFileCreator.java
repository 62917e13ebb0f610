/*
 * Creates a new empty file, and if the name is taken, retries with a numbered name such as
 * "report(1).pdf", counting up until creation succeeds or 9999 numbers are used.
 */
package client.library.addon.netext;

import java.io.File;
import java.io.IOException;

public class UniqueFileCreator {

	private boolean tryCreateFile(File file) throws IOException {
		return file.createNewFile();
	}

	public File createUniqueFile(File file) throws IOException {
		if (tryCreateFile(file) == true) {
			return file;
		}
		String fileName = file.getName();
		String subName = "";
		String extName = "";
		
		// The split is at the last dot, so "a.tar.gz" becomes "a.tar(1).gz", "README" becomes
		// "README(1)", and ".env" becomes "(1).env".
		int lastIndex = fileName.lastIndexOf(".");
		
		if (lastIndex != -1) {
			subName = fileName.substring(0, lastIndex);
			extName = fileName.substring(lastIndex);
		}else {
			subName = fileName;
		}
		
		int fileNumber = 0;
		while(true) {
			if (tryCreateFile(file) == true) {
				return file;
			}
			if(fileNumber > 9998) {
				throw new IOException("No unique file name available for " + fileName);
			}
			fileNumber++;
			file = new File(file.getParent(), subName + "(" + fileNumber + ")" + extName);
		}
	}

}
