package dorlato.xcrypto;

/**
 * Thrown when a crypto object is used in a state or mode that does not allow it.
 */
public class CryptoAccessException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public CryptoAccessException(String message) {
    super(message);
  }
}
