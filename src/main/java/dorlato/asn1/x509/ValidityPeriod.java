/*
 * Models a validity window as a SEQUENCE of two UtcTime values, notBefore and notAfter, each
 * optional and context-tagged.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;
import dorlato.asn12.UtcTime;

public class ValidityPeriod
	extends Sequence {


	private UtcTime notBefore;

	private UtcTime notAfter ;


	public ValidityPeriod( String name ) {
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


	/**
	 * Both bounds are optional, so the tags [0] and [1] are what identify which one is present
	 * when the other is missing.
	 */
	protected void defineComponents() {
		// tag mode 1, context-specific class
		super.addComponent( notBefore );
		notBefore.setOptional( true );
		notBefore.setTagMode( 1 );
		notBefore.setTagClass( CLASS_CONTEXT_SPECIFIC );
		notBefore.setTagNumber( 0 );

		super.addComponent( notAfter );
		notAfter.setOptional( true );
		notAfter.setTagMode( 1 );
		notAfter.setTagClass( CLASS_CONTEXT_SPECIFIC );
		notAfter.setTagNumber( 1 );
	}


	public UtcTime getNotBefore() {
		return notBefore;
	}


	public UtcTime getNotAfter() {
		return notAfter;
	}

}
