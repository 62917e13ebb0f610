/*
 * Hands out sockets to one configured host and port, but each acquire and acquireTimeout opens a
 * new connection instead of reusing one. The inner queue keeps only the sockets passed to
 * returnSocket, and closeAll later closes them; otherwise callers close their sockets with
 * closeSocket. Configuration is read once, on the first getInstance call. If the file cannot be
 * read, no queue exists and acquire returns null.
 */
package dorlato.socketpool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class DirectSocketPool {
	private static DirectSocketPool instance;
	
	// host
	private static String host;

	// port
	private static int port;
	
	// port range
	private int portStart;
	private int portLimit;

	final static boolean debug = false;
	
	// buffer size
	public static int bufferSize;
	
	private DirectSocketQueue queue;

	private DirectSocketPool() {
		loadConfigFile();
	}
	
	private void loadConfig(Properties p) {
		host = p.getProperty("nbca.ip");
		port = Integer.parseInt(p.getProperty("nbca.port"));
		int c = Integer.parseInt(p.getProperty("nbca.maxconn"));
		portStart = port;
		// portStart and portLimit span maxconn ports from the base port. For example, port 5000
		// and maxconn 4 give portStart 5000 and portLimit 5004.
		portLimit = port + c;
		
		bufferSize = Integer.parseInt(p.getProperty("nbca.buffer.size"));
		
		queue = new DirectSocketQueue(c);
	}
	
	public synchronized static DirectSocketPool getInstance() {
		if (instance == null) {
			instance = new DirectSocketPool();
		}
		return instance;
	}
	
	private void loadConfigFile() {
		Properties props = new Properties();
		InputStream is;
		try {
			// read property file into properties
			is = new FileInputStream("/etc//BTW/NBCA.Properties");
			try {
				props.load(is);
			} finally {
				is.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		loadConfig(props);
		
	}

	public Socket acquireTimeout(int T)
	{
		if(queue!=null) {
			return queue.waitForSocket(T);
		} else {
			return null;
		}
	}

	public synchronized void closeAll()
	{
		if(queue!=null) {
			queue.closeAll();
		}
	}

	/**
	 * A null socket is ignored, and an exception from close is printed rather than thrown.
	 */
	public void closeSocket(Socket s)
	{
		if(s!=null) {
			try {
				s.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public Socket acquire()
	{
		if(queue!=null) {
			return queue.takeSocket();
		} else {
			return null;
		}
	}

	class DirectSocketQueue {
		private Vector sockets = new Vector();
		
		private int activeCount;
		
		private int maxConn;
		
		public DirectSocketQueue(int maxConn) {
			this.maxConn = maxConn;
		}
		
		private Socket createSocket() {
			Socket nSocket = null; 
			try {
				if (host == null) {
					nSocket = new Socket("192.168.77.77",777);
				} else {
					nSocket = new Socket(host, port);
				}
				return nSocket;
			} catch (Exception e) {
				e.printStackTrace();
				// nSocket is still null here, because the exception can only come from the Socket
				// constructor, so a failed connect returns null.
				return nSocket;
			}
		}
		
		public synchronized Socket waitForSocket( long timeout) {
			long start = new Date().getTime();
			do {
				Socket s = takeSocket();
				if (s != null) {
					return s;
				}
				try {
					// takeSocket fails only when a connect fails, so each pass retries a
					// connection after waiting up to the timeout or until returnSocket notifies.
					// An interrupt restores the thread's interrupt flag and returns null.
					wait(timeout);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			} while ((new Date().getTime() - start) < timeout);
			return null;
		}

		public synchronized void closeAll() {
			Enumeration es = sockets.elements();
			while (es.hasMoreElements()) {
				try {
					((Socket) es.nextElement()).close();
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			sockets.removeAllElements();
		}
		
		public synchronized void returnSocket(Socket s) {
			sockets.addElement(s);
			activeCount--;
			notifyAll();
		}

		// always opens a fresh socket; pooled sockets are not reused
		public synchronized Socket takeSocket() {
			Socket s=null;
			s = createSocket();
			return s;
		}
	}
}
