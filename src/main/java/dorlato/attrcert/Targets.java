/*
 * A SequenceOf built with a Target element, so each entry is a Target choice.
 */
package dorlato.attrcert;

import dorlato.asn12.SequenceOf;

public class Targets extends SequenceOf{
	public Targets(String name) {
		super(name, new Target("Target"));		
	}
}
