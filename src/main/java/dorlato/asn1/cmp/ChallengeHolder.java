/*
 * A SequenceOf whose element template is a PopChallengeResponse named "Challenge".
 */
package dorlato.asn1.cmp;

import dorlato.asn12.SequenceOf;

public class ChallengeHolder extends SequenceOf {
	public ChallengeHolder(String str) {
		super(str, new PopChallengeResponse("Challenge"));
	}
}
