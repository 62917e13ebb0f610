/*
 * ASN.1 CHOICE with a single alternative, a PrintableString, so that is the only string type it
 * registers.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Choice;
import dorlato.asn12.PrintableString;

public class DirectoryString
	extends Asn1Choice {

	private PrintableString printableString;


	public DirectoryString( String name ) {
		super(name);

		printableString = new PrintableString("printableString");

		defineChoices();
	}


	protected void defineChoices() {
		super.addComponent( printableString );
	}

}
