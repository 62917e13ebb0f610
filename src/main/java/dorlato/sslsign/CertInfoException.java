package dorlato.sslsign;

/**
 * A certificate's fields could not be read.
 */
public class CertInfoException extends Exception {

	private static final long serialVersionUID = 1L;

	public CertInfoException(String message) {
		super(message);
	}
}
