package dorlato.reason;

import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1GeneralizedTime;

/**
 * A dated status answer: the time it was made and, when there is one, its reason code
 * (an ENUMERATED, as in a CRL reason).
 */
public class Response {

    private final ASN1GeneralizedTime date;
    private final ASN1Enumerated reason;

    public Response(ASN1GeneralizedTime date, ASN1Enumerated reason) {
        this.date = date;
        this.reason = reason;
    }

    public ASN1GeneralizedTime getDate() {
        return date;
    }

    public ASN1Enumerated getReason() {
        return reason;
    }
}
