/*
 * Models name constraints as a SEQUENCE of optional permitted and excluded subtree lists, each
 * held in a GeneralSubtreeSequence.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;

public class NameConstraints
	extends Sequence {


	private GeneralSubtreeSequence permittedSubtrees;

	
	private GeneralSubtreeSequence excludedSubtrees;



	public NameConstraints( String name ) {
		super( name );

		permittedSubtrees = new GeneralSubtreeSequence("permittedSubtrees");
		excludedSubtrees = new GeneralSubtreeSequence("excludedSubtrees");

		defineComponents();
	}


	public void setPermittedSubtrees( GeneralSubtreeSequence subTrees ) {
		this.permittedSubtrees = subTrees;
	}

	
	public void setExcludedSubtrees( GeneralSubtreeSequence subTrees ) {
		this.excludedSubtrees = subTrees;
	}
	
	public GeneralSubtreeSequence getExcludedSubtrees(){
		return excludedSubtrees;
	}
	

	/**
	 * Either list may be absent, so the tags [0] for permitted and [1] for excluded are what tell
	 * a lone list apart.
	 */
	protected void defineComponents() {
		// tag mode 1, context-specific class
		super.addComponent( permittedSubtrees );
		permittedSubtrees.setOptional( true );
		permittedSubtrees.setTagMode( 1 );
		permittedSubtrees.setTagClass( CLASS_CONTEXT_SPECIFIC );
		permittedSubtrees.setTagNumber( 0 );

		super.addComponent( excludedSubtrees );
		excludedSubtrees.setOptional( true );
		excludedSubtrees.setTagMode( 1 );
		excludedSubtrees.setTagClass( CLASS_CONTEXT_SPECIFIC );
		excludedSubtrees.setTagNumber( 1 );
	}


	public GeneralSubtreeSequence getPermittedSubtrees() {
		return this.permittedSubtrees;
	}
}
