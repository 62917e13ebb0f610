package dorlato.socketpool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Manages a finite-size pool of sockets. 
 * This class implement a own socket pooling. Thus the maximal count of parallel opened sockets 
 * in situation when multiple threads uses sockets can be restricted by some value. If no 
 * active socket is in queue, then new socket will be created.
 * If the max number of active sockets will be 
 * reached, a thread taking a socket with a timeout waits until a using thread returns one
 * or the timeout elapses.
 */
public class BufferedSocketPool {
	private static BufferedSocketPool instance;
	// host
	private static String host;

	// port
	private static int port;

	// logging flag (unused)
	final static boolean logging = true;

	// buffer size
	public static int bufferSize;

	private BufferedSocketQueue queue;

	private BufferedSocketPool() {
		loadConfigFile();
	}

	private void loadConfig(Properties p) {
		host = p.getProperty("nbca.ip");
		port = Integer.parseInt(p.getProperty("nbca.port"));
		int c = Integer.parseInt(p.getProperty("nbca.maxconn"));
		
		bufferSize = Integer.parseInt(p.getProperty("nbca.buffer.size"));
		
		queue = new BufferedSocketQueue(c);
	}

	public synchronized static BufferedSocketPool getInstance() {
		if (instance == null) {
			instance = new BufferedSocketPool();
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

	public synchronized void closeAll() {
		if(queue!=null) {
			queue.closeAll();
		}
	}

	
	public void release(Socket s) {
		if(queue!=null) {
			queue.returnSocket(s);
		}
	}

	public Socket acquire() {
		if(queue!=null) {
			return queue.takeSocket();
		} else {
			return null;
		}
	}

	public Socket acquireTimeout(int T) {
		if(queue!=null) {
			return queue.waitForSocket(T);
		} else {
			return null;
		}
	}

	class BufferedSocketQueue {
		private Vector sockets = new Vector();

		private int checkedOut;
		
		private int maxConn;

		public BufferedSocketQueue(int maxConn) {
			this.maxConn = maxConn;
		}

		private Socket createSocket() {

			try {
				Socket nSocket = null;
				if (host == null) {
					nSocket = new Socket("192.168.77.77",777);
				} else {
					// every new socket connects to the next port
					nSocket = new Socket(host, port++);
				}
				nSocket.setReceiveBufferSize(bufferSize);
				nSocket.setSendBufferSize(bufferSize);
				System.out.println(" make new socket");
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
			int i = 0;
			System.out.println(" Try to close all opened sockets");
			while (es.hasMoreElements()) {
				try {
				((Socket) es.nextElement()).close();
				System.out.println("  socket"+i+" is closed...");
				i++;
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			sockets.removeAllElements();
		}

		public synchronized void returnSocket(Socket s) {
			sockets.addElement(s);
			checkedOut--;
			notifyAll();
		}

		public synchronized Socket takeSocket() {
			Socket s = null;
			System.out
					.println(" freeSockets: " + sockets.size());
			if (sockets.size() > 0) {
				s = (Socket) sockets.firstElement();
				sockets.removeElementAt(0);
				if (s.isClosed()) {
					return takeSocket();
				}
			}
			// Try to make a new socket.
			else if (maxConn == 0 || checkedOut < maxConn) {
				s = createSocket();
			}
			if (s != null) {
				checkedOut++;
			}
			return s;
		}
	}
	
	
}
