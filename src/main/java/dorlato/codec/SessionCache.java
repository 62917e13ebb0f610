/*
 * Keeps SslSession objects in a map keyed by session id, with a lifetime in seconds read from the
 * dorlato.session.timeout setting and an optional size limit. Entries found invalid or past the
 * timeout are dropped as they are looked up, and every access to the map goes through synchronized
 * methods.
 */
package dorlato.codec;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSessionContext;

public class SessionCache implements SSLSessionContext {

  protected final HashMap sessions;
  /**
   * Zero, the starting value, means no size limit.
   */
  protected int cacheSize;
  protected int timeout;

  public SessionCache() {
    sessions = new HashMap();
    cacheSize = 0;
    int t;
    try {
      t = Integer.parseInt(Config.get("dorlato.session.timeout"));
    } catch (Exception e) {
      t = 3600;
    }
    timeout = t;
  }

  void onSessionRemoved(SslSession s) {
    // no-op
  }

  synchronized boolean isValid(SslSession.SessionId id) {
    SslSession s = (SslSession) sessions.get(id);
    if (s == null)
      return false;
    // Age here counts from creation, unlike getSession, which counts from last access; with a
    // 3600-second timeout, a session aged exactly 3600 seconds still passes.
    long elapsedTimeMs = System.currentTimeMillis() - s.getCreationTime();
    if (s.valid && ((int) (elapsedTimeMs / 1000)) <= timeout) {
      return true;
    } else {
      remove(id);
      return false;
    }
  }

  synchronized boolean store(SslSession.SessionId id, SslSession s) {
    // An existing id is never overwritten.
    if (sessions.containsKey(id)) {
      return false;
    } else if (cacheSize <= 0 || sessions.size() < cacheSize) {
      sessions.put(id, s);
      s.context = this;
      s.id = id;
      return true;
    } else {
      // cache is full: evict invalid or expired sessions to make room
      boolean removed = false;
      for (Iterator i = sessions.values().iterator(); i.hasNext();) {
        SslSession os = (SslSession) i.next();
        long elapsedTimeMs = System.currentTimeMillis() - os.getCreationTime();
        if (!os.valid) {
          i.remove();
          removed = true;
        } else if (((int) (elapsedTimeMs / 1000)) > timeout) {
          i.remove();
          removed = true;
        }
      }
      if (removed) {
        sessions.put(id, s);
        s.context = this;
        s.id = id;
        return true;
      } else {
        return false;
      }
    }
  }

  synchronized boolean remove(SslSession.SessionId id) {
    return sessions.remove(id) != null;
  }

  public synchronized Enumeration getIds() {
    Vector idsVec = new Vector();
    for (Iterator i = sessions.keySet().iterator(); i.hasNext();) {
      SslSession.SessionId id = (SslSession.SessionId) i.next();
      // Callers receive the raw id bytes, not the id objects.
      idsVec.add(id.bytes());
    }
    return idsVec.elements();
  }

  public synchronized SSLSession getSession(byte[] sessionId) {
    SslSession s = (SslSession) sessions.get(new SslSession.SessionId(sessionId));
    if (s == null) {
      return null;
    } else {
      long elapsedTimeMs = System.currentTimeMillis() - s.getLastAccessedTime();
      if (((int) (elapsedTimeMs / 1000)) > timeout) {
        remove(s.id);
        s.invalidate();
        return null;
      } else if (!s.valid) {
        remove(s.id);
        s.invalidate();
        return null;
      } else {
        return s;
      }
    }
  }

  public int getSessionCacheSize() {
    return cacheSize;
  }

  public int getSessionTimeout() {
    return timeout;
  }

  public void setSessionCacheSize(int size) {
    // Zero is allowed and lifts the size limit, while the timeout below must be positive.
    if (size < 0)
      throw new IllegalArgumentException();
    cacheSize = size;
  }

  public void setSessionTimeout(int seconds) {
    if (seconds <= 0)
      throw new IllegalArgumentException();
    timeout = seconds;
  }

  public String toString() {
    return sessions.keySet().toString();
  }

}
