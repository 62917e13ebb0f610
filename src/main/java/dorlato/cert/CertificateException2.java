/*
 * Checked exception for failed certificate decoding or encoding, with an optional message.
 */
package dorlato.cert;

public class CertificateException2 extends Exception {

	private static final long serialVersionUID = 6480517732706132628L;

	public CertificateException2() {
		super();
	}

	public CertificateException2(String message) {
		super(message);
	}
}
