package dorlato.asn1.cmp;

import dorlato.asn12.Asn1Choice;
import dorlato.asn12.UtcTime;

/**
 * A CHOICE whose two alternatives, utcTime and generalTime, are both UtcTime objects with no tag
 * settings, added once, in the constructor.
 */
public class TimeValue extends Asn1Choice {
	private UtcTime utcTime = new UtcTime("utcTime");
	private UtcTime generalTime = new UtcTime("generalTime");

	public TimeValue(String str) {
		super(str);
		initFields();
	}

	protected void initFields() {
		super.addComponent(this.utcTime);
		super.addComponent(this.generalTime);
	}
}
