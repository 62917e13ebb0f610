package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Choice;
import dorlato.asn12.GeneralizedTime;
import dorlato.asn12.UtcTime;

/**
 * A CHOICE whose two alternatives, utcTime (UtcTime) and generalTime (GeneralizedTime), have no
 * tag settings and are added once, in the constructor.
 */
public class TimeValue extends Asn1Choice {
	private UtcTime utcTime = new UtcTime("utcTime");
	private GeneralizedTime generalTime = new GeneralizedTime("generalTime");

	public TimeValue(String str) {
		super(str);
		initFields();
	}

	protected void initFields() {
		super.addComponent(this.utcTime);
		super.addComponent(this.generalTime);
	}
}
