package dorlato.asn1.x509;

import static org.junit.Assert.assertEquals;

import dorlato.asn12.ExtendedInteger;
import dorlato.util.HexUtil;

import org.junit.Test;

public class RSAPublicKeyTest {

    @Test
    public void encodesTheModulusAndExponentThatWereSet() {
        RSAPublicKey key = new RSAPublicKey("rsaPublicKey");
        key.setModulus(new ExtendedInteger("modulus", "3233"));
        key.setPublicExponent(new ExtendedInteger("publicExponent", "17"));
        // SEQUENCE { INTEGER 3233, INTEGER 17 }
        assertEquals("300702020CA1020111", HexUtil.toString(key.getEncoded()));
    }
}
