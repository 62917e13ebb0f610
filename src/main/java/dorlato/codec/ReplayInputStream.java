/*
 * Wraps an input stream and reads it in large chunks into a private buffer, then hands callers
 * slices of that buffer until it is drained.
 */
package dorlato.codec;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class ReplayInputStream extends FilterInputStream {

  final static boolean DEBUG = false;

  private static final int INITIAL_BUFFER_SIZE = 512;

  private byte[] singleByte = new byte[1];
  private byte[] buffer;
  private int position;
  private int count;

  ReplayInputStream(InputStream is) {
    super(is);
    buffer = new byte[INITIAL_BUFFER_SIZE];
    position = 0;
    count = 0;
  }

  public int available() throws IOException {
    return count + in.available();
  }

  public void close() throws IOException {
    in.close();
  }

  public int read() throws IOException {
    int b;
    if (count > 0) {
      b = buffer[position++];
      count--;
    } else {
      if (read(singleByte) == -1)
        return -1;
      b = singleByte[0];
    }
    // Masking turns the signed byte into the 0 to 255 range.
    return b & 0xFF;
  }

  public int read(byte[] dst) throws IOException {
    return read(dst, 0, dst.length);
  }

  public int read(byte[] dst, int offset, int req) throws IOException {
    if (count == 0) {
      // The buffer must hold at least twice the request plus 64 bytes: a 300-byte request needs
      // 664, which replaces the 512-byte initial buffer.
      int l = (req << 1) + 64;
      if (l > buffer.length)
        buffer = new byte[l];
      position = 0;
      count = in.read(buffer);
    }
    // End of stream leaves count at -1, so each later call also returns -1.
    if (count == -1) {
      return -1;
    } else if (count >= req) {
      System.arraycopy(buffer, position, dst, offset, req);
      position += req;
      count -= req;
      return req;
    } else {
      int r = count;
      System.arraycopy(buffer, position, dst, offset, r);
      position = 0;
      count = 0;
      return r;
    }
  }

}
