/*
 * A choice among a target name, a target group and a TargetCertificate, given tag numbers 0, 1 and
 * 2 so the alternatives can be told apart.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.GeneralName;
import dorlato.asn12.Asn1Choice;

public class Target extends Asn1Choice{
	private GeneralName			targetName		= new GeneralName("targetName");
	private GeneralName			targetGroup		= new GeneralName("targetGroup");
	private TargetCertificate	targetCert		= new TargetCertificate("targetCert");

	public Target() {
		this("Target");
	}

	public Target(String name) {
		super(name);
		addFields();
	}
	/**
	 * With no setters and no getEncoded override, the three alternatives set up in the constructor
	 * are never replaced.
	 */
	protected void addFields(){
		super.addComponent(targetName);
			targetName.setTagForm(1);
			targetName.setTagClass(CLASS_CONTEXT_SPECIFIC);
			targetName.setTagNumber(0);
		super.addComponent(targetGroup);
			targetGroup.setTagForm(1);
			targetGroup.setTagClass(CLASS_CONTEXT_SPECIFIC);
			targetGroup.setTagNumber(1);
		super.addComponent(targetCert);
			targetCert.setTagForm(1);
			targetCert.setTagClass(CLASS_CONTEXT_SPECIFIC);
			targetCert.setTagNumber(2);
	}
}
