/*
 * Models an algorithm identifier as a SEQUENCE of an OID and optional ANY parameters. It offers a
 * factory that fills the parameters with an encoded NULL, comparison by OID and raw parameter
 * bytes, and an encoding that is cached after the first build. A cached or preset encoding is
 * returned as is until setEncoded(null) is called.
 */
package dorlato.asn1.x509;

import java.util.Arrays;

import dorlato.asn12.Asn1Any;
import dorlato.asn12.Asn1Null;
import dorlato.asn12.ObjectId;
import dorlato.asn12.Sequence;

public class AlgorithmIdentifier
	extends Sequence {

	private ObjectId algorithm;

	private Asn1Any parameters;
		
	private byte[] encoded;

	public AlgorithmIdentifier() {
		this("ai");
	}

	public AlgorithmIdentifier( String name ) {
		super( name );

		algorithm = new ObjectId("algorithm");

		parameters = new Asn1Any("parameters");

		defineComponents();
	}
        
        
        /**
         * The parameters hold the byte encoding of an ASN.1 NULL, not an absent value. Compared
         * with matches, such an identifier therefore equals only one whose parameters hold the
         * same bytes.
         */
        public static AlgorithmIdentifier create(String name, String oid) {
        	AlgorithmIdentifier id = new AlgorithmIdentifier(name);
        	ObjectId alg = new ObjectId("algorithm");
        	alg.setValue( (Object) oid );
        	id.setAlgorithm(alg);
        	
        	Asn1Null nullValue = new Asn1Null("null");
        	Asn1Any any = new Asn1Any("parameters");
        	any.setValue((Object) nullValue.getEncoded());
        	id.setParameters(any);
        	return id;
        }


	public void setAlgorithm( ObjectId oid ) {
		this.algorithm = oid;
	}


	public void setParameters( Asn1Any parameters ) {
		this.parameters = parameters;
	}


	/**
	 * The OID strings must be equal. When parameterMatch is true, the parameter byte arrays must
	 * also be equal through Arrays.equals, where two nulls match but null against an encoded NULL
	 * does not.
	 */
	public boolean matchesAlgorithm( AlgorithmIdentifier other, boolean parameterMatch ) {
		// We compare the oids, then the params byte by byte

		if ( ! ((String)this.algorithm.getValue())
				.equals((String)other.getAlgorithm().getValue())) {
			return false;
		}

		if (parameterMatch) {
			byte[] b1 = (byte[])this.parameters.getValue();
			byte[] b2 = (byte[])other.getParameters().getValue();

			return Arrays.equals(b1,b2); 
		}

		return true;
	}


	public boolean matches(AlgorithmIdentifier other) {
		return matchesAlgorithm(other, true);
	}


	public boolean matches(AlgorithmIdentifier other, boolean parameterMatch) {
		return matchesAlgorithm(other, parameterMatch);
	}


	/**
	 * Same caching rule as TbsCertificate, except that defineComponents here does not clear
	 * encoded.
	 */
	@Override
	public byte[] getEncoded() {
		if (encoded != null) return encoded;
		super.clearComponents();
		defineComponents();
		encoded = super.getEncoded();
		return encoded;
	}


	public void setEncoded(byte[] val) {
		encoded = val;
	}


	public ObjectId getAlgorithm() {
		return algorithm;
	}


	public ObjectId getOid() {
		return algorithm;
	}


	public Asn1Any getParameters() {
		return parameters;
	}


	protected void defineComponents() {	
		
		super.addComponent( algorithm );
		super.addComponent( parameters );
		parameters.setOptional( true );
	}

}
