/*
 * Represents a name that takes one of nine forms, as an ASN.1 CHOICE. Both constructors create a
 * fresh object for every alternative and then register them all in defineChoices; they differ only
 * in the element name, which defaults to GenName. In the encoding, the alternatives are told apart
 * only by their context-specific tag numbers.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.Asn1Choice;
import dorlato.asn12.Ia5String;
import dorlato.asn12.ObjectId;
import dorlato.asn12.OctetString;

public class GeneralName
	extends Asn1Choice { 

        private OtherName                 otherName;
        private Ia5String                 rfc822Name;
        /**
         * Held as an Asn1Any named any2, while the other string alternatives use typed string
         * classes.
         */
        private Asn1Any                   dnsName;
        private ORAddress                 x400Address;
        private CachedRdnSequence       directoryName;
        private EDIPartyName              ediPartyName;
        private Ia5String                 uniformResourceIdentifier;
        private OctetString               iPAddress;
        private ObjectId                  registeredID;





	public GeneralName() {
		super( "GenName" );

		otherName = new OtherName( "otherName" );
		rfc822Name = new Ia5String( "rfc822Name" );
		dnsName = new Asn1Any( "any2" );
		x400Address = new ORAddress( "oRAddress" );
		directoryName = new CachedRdnSequence( "directoryName" );
		ediPartyName = new EDIPartyName( "ediPartyName" );
		uniformResourceIdentifier = new Ia5String( "uniformResourceIdentifier" );
		iPAddress = new OctetString( "iPAddress" );		
		registeredID = new ObjectId( "registeredID" );		

		defineChoices();
	}


	public GeneralName( String name ) {
		super( name );

		otherName = new OtherName( "otherName" );
		rfc822Name = new Ia5String( "rfc822Name" );
		dnsName = new Asn1Any( "any2" );
		x400Address = new ORAddress( "oRAddress" );
		directoryName = new CachedRdnSequence( "directoryName" );
		ediPartyName = new EDIPartyName( "ediPartyName" );
		uniformResourceIdentifier = new Ia5String( "uniformResourceIdentifier" );
		iPAddress = new OctetString( "iPAddress" );		
		registeredID = new ObjectId( "registeredID" );		

		defineChoices();
	}


	/**
	 * Tag numbers 0 to 8 follow the order in which the alternatives are added. All alternatives
	 * share the same class and mode, so the number alone identifies each one and must stay unique.
	 * The tag settings are applied after addComponent, but to the same object, so the registered
	 * component carries them.
	 */
	protected void defineChoices() {

		// every choice is tagged with tag mode 1 in the context-specific class
		super.addComponent( otherName );
		otherName.setTagMode( 1 );
		otherName.setTagClass( CLASS_CONTEXT_SPECIFIC );
		otherName.setTagNumber( 0 );
		
		super.addComponent( rfc822Name );
		rfc822Name.setTagMode( 1 );
		rfc822Name.setTagClass( CLASS_CONTEXT_SPECIFIC );
		rfc822Name.setTagNumber( 1 );

		super.addComponent( dnsName );
		dnsName.setTagMode( 1 );
		dnsName.setTagClass( CLASS_CONTEXT_SPECIFIC );
		dnsName.setTagNumber( 2 );

		super.addComponent( x400Address );
		x400Address.setTagMode( 1 );
		x400Address.setTagClass( CLASS_CONTEXT_SPECIFIC );
		x400Address.setTagNumber( 3 );

		super.addComponent( directoryName );
		directoryName.setTagMode( 1 );
		directoryName.setTagClass( CLASS_CONTEXT_SPECIFIC );
		directoryName.setTagNumber( 4 );

		super.addComponent( ediPartyName );
		ediPartyName.setTagMode( 1 );
		ediPartyName.setTagClass( CLASS_CONTEXT_SPECIFIC );
		ediPartyName.setTagNumber( 5 );

		super.addComponent( uniformResourceIdentifier );
		uniformResourceIdentifier.setTagMode( 1 );
		uniformResourceIdentifier.setTagClass( CLASS_CONTEXT_SPECIFIC );
		uniformResourceIdentifier.setTagNumber( 6 );

		super.addComponent( iPAddress );
		iPAddress.setTagMode( 1 );
		iPAddress.setTagClass( CLASS_CONTEXT_SPECIFIC );
		iPAddress.setTagNumber( 7 );

		super.addComponent( registeredID );
		registeredID.setTagMode( 1 );
		registeredID.setTagClass( CLASS_CONTEXT_SPECIFIC );
		registeredID.setTagNumber( 8 );
	}


}
