/*
 * Pairs an Asn1VidHolder vid with a BitString randomNum in a SEQUENCE. Neither is tagged or
 * optional. getEncoded rebuilds the component list so that replacements from setters are encoded.
 */
package dorlato.asn1.cmp;

import dorlato.asn12.BitString;
import dorlato.asn12.Sequence;

public class ChallengeWitness extends Sequence {
	private Asn1VidHolder vid = new Asn1VidHolder("vid");
	private BitString randomNum = new BitString("randomNum");

	public ChallengeWitness(String str) {
		super(str);
		initFields();
	}

	public void setVid(Asn1VidHolder vidholde) {
		this.vid = vidholde;
	}

	@Override
	public byte[] getEncoded() {
		// Clearing stops repeated encodes from adding vid and randomNum again.
		super.clearComponents();
		initFields();
		return super.getEncoded();
	}

	public void setRandomNum(BitString bitString) {
		this.randomNum = bitString;
	}

	public Asn1VidHolder getVid() {
		return this.vid;
	}

	protected void initFields() {
		super.addComponent(this.vid);
		super.addComponent(this.randomNum);
	}

	public BitString getRandomNum() {
		return this.randomNum;
	}
}
