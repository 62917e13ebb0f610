/*
 * Models KCDSA domain validation parameters as a SEQUENCE of an octet-string seed followed by an
 * integer counter.
 */
package dorlato.asn1.x509;

import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.OctetString;
import dorlato.asn12.Sequence;

public class ValidationParams
	extends Sequence {

	private OctetString seed;

	private ExtendedInteger pgenCounter;


	public ValidationParams( String name ) {
		super( name );

		seed = new OctetString("seed");

		pgenCounter = new ExtendedInteger("count");

		defineComponents();
	}


	public void setSeed( OctetString seed ) {
		this.seed = seed;
	}


	public void setCount(ExtendedInteger pgenCounter) {
		this.pgenCounter = pgenCounter;
	}


	/**
	 * Both are mandatory and written seed first. The pgenCounter field carries the element name
	 * count, which getCount and setCount refer to.
	 */
	protected void defineComponents() {
		
		super.addComponent(seed);

		super.addComponent(pgenCounter);
	}


	public OctetString getSeed() {
		return this.seed;
	}


	public ExtendedInteger getCount()
	{
		return this.pgenCounter;
	}

}
