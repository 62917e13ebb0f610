/*
 * Keeps one shared pool of blocking SocketChannel connections to a single address, which is read
 * from a properties file on the first getInstance call. The public methods pass calls on to
 * ChannelQueue, which stores idle channels and counts how many are checked out. acquire or
 * acquireTimeout take a channel, and release must give it back, because only release lowers the
 * count and wakes waiting threads. If the file cannot be read, no queue exists, so every call
 * returns null or 0 or does nothing.
 */
package dorlato.socketpool;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SocketChannel;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ChannelPool {
	private static ChannelPool instance;
	
	// host
	private static String host;

	// port
	private static int port;

	private static InetSocketAddress address;

	static final boolean debug = false;
	
	// initial number of connections
	private static int initConn;

	private ChannelQueue queue;

	private ChannelPool() {
		loadConfigFile();
	}
	
	private void loadConfig(Properties p) {
		host = p.getProperty("nbca.ip");
		port = Integer.parseInt(p.getProperty("nbca.port"));
		try {
			address = new InetSocketAddress(InetAddress.getByName(host), port);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// initConn must be set before the queue is built, because the ChannelQueue constructor
		// prefills that many channels at once. A missing or non-numeric key makes parseInt throw
		// out of getInstance, which leaves instance unset, so the next call tries again.
		initConn = Integer.parseInt(p.getProperty("nbca.initconn"));
		int c = Integer.parseInt(p.getProperty("nbca.maxconn"));
		queue = new ChannelQueue(c);
	}
	
	public synchronized static ChannelPool getInstance() {
		if (instance == null) {
			instance = new ChannelPool();
		}
		return instance;
	}
	
	private void loadConfigFile() {
		Properties props = new Properties();
		InputStream is;     
		try {
		     // read property file into properties
		     is = new FileInputStream("/etc/BTW/NBCA.Properties");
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

	public int getActiveCount() {
		if(queue!=null) {
			return queue.getActiveCount();
		} else {
			return 0;
		}
	}

	public SocketChannel acquireTimeout(int T) {
		if(queue!=null) {
			return queue.waitForChannel(T);
		} else {
			return null;
		}
	}

	public void release(SocketChannel s) {
		if(queue!=null) {
			queue.returnChannel(s);
		}
	}
	
	public SocketChannel acquire() {
		if(queue!=null) {
			return queue.takeChannel();
		} else {
			return null;
		}
	}

	public synchronized void closeAll() {
		if(queue!=null) {
			queue.closeAll();
		}
	}

	/**
	 * Allocates Channels by itself.
	 */
	class ChannelQueue {
		private Vector sockets = new Vector();
		private int activeCount;
		
		private int maxConn;
		
		public ChannelQueue(int maxConn) {
			this.maxConn = maxConn;
			prefill();
		}
		
		private SocketChannel createChannel() {
			SocketChannel ch = null;
			SocketChannel opened = null;
			try {
				if (host != null) {
					opened = SocketChannel.open();
					opened.connect(address);
					ch = opened;
				}
			} catch (Exception e) {
				if (debug) e.printStackTrace();
				if (opened != null) {
					try {
						opened.close();
					} catch (IOException ioe) {
						if (debug) ioe.printStackTrace();
					}
				}
			}
			return ch;
		}
		
		/**
		 * Failed connects add null entries, which takeChannel later discards. activeCount is reset
		 * to 0 because prefilled channels are idle, not checked out.
		 */
		private void prefill() {
			for (int i = 0; i < initConn; i++) {
				SocketChannel s = createChannel();
				sockets.addElement(s);
			}
			activeCount = 0;
		}
		
		public synchronized SocketChannel waitForChannel(long timeout) {
			long start = new Date().getTime();
			do {
				SocketChannel s = takeChannel();
				if (s != null) {
					return s;
				}
				try {
					// wait releases the queue monitor so that returnChannel can run, and its
					// notifyAll ends the wait early. Each wait lasts up to the full timeout. A
					// timeout of 0 waits until notified and then returns null.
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
					SocketChannel s = (SocketChannel) es.nextElement();
					if (s != null) {
						s.close();
					}
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
			sockets.removeAllElements();
		}
		
		public synchronized void returnChannel(SocketChannel s) {
			sockets.addElement(s);
			activeCount--;
			notifyAll();
		}
		
		public synchronized SocketChannel takeChannel() {
			SocketChannel s=null;
			if (sockets.size()>0) {
				// Takes the most recently returned channel first. A new channel is opened only
				// when no idle channel is left and fewer than maxConn are out, unless maxConn is
				// 0, which means no limit. For example, maxConn 2 with 2 channels out gives null.
				s = (SocketChannel) sockets.remove(sockets.size() - 1);
				if(s==null) return takeChannel();
			}
			// Try to make a new socket.
			else if (maxConn == 0 || activeCount < maxConn) {
				s = createChannel();
			}
			if(s!=null)
				activeCount++;

			return s;
		}

		public int getActiveCount() {
			return activeCount;
		}
	}
}
