/*
 * Holds its content as an untyped ANY value, adding only the element name.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Any;

/**
 * ORAddress ::= ANY
 */
public class ORAddress
	extends Asn1Any {

	public ORAddress (String name) {
		super(name);
	}

}
