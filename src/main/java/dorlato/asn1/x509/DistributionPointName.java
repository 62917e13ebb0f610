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
	    // tag mode 1, context-specific class
	    super.addComponent( fullName );
	    fullName.setTagMode( 1 );
	    fullName.setTagClass( CLASS_CONTEXT_SPECIFIC );
	    fullName.setTagNumber( 0 );
  
	    super.addComponent(nameRelativeToCRLIssuer);
	    nameRelativeToCRLIssuer.setTagMode( 1 );
	    nameRelativeToCRLIssuer.setTagClass( CLASS_CONTEXT_SPECIFIC );
	    nameRelativeToCRLIssuer.setTagNumber( 1 );
	}
}
