/*
 * Sequence of a policy identifier with tag number 0, a ClassList bit string with tag number 1 and
 * an optional set of security categories with tag number 2. getEncoded re-registers the current
 * field objects and reapplies tags and optional status, so setter replacements are encoded with
 * them.
 */
package dorlato.attrcert;

import dorlato.asn12.ObjectId;
import dorlato.asn12.Sequence;
import dorlato.asn12.SetOf;

public class Clearance extends Sequence{
	private ObjectId	policyId		= new ObjectId("policyId");
	private ClassList	classList		= new ClassList("classList");
	/**
	 * securityCategories is a SetOf, unlike the SequenceOf lists elsewhere in this package.
	 */
	private SetOf 		securityCategories = new SetOf("securityCategories");
	
	public Clearance(String name) {
		super(name);
		addFields();
	}
	public void setClassList(ClassList classList) {
		this.classList = classList;
	}
	@Override
	public byte[] getEncoded() {		
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}
	
	public void setPolicyId(ObjectId policyId) {
		this.policyId = policyId;
	}
	public void setSecurityCategories(SetOf securityCategories) {
		this.securityCategories = securityCategories;
	}
	public SetOf getSecurityCategories() {
		return securityCategories;
	}
	
	public ObjectId getPolicyId() {
		return policyId;
	}
	
	public ClassList getClassList() {
		return classList;
	}
	
	protected void addFields() {
		super.addComponent(policyId);
		// policyId and classList are tagged but not optional, so both are always required in the
		// encoding.
		policyId.setTagForm(1);
		policyId.setTagClass(CLASS_CONTEXT_SPECIFIC);
		policyId.setTagNumber(0);
		super.addComponent(classList);
		classList.setTagForm(1);
		classList.setTagClass(CLASS_CONTEXT_SPECIFIC);
		classList.setTagNumber(1);
		super.addComponent(securityCategories);
			securityCategories.setOptional(true);
			securityCategories.setTagForm(1);
			securityCategories.setTagClass(CLASS_CONTEXT_SPECIFIC);
			securityCategories.setTagNumber(2);
	}	
}
