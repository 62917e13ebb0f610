package ext.ftp.client.core.net.session.transfer;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * FTP session for the file transfers of the net addon, over Apache Commons Net. Files go in
 * binary mode; every method returns false when the server refuses or the connection fails.
 */
public class FtpClient {

	private org.apache.commons.net.ftp.FTPClient client = new org.apache.commons.net.ftp.FTPClient();

	public boolean connect(String host, String user, String password, int port, FtpConnectionSettings settings) {
		try {
			client.connect(host, port);
			if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				client.disconnect();
				return false;
			}
			if (!client.login(user, password)) {
				client.logout();
				client.disconnect();
				return false;
			}
			if (settings != null && settings.passiveMode) {
				client.enterLocalPassiveMode();
			} else {
				client.enterLocalActiveMode();
			}
			client.setFileType(FTP.BINARY_FILE_TYPE);
			return true;
		} catch (Exception e) {
			Log.e("FtpClient", "ftp", e);
			disconnect();
			return false;
		}
	}

	public boolean isConnected() {
		return client.isConnected();
	}

	/** Stores the local file as fileName in serverDir. */
	public boolean uploadFile(String localPath, String fileName, String serverDir) {
		InputStream in = null;
		try {
			if (serverDir != null && serverDir.length() > 0 && !client.changeWorkingDirectory(serverDir)) {
				return false;
			}
			in = new BufferedInputStream(new FileInputStream(localPath));
			return client.storeFile(fileName, in);
		} catch (Exception e) {
			Log.e("FtpClient", "ftp", e);
			return false;
		} finally {
			close(in);
		}
	}

	/** Retrieves the server file into localPath. */
	public boolean downloadFile(String remotePath, String localPath) {
		OutputStream out = null;
		boolean ok = false;
		try {
			out = new BufferedOutputStream(new FileOutputStream(localPath));
			ok = client.retrieveFile(remotePath, out);
		} catch (Exception e) {
			Log.e("FtpClient", "ftp", e);
		} finally {
			close(out);
		}
		if (!ok) {
			new File(localPath).delete();
		}
		return ok;
	}

	/** Adds one {name, size, type, time} object per entry of the server directory to out. */
	public boolean listDirectory(String path, JSONArray out) {
		try {
			FTPFile[] files = client.listFiles(path);
			if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
				return false;
			}
			for (FTPFile file : files) {
				if (file == null) {
					continue;
				}
				JSONObject entry = new JSONObject();
				entry.put("name", file.getName());
				entry.put("size", file.getSize());
				entry.put("type", file.isDirectory() ? "DIR" : "FILE");
				entry.put("time", file.getTimestamp() != null ? file.getTimestamp().getTimeInMillis() : 0);
				out.put(entry);
			}
			return true;
		} catch (Exception e) {
			Log.e("FtpClient", "ftp", e);
			return false;
		}
	}

	/** Aborts a broken transfer so that the next command can run. */
	public void resetTransfer() {
		try {
			client.abort();
		} catch (Exception e) {
			Log.e("FtpClient", "ftp", e);
		}
	}

	public void disconnect() {
		try {
			if (client.isConnected()) {
				client.logout();
				client.disconnect();
			}
		} catch (Exception e) {
			Log.e("FtpClient", "ftp", e);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
