/*
 * Sequence of an optional, tagged policy authority name followed by a plain values sequence.
 * getEncoded re-registers both current field objects before encoding, so replacements made through
 * the setters take effect.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.NamedBase;
import dorlato.asn12.Sequence;
import dorlato.asn12.SequenceOf;

public class AttributeAuthority extends Sequence{
	private NamedBase 		policyAuthority	= new NamedBase("policyAuthority");
	private SequenceOf 		values			= new SequenceOf("values");
	
	public AttributeAuthority(String name) {
		super(name);
		addFields();
	}
	public void setPolicyAuthority(NamedBase policyAuthority) {
		this.policyAuthority = policyAuthority;
	}
	@Override
	public byte[] getEncoded() {
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}
	public void setValues(SequenceOf values) {
		this.values = values;
	}
	public NamedBase getPolicyAuthority() {
		return policyAuthority;
	}
	public SequenceOf getValues() {
		return values;
	}	
	
	protected void addFields() {
		super.addComponent(policyAuthority);
			// Optional status and tag number 0 are reapplied on each rebuild, so an object passed
			// to setPolicyAuthority gets them too.
			policyAuthority.setOptional(true);
			policyAuthority.setTagForm(1);
			policyAuthority.setTagClass(CLASS_CONTEXT_SPECIFIC);
			policyAuthority.setTagNumber(0);
		super.addComponent(values);
	}	
}
