/*
 * Interface exposing a key's length, raw bytes and string form.
 */
package dorlato.codec;

interface KeyBytes {
  public int length();

  public byte[] getBytes();
  
  public String toString();
}
