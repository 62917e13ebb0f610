package dorlato.asn1.x509;

import static org.junit.Assert.assertEquals;

import dorlato.util.HexUtil;

import org.junit.Test;

public class PolicyConstraintsTest {

    @Test
    public void encodesTheConstraintThatWasSetUnderItsTag() {
        SimpleValue require = new SimpleValue("requireExplicitPolicy");
        require.setValue("0");
        PolicyConstraints constraints = new PolicyConstraints("policyConstraints");
        constraints.setRequireExplicitPolicy(require);
        // SEQUENCE { [0] 0 }, inhibitPolicyMapping left out
        assertEquals("3003800100", HexUtil.toString(constraints.getEncoded()));
    }
}
