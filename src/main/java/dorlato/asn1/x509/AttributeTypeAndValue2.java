/*
 * Pairs an attribute-type OID with its value as an ASN.1 SEQUENCE, the single member of each RDN
 * that DistinguishedNameBuilder appends.
 */
package dorlato.asn1.x509;

import dorlato.asn12.Sequence;

public class AttributeTypeAndValue2
	extends Sequence {

	private Asn1OidAttribute attributeType;

	private AttributeValue attributeValue;

	public AttributeTypeAndValue2() {
		this( "AttributeValueAssertion" );
	}

	public AttributeTypeAndValue2( String name ) {
		super( name );

		attributeType = new Asn1OidAttribute("attributeType");
		attributeValue = new AttributeValue("attributeValue");

		initComponents();
	}


	public void setAttributeValue( AttributeValue attributeValue ) {
		this.attributeValue = attributeValue;
	}


	public void setAttributeType( Asn1OidAttribute attributeType ) {
		this.attributeType = attributeType;
	}


	@Override
	public byte[] getEncoded() {
		// The setters only replace fields, while the registered components still refer to the
		// objects from construction, so the list is rebuilt from the current fields before every
		// encoding.
		super.clearComponents();
		initComponents();
		return super.getEncoded();
	}


	public void addElement( Asn1OidAttribute attributeType ) {
		setAttributeType( attributeType );
	}


	public void addElement( AttributeValue attributeValue ) {
		setAttributeValue( attributeValue );
	}


	public void setType( Asn1OidAttribute attributeType ) {
		setAttributeType( attributeType );
	}


	public void setValue( AttributeValue attributeValue ) {
		setAttributeValue( attributeValue );
	}


	public AttributeValue getValueObject() {
		return attributeValue;
	}


	public Asn1OidAttribute getAttributeType() {
		return attributeType;
	}


	public AttributeValue getAttributeValue() {
		return attributeValue;
	}


	protected void initComponents() {
		super.addComponent( attributeType );
		super.addComponent( attributeValue );
	}

}
