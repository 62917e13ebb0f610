package dorlato.asn1.x509;

import static org.junit.Assert.assertEquals;

import dorlato.asn12.ExtendedInteger;
import dorlato.util.HexUtil;

import org.junit.Test;

public class RsaPrivateKeyTest {

    @Test
    public void encodesTheKeyMaterialThatWasSet() {
        RsaPrivateKey key = new RsaPrivateKey("rsaPrivateKey");
        Version version = new Version("version");
        version.setValue("0");
        key.setVersion(version);
        key.setModulus(new ExtendedInteger("modulus", "3233"));
        key.setPublicExponent(new ExtendedInteger("publicExponent", "17"));
        key.setPrivateExponent(new ExtendedInteger("privateExponent", "2753"));
        key.setPrime1(new ExtendedInteger("prime1", "61"));
        key.setPrime2(new ExtendedInteger("prime2", "53"));
        key.setExponent1(new ExtendedInteger("exponent1", "53"));
        key.setExponent2(new ExtendedInteger("exponent2", "49"));
        key.setCoefficient(new ExtendedInteger("coefficient", "38"));
        // SEQUENCE { 0, n, e, d, p, q, d mod (p-1), d mod (q-1), q^-1 mod p }
        assertEquals("301D02010002020CA102011102020AC102013D020135020135020131020126",
                HexUtil.toString(key.getEncoded()));
    }
}
