package app.client.android.library.core.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;

import client.android.library.core.common.MorpheusConfig;

public class ZipUtils {
	/**
	 * ZIP 파일을 읽어 파일들을 저장.
	 * @param inputStream - 인풋 스트림
	 * @param destinationDirectory - 결과물 파일들이 저장될 폴더
	 * @return boolean 성공 여부
	 * @throws IOException
	 */
	public static boolean extractZipStream(InputStream inputStream, File destinationDirectory) throws IOException {
		org.apache.commons.compress.archivers.zip.ZipArchiveInputStream zipIn = new org.apache.commons.compress.archivers.zip.ZipArchiveInputStream(inputStream);
		org.apache.commons.compress.archivers.zip.ZipArchiveEntry entry = null;
		boolean bReturn = true;

		try {
		// 다음 엔트리를 읽는다
		while ((entry = zipIn.getNextZipEntry()) != null) {
			// 엔트리 이름
			String fileNameToUnzip = entry.getName();
			Logger2.debug("UpdateResource RES", "fileNameToUnzip => [ "+fileNameToUnzip+" ]");
			if(fileNameToUnzip.equals(MorpheusConfig.getInstance().startPageName))MorpheusConfig.getInstance().cacheEnabled = true;
			
			File file = new File(destinationDirectory, fileNameToUnzip);
			// 대상 폴더 밖을 가리키는 엔트리는 처리하지 않는다
			if(!isInsideDirectory(destinationDirectory, file)) {
				Logger2.debug("UpdateResource RES", "invalid entry => [ "+fileNameToUnzip+" ]");
				bReturn = false;
				break;
			}
			// 디렉토리 엔트리인 경우
			if(entry.isDirectory()) {
				file.mkdir();
			}else {
				File fileParent = new File(file.getParent());
				if( !fileParent.exists() ) 	fileParent.mkdirs();
				
				try{
					// write the current file to disk
					writeStreamToFile(zipIn, file);

					// 스크립트 파일인경우 대응 파일을 삭제한다
					if(fileNameToUnzip.contains(".js") || fileNameToUnzip.contains(".html")  ){
						//대응 원본 파일을 삭제한다
						if(fileNameToUnzip.contains(".enc")){
							File fileNotEncFile = new File(destinationDirectory, fileNameToUnzip.replace(".enc",""));
							if(isInsideDirectory(destinationDirectory, fileNotEncFile) && fileNotEncFile.exists()){
								fileNotEncFile.delete();
								LogUtil.logInfo( fileNotEncFile.getName() +  "  deleted");
							}
						}else{
							//암호화대상 파일일경우
							File fileEncFile = new File(destinationDirectory, fileNameToUnzip+".enc");
							if(isInsideDirectory(destinationDirectory, fileEncFile) && fileEncFile.exists()){
								fileEncFile.delete();
								LogUtil.logInfo( fileEncFile.getName() +  "  deleted");
							}
						}

					}
				}catch (Exception e){
					Logger2.printException(e);
					bReturn = false;
					break;
				}
			}
		}
		} finally {
			zipIn.close();
		}
		
		return bReturn;
	}

	/**
	 * 대상 파일이 기준 폴더 안에 있는지 확인한다.
	 * @param baseDirectory 기준 폴더
	 * @param target 대상 파일
	 * @return 기준 폴더 안에 있으면 true
	 * @throws IOException
	 */
	private static boolean isInsideDirectory(File baseDirectory, File target) throws IOException {
		String basePath = baseDirectory.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return targetPath.equals(basePath) || targetPath.startsWith(basePrefix);
	}

	/**
	 * 압축 파일을 푼다
	 * @param strInFileName 압축 파일 경로
	 * @param strTargetPath 압축을 풀 경로
	 * @param strPassword 암호화된 파일인 경우 사용할 암호
	 * @return 성공 여부
	 * @throws CloneNotSupportedException 
	 */
	public static boolean unzipFile(String strInFileName, String strTargetPath, String strPassword) throws CloneNotSupportedException {
		try {
			// Initiate ZipFile object with the path/name of the zip file.
			net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(strInFileName);
			if (zipFile.isEncrypted()) {
				zipFile.setPassword(strPassword);
			}
			// Extract all files
			zipFile.extractAll(strTargetPath);
		} catch (net.lingala.zip4j.exception.ZipException e) {
			Logger2.printException(e);
			return false;
		}
		
		return true;
	}
	
	/**
	 * 실제 파일을 읽어 기록한다.
	 * @param input
	 * @param fileToSaveTo
	 * @throws IOException
	 */
	protected static File writeStreamToFile(org.apache.commons.compress.archivers.zip.ZipArchiveInputStream input, File fileToSaveTo) throws IOException {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(fileToSaveTo);
			// write to destination file
			byte[] buf = new byte[4096];
			int len = 0;
			while ((len = input.read(buf)) != -1) {
				fos.write(buf, 0, len);
			}
		} catch(Exception e){
			Logger2.printException(e);
			throw new IOException(e);
		} finally{
			if (fos != null) {
				fos.close();
			}
		}

		return fileToSaveTo;
	}
	
	/**
	 * Zip 파일로 압축한다.
	 * @param inputFile 원본파일 경로(path)를 담고 있는 JsonArray
	 * @param outputZipFileName 결과 zip파일 명
	 * @param filePath 원본파일과 결과 zip파일의 기준 경로
	 * @param compressionLevel 사용되지 않음
	 * @param password 암호
	 * @param context 오류 메시지 조회에 사용
	 * @throws Exception
	 */
	public static void zipFiles(JSONArray inputFile, String outputZipFileName, String filePath, int compressionLevel, String password, Context context) throws Exception {

		if( !outputZipFileName.endsWith(".zip") ) {
			throw new Exception(CoreUtils.getStringResource(context, "mp_check_zip_file_extension"));
		}
		File file = new File(filePath + outputZipFileName);
		if(file.exists()){
			file.delete();
			LogUtil.logInfo(file.getName() +  "  deleted");
		}

		try{
			net.lingala.zip4j.core.ZipFile ZipArchive = null;
			ZipArchive = new net.lingala.zip4j.core.ZipFile(filePath + outputZipFileName);

			net.lingala.zip4j.model.ZipParameters params = new net.lingala.zip4j.model.ZipParameters();// Set Parameters
			params.setCompressionMethod(8);
			//압축수준
			params.setCompressionLevel(5);

			if(password != null ){
				if(!password.trim().equals("")){
					params.setEncryptFiles(true);
					params.setEncryptionMethod(0);// 암호화 방식 설정
					params.setPassword(password);// Set password
				}
			}

			File toBeAdded = null;
			for(int i=0; i < inputFile.length(); i++) {
				String Fail_namePath =  inputFile.getJSONObject(i).getString("path");

				if(Fail_namePath != null){
					if(Fail_namePath.length() > 0) {
						toBeAdded = new File(filePath + Fail_namePath);
						if(toBeAdded.isDirectory()){
							ZipArchive.addFolder(toBeAdded, params);
						}else{
							ZipArchive.addFile(toBeAdded, params);
						}
					}
				}
			}
		} catch (net.lingala.zip4j.exception.ZipException e) {
			Logger2.printException(e);
			throw e;
		}
	}
}
