/*
 * Models the basic-constraints extension value as a SEQUENCE of an optional boolean cA and an
 * optional integer pathLenConstraint. Both fields start as empty objects, and encoding always
 * reflects whichever objects the setters last installed.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Asn1Boolean;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class BasicConstraints
	extends Sequence {

	//OPTIONAL cA
	private Asn1Boolean cA; 
	
	//OPTIONAL pathLenConstraint
	private ExtendedInteger pathLenConstraint;



	/**
	 * Constructor
	 */
	public BasicConstraints(String Name) {
		super(Name);

		cA = new Asn1Boolean("cA");
		pathLenConstraint = new ExtendedInteger("pathLenConstraint");

		defineComponents();
	}



        public void setCA( Asn1Boolean cA ) {
                this.cA = cA;
        }

        /**
         * Rebuilt on every call, with no caching, so an object installed by setCA or
         * setPathLenConstraint is always the one encoded.
         */
        @Override
        public byte[] getEncoded() {
                super.clearComponents();        
                defineComponents();
                return super.getEncoded();
        }

        public void setPathLenConstraint( ExtendedInteger pathLenConstraint ) {
                this.pathLenConstraint = pathLenConstraint;
        }

	public ExtendedInteger getPathLenConstraint(){
		return pathLenConstraint;
	}

	public Asn1Boolean getCA() {
		return cA;
	}


	/**
	 * Both are optional, so either may be absent, and cA is always written before
	 * pathLenConstraint.
	 */
	protected void defineComponents() {

		super.addComponent( cA );
		cA.setOptional(true);

		super.addComponent( pathLenConstraint );
		pathLenConstraint.setOptional(true);
	}

}
