package client.library.addon.netext;

import java.io.File;
import java.io.IOException;

public class UniqueFileCreator {

	private boolean tryCreateFile(File file) {
		boolean isCreated = false;
		try {
			isCreated = file.createNewFile();
		} catch (IOException e) {
			return false;
		}
		return isCreated;
	}

	public File createUniqueFile(File file) {
		if (tryCreateFile(file) == true) {
			return file;
		}
		String fileName = file.getName();
		String subName = "";
		String extName = "";
		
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
				return file;
			}
			fileNumber++;
			file = new File(file.getParent(), subName + "(" + fileNumber + ")" + extName);
		}
	}

}
