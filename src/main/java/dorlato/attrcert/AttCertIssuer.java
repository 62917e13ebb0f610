/*
 * A choice between an untagged v1 name and a V2Form with tag number 0.
 */
package dorlato.attrcert;

import dorlato.asn1.x509.NamedBase;
import dorlato.asn12.Asn1Choice;

public class AttCertIssuer extends Asn1Choice {
	private NamedBase				v1Form		= new NamedBase("v1Form");
	private V2Form					v2Form		= new V2Form("v2Form");
	
	public AttCertIssuer(String name){
		super(name);
		addFields();
	}

	/**
	 * Called only from the constructor; with no setters and no getEncoded override, these two
	 * objects stay fixed.
	 */
	protected void addFields() {
		super.addComponent(v1Form);
		super.addComponent(v2Form);
			v2Form.setTagForm(1);
			v2Form.setTagClass(CLASS_CONTEXT_SPECIFIC);
			v2Form.setTagNumber(0);		
	}	
}
