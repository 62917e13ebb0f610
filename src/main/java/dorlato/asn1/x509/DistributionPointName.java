/*
 * Represents a distribution point name as a CHOICE between a full name, held in a NamedBase, and a
 * single RDN relative to the CRL issuer.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Choice;

public class DistributionPointName
	extends Asn1Choice {

	private NamedBase				fullName;

	private RelativeDistinguishedName		nameRelativeToCRLIssuer;


	public DistributionPointName( String name ) {

		super( name );

		    fullName = new NamedBase( "fullName" );

		    nameRelativeToCRLIssuer = new RelativeDistinguishedName( "nameRelativeToCRLIssuer" );

		defineChoices();
	}


	/**
	 * The two alternatives differ only in tag number: 0 for the full name and 1 for the relative
	 * name.
	 */
	protected void defineChoices() {
	    // tag mode 1, context-specific class ((byte) -128)
	    super.addComponent( fullName );
	    fullName.setTagMode( 1 );
	    fullName.setTagClass( (byte) -128 );
	    fullName.setTagNumber( 0 );
  
	    super.addComponent(nameRelativeToCRLIssuer);
	    nameRelativeToCRLIssuer.setTagMode( 1 );
	    nameRelativeToCRLIssuer.setTagClass( (byte) -128 );
	    nameRelativeToCRLIssuer.setTagNumber( 1 );
	}
}
