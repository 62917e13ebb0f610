/*
 * Keeps one shared pool of plain Socket connections to a configured host and port. The settings
 * come from a properties file at a primary path, with a second path used when the first does not
 * exist. FallbackSocketQueue holds idle sockets in first-in, first-out order and counts how many
 * are checked out. acquire and acquireTimeout take from it, and release returns a socket and wakes
 * waiting threads. Without a readable file no queue exists, so every call returns null or 0 or
 * does nothing.
 */
package dorlato.socketpool;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;
import java.util.LinkedList;
import java.util.Properties;

public class FallbackSocketPool {

	private static FallbackSocketPool instance;

	// host
	private static String host;

	// port
	private static int port;

	static final boolean debug = false;

	// initial number of connections
	private static int initConn;

	private FallbackSocketQueue queue;

	private FallbackSocketPool() {
		loadConfigFile();
	}

	private void loadConfig(Properties p) {
		host = p.getProperty("nbca.ip");
		port = Integer.parseInt(p.getProperty("nbca.port"));
		initConn = Integer.parseInt(p.getProperty("nbca.initconn"));
		int c = Integer.parseInt(p.getProperty("nbca.maxconn"));
		// initConn is assigned first because the queue constructor prefills that many sockets.
		queue = new FallbackSocketQueue(c);
	}

	public synchronized static FallbackSocketPool getInstance() {
		if (instance == null) {
			instance = new FallbackSocketPool();
		}
		return instance;
	}

	private void loadConfigFile() {
		Properties props = new Properties();
		InputStream is;
		// Only a FileNotFoundException from opening the primary file switches to the second path.
		// Any other failure, or any failure on the second path, prints the trace and leaves the
		// pool without a queue.
		try {
			// read property file into properties
			is = new FileInputStream("/etc/BTW/NBCA.Properties");
			try {
				props.load(is);
			} finally {
				is.close();
			}

		} catch (FileNotFoundException e) {
			// fall back to the property file on drive c:
			try {
				is = new FileInputStream("c:/NBCA.Properties");
				try {
					props.load(is);
				} finally {
					is.close();
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		loadConfig(props);
		
		
	}

	public int getActiveCount() {
		if(queue!=null) {
			return queue.getActiveCount();
		} else {
			return 0;
		}
	}

	public Socket acquireTimeout(int T) {
		if(queue!=null) {
			return queue.waitForSocket(T);
		} else {
			return null;
		}
	}
	
	public void release(Socket s) {
		if(queue!=null) {
			queue.returnSocket(s);
		}
	}

	public synchronized void closeAll() {
		if(queue!=null) {
			queue.closeAll();
		}
	}

	public Socket acquire() {
		if(queue!=null) {
			return queue.takeSocket();
		} else {
			return null;
		}
	}

	class FallbackSocketQueue {
		private LinkedList sockets = new LinkedList();

		private int activeCount;

		private int maxConn;

		public FallbackSocketQueue(int maxConn) {
			this.maxConn = maxConn;
			prefill();
		}

		private void prefill() {
			for (int i = 0; i < initConn; i++)
			{
				Socket s = createSocket();
				// Failed connects store null, which takeSocket skips. activeCount stays 0 because
				// prefilled sockets are idle.
				sockets.addLast(s);
			}
			activeCount = 0;
		}

		private Socket createSocket() {
			try {
				if (host == null) {
					return new Socket("192.168.77.77",777);
				}
				return new Socket(host, port);
			} catch (Exception e) {
				return null;
			}
		}

		public synchronized Socket waitForSocket(long timeout) {
			long start = new Date().getTime();
			do {
				Socket s = takeSocket();
				if (s != null) {
					return s;
				}
				try {
					// wait frees the monitor so that returnSocket can add a socket and call
					// notifyAll. The loop then retries until the elapsed time reaches the timeout.
					wait(timeout);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return null;
				}
			} while ((new Date().getTime() - start) < timeout);
			return null;
		}

		public synchronized void closeAll() {
			Object[] sockArr = sockets.toArray();
			int length = sockArr.length;
			for (int i = 0; i < length; i++) {
				try {
					if (sockArr[i] != null) {
						((Socket)sockArr[i]).close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			sockets.clear();
		}

		public synchronized void returnSocket(Socket s) {
			sockets.addLast(s);
			activeCount--;
			notifyAll();
		}

		public synchronized Socket takeSocket() {
			Socket s = null;
			if (sockets.size() > 0) {
				// Idle sockets are reused oldest first, because returnSocket appends at the end. A
				// new socket is opened only when the list is empty and fewer than maxConn are out,
				// or when maxConn is 0.
				s = (Socket) sockets.removeFirst();
				if (s == null) {
					return takeSocket();
				}
			}
			// Try to make a new socket.
			else if (maxConn == 0 || activeCount < maxConn) {
				s = createSocket();
			}
			if (s != null) {
				activeCount++;
			}
			return s;
		}
		
		public int getActiveCount() {
			return activeCount;
		}
	}

}
