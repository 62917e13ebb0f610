/*
 * Sequence of two GeneralizedTime bounds, notBeforeTime then notAfterTime, both required and
 * untagged. getEncoded rebuilds the component list from the current fields, so times passed to the
 * setters replace the defaults created here.
 */
package dorlato.attrcert;

import dorlato.asn12.GeneralizedTime;
import dorlato.asn12.Sequence;

public class AttCertValidityPeriod extends Sequence{
	private GeneralizedTime		notBeforeTime		= new GeneralizedTime("notBeforeTime");
	private GeneralizedTime		notAfterTime		= new GeneralizedTime("notAfterTime");
	
	
	public AttCertValidityPeriod(String name) {
		super(name);
		addFields();

	}
	public void setNotAfterTime(GeneralizedTime notAfterTime) {
		this.notAfterTime = notAfterTime;
	}
	public void setNotBeforeTime(GeneralizedTime notBeforeTime) {
		this.notBeforeTime = notBeforeTime;
	}
	@Override
	public byte[] getEncoded() {		
		super.clearComponents();
		addFields();
		return super.getEncoded();
	}
	
	public GeneralizedTime getNotAfterTime() {
		return notAfterTime;
	}
	
	protected void addFields() {		
		// This order fixes the encoding: notBeforeTime always precedes notAfterTime, whatever
		// order the getters and setters appear in.
		super.addComponent(notBeforeTime);
		super.addComponent(notAfterTime);		
	}

	public GeneralizedTime getNotBeforeTime() {
		return notBeforeTime;
	}	
}
