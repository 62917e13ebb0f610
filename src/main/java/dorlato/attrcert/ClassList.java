/*
 * A BitString subtype with a named and an unnamed constructor, used by Clearance as its classList
 * field.
 */
package dorlato.attrcert;

import dorlato.asn12.BitString;

public class ClassList extends BitString{
	public ClassList() {
	}
	public ClassList(String name) {
		super(name);
	}
}
