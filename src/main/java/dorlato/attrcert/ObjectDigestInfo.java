/*
 * Describes a digest of some object: an integer object type, an optional other-type identifier,
 * the digest algorithm and the digest bits, encoded as a sequence in that order. It is nested in
 * Holder, V2Form and TargetCertificate. getEncoded re-registers the current fields, so objects
 * installed through the setters are the ones encoded.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.AlgorithmIdentifier;
import dorlato.asn12.BitString;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.ObjectId;
import dorlato.asn12.Sequence;

public class ObjectDigestInfo extends Sequence{
	private ExtendedInteger 		digestedObjectType	= new ExtendedInteger("digestedObjectType");
	private ObjectId 				otherObjectTypeID	= new ObjectId("otherObjectTypeID");
	private AlgorithmIdentifier 	digestAlgorithm		= new AlgorithmIdentifier("digestAlgorithm");

	private BitString 				objectDigest	= new BitString("objectDigest");
	
	public ObjectDigestInfo(String name) {
		super(name);
		addFields();
	}	
	@Override
	public byte[] getEncoded() {		
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}

	public void setOtherObjectTypeID(ObjectId otherObjectTypeID) {
		this.otherObjectTypeID = otherObjectTypeID;
		
	}
	/**
	 * Stores the given BitString itself as objectDigest, so later changes to that object show up
	 * in the encoding.
	 */
	public void setObjectDigest(BitString hashValue) {
		this.objectDigest = hashValue;
	}
	public void setDigestAlgorithm(AlgorithmIdentifier hashAlgorithm) {
		this.digestAlgorithm = hashAlgorithm;
	}
	public void setDigestedObjectType(ExtendedInteger type) {
		this.digestedObjectType = type;
	}
	
	public ExtendedInteger getDigestedObjectType() {
		return digestedObjectType;
	}
	public ObjectId getOtherObjectTypeID() {
		return otherObjectTypeID;
	}
	
	public BitString getObjectDigest() {
		return objectDigest;
	}

	public AlgorithmIdentifier getDigestAlgorithm() {
		return digestAlgorithm;
	}
	
	protected void addFields() {
		super.addComponent(digestedObjectType);
		super.addComponent(otherObjectTypeID);
			// Only otherObjectTypeID is optional; the other three are always registered as
			// required components.
			otherObjectTypeID.setOptional(true);
		super.addComponent(digestAlgorithm);
		super.addComponent(objectDigest);
	}	
}
