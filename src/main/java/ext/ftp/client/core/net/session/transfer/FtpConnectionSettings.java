package ext.ftp.client.core.net.session.transfer;

/**
 * Settings of an FTP session.
 */
public class FtpConnectionSettings {

	/** Passive mode: the client opens the data connections. */
	public boolean passiveMode = false;
}
