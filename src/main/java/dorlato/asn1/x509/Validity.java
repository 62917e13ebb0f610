/*
 * Validity ::= SEQUENCE { notBefore Time, notAfter Time }, both untagged and present, as in a
 * certificate.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;
import dorlato.asn12.UtcTime;

public class Validity
	extends Sequence {

	private UtcTime notBefore;

	private UtcTime notAfter;

	public Validity() {
		this( "validity" );
	}

	public Validity( String name ) {
		super( name );

		notBefore = new UtcTime("notBefore");
		notAfter = new UtcTime("notAfter");

		defineComponents();
	}

	public void setNotBefore( UtcTime notBefore ) {
		this.notBefore = notBefore;
	}

	public void setNotAfter( UtcTime notAfter ) {
		this.notAfter = notAfter;
	}

	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		defineComponents();
		return super.getEncoded();
	}

	protected void defineComponents() {
		super.addComponent( notBefore );
		super.addComponent( notAfter );
	}

	public UtcTime getNotBefore() {
		return notBefore;
	}

	public UtcTime getNotAfter() {
		return notAfter;
	}
}
