/*
 * Constraints on attribute certificate paths: an optional path length integer, optional permitted
 * and excluded attribute identifier lists with tag numbers 0 and 1, and a permitUnSpecified
 * boolean. getEncoded clears and re-registers the current field objects, so objects from the
 * setters are encoded with the tags and optional status set in addFields.
 */
package dorlato.attrcert;

import dorlato.asn12.Asn1Boolean;
import dorlato.asn12.ExtendedInteger;
import dorlato.asn12.Sequence;

public class AttCertPathControls extends Sequence{
	private ExtendedInteger			pathLenConstraint	= new ExtendedInteger("pathLenConstraint");
	private AttributeIdentifiers 	permittedAttrs		= new AttributeIdentifiers("permittedAttrs");
	private AttributeIdentifiers 	excludedAttrs		= new AttributeIdentifiers("excludedAttrs");
	private Asn1Boolean				permitUnSpecified	= new Asn1Boolean("permitUnSpecified");
	
	public AttCertPathControls(String name) {
		super(name);
		addFields();
	}	
	public void setPermittedAttrs(AttributeIdentifiers permittedAttrs) {
		this.permittedAttrs = permittedAttrs;
	}
	public void setExcludedAttrs(AttributeIdentifiers excludedAttrs) {
		this.excludedAttrs = excludedAttrs;
	}	
	@Override
	public byte[] getEncoded() {		
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}
	public void setPermitUnSpecified(Asn1Boolean permitUnSpecified) {
		this.permitUnSpecified = permitUnSpecified;
	}
	public void setPathLenConstraint(ExtendedInteger pathLenConstraint) {
		this.pathLenConstraint = pathLenConstraint;
	}
	public Asn1Boolean getPermitUnSpecified() {
		return permitUnSpecified;
	}
	public AttributeIdentifiers getExcludedAttrs() {
		return excludedAttrs;
	}
	public AttributeIdentifiers getPermittedAttrs() {
		return permittedAttrs;
	}
	public ExtendedInteger getPathLenConstraint() {
		return pathLenConstraint;
	}
	
	protected void addFields() {
		super.addComponent(pathLenConstraint);
			// pathLenConstraint is optional but keeps its default tag.
			pathLenConstraint.setOptional(true);
		// The two lists share the AttributeIdentifiers type and are both optional, so tag numbers
		// 0 and 1 are what separate permitted from excluded.
		super.addComponent(permittedAttrs);
			permittedAttrs.setOptional(true);
			permittedAttrs.setTagForm(1);
			permittedAttrs.setTagClass(CLASS_CONTEXT_SPECIFIC);
			permittedAttrs.setTagNumber(0);
		super.addComponent(excludedAttrs);
			excludedAttrs.setOptional(true);
			excludedAttrs.setTagForm(1);
			excludedAttrs.setTagClass(CLASS_CONTEXT_SPECIFIC);
			excludedAttrs.setTagNumber(1);
		// permitUnSpecified gets neither an optional flag nor a tag, so it is registered as
		// required.
		super.addComponent(permitUnSpecified);
	}	
}
