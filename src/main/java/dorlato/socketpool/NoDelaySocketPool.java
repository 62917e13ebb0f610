/*
 * Keeps one shared pool of Socket connections to a configured host and port, each opened with
 * TCP_NODELAY and SO_REUSEADDR set. NoDelaySocketQueue stores idle sockets in a Vector and counts
 * how many are checked out. acquire and acquireTimeout take from it, and release puts a socket
 * back, lowers the count and wakes waiting threads. Configuration is read once, on the first
 * getInstance call. Without a readable file no queue exists, so every call returns null or 0 or
 * does nothing.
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

public class NoDelaySocketPool {

	private static NoDelaySocketPool instance;

	// host
	private static String host;

	// port
	private static int port;

	static final boolean debug = false;

	// initial number of connections
	private static int initConn;

	private NoDelaySocketQueue queue;

	private NoDelaySocketPool() {
		loadConfigFile();
	}

	private void loadConfig(Properties p) {
		host = p.getProperty("nbca.ip");
		port = Integer.parseInt(p.getProperty("nbca.port"));
		// initConn is set before the queue is built, because the constructor prefills that many
		// sockets.
		initConn = Integer.parseInt(p.getProperty("nbca.initconn"));
		int c = Integer.parseInt(p.getProperty("nbca.maxconn"));
		queue = new NoDelaySocketQueue(c);
	}

	public synchronized static NoDelaySocketPool getInstance() {
		if (instance == null) {
			instance = new NoDelaySocketPool();
		}
		return instance;
	}

	private void loadConfigFile() {
		Properties props = new Properties();
		InputStream is = null;
		try {
			// read property file into properties
			is = new FileInputStream("/etc/BTW/NBCA.Properties");
			props.load(is);
			is.close();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ioe) {
				}
			}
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

	class NoDelaySocketQueue {
		private Vector sockets = new Vector();

		private int activeCount;

		private int maxConn;

		public NoDelaySocketQueue(int maxConn) {
			this.maxConn = maxConn;
			prefill();
		}

		private void prefill() {
			for (int i = 0; i < initConn; i++)
			{
				Socket s = createSocket();
				sockets.addElement(s);
			}
			activeCount = 0;
		}

		private Socket createSocket() {
			try {
				Socket nSocket = null;
				if (host == null) {
					nSocket = new Socket("192.168.77.77",777);
				} else {
					nSocket = new Socket(host, port);
				}
				// TCP_NODELAY turns off Nagle's algorithm so that small writes go out at once. An
				// exception from either option call also makes createSocket return null.
				nSocket.setTcpNoDelay(true);
				nSocket.setReuseAddress(true);
				return nSocket;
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
					Socket s = (Socket) es.nextElement();
					if (s != null) {
						s.close();
					}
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

		public synchronized Socket takeSocket() {
			Socket s = null;
			if (sockets.size() > 0) {
				// Takes the most recently returned socket first. Null entries left by failed
				// prefill connects are dropped by recursing. A new socket is made only when none
				// is idle and fewer than maxConn are out, or any number when maxConn is 0.
				s = (Socket) sockets.remove(sockets.size() - 1);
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
