/*
 * Models an EDI party name as a SEQUENCE of two DirectoryString values: an optional name assigner
 * and a required party name.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;

public class EDIPartyName
	extends Sequence {


	private DirectoryString nameAssigner;


	private DirectoryString partyName;


	public EDIPartyName( String name ) {
		super( name );

		nameAssigner = new DirectoryString( "nameAssigner" );
		partyName = new DirectoryString( "partyName" );

		defineComponents();
	}


	public void setNameAssigner( DirectoryString nameAssigner ) {
		this.nameAssigner = nameAssigner;
	}


	public void setPartyName( DirectoryString partyName ) {
		this.partyName = partyName;
	}

	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		defineComponents();
		return super.getEncoded();
	}

	public DirectoryString getNameAssigner() {
		return nameAssigner;
	}

	public DirectoryString getPartyName() {
		return partyName;
	}

	/**
	 * Only nameAssigner is optional. Its tag [0] lets a decoder tell it apart from partyName,
	 * which is tagged [1].
	 */
	protected void defineComponents() {
		// tag mode 1, context-specific class
		super.addComponent( nameAssigner );
		nameAssigner.setOptional( true );
		nameAssigner.setTagMode( 1 );
		nameAssigner.setTagClass( CLASS_CONTEXT_SPECIFIC );
		nameAssigner.setTagNumber( 0 );

		super.addComponent( partyName );
		partyName.setTagMode( 1 );
		partyName.setTagClass( CLASS_CONTEXT_SPECIFIC );
		partyName.setTagNumber( 1 );
	}

}
