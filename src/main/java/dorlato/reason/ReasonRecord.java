/*
 * Wraps a Response pairing a generalized time with an optional enumerated reason, and reads both
 * back as Java types.
 */
package dorlato.reason;

import org.bouncycastle.asn1.ASN1Enumerated;
import org.bouncycastle.asn1.ASN1GeneralizedTime;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ReasonRecord implements ReasonSource {
	   
	Response response;
	   
	public ReasonRecord(Response response) {
		this.response = response;
	}
	
	public ReasonRecord(Date date, int reason) {
		response = new Response(new ASN1GeneralizedTime(date), new ASN1Enumerated(reason));
	}
	
    /**
     * Check hasReason first; a Response without a reason makes this throw.
     */
    public int getReasonCode()	{
        if (response.getReason() == null)
            throw new IllegalStateException("attempt to get a reason where none is available");
        
        return response.getReason().getValue().intValue();
    }
    
	/**
	 * Parsing with a ParsePosition returns null rather than throwing when the time text does not
	 * fit the pattern.
	 */
	public Date getDate() {
		return new SimpleDateFormat("yyyyMMddHHmmssz").parse(response.getDate().getTime(), new ParsePosition(0));
	}
	
    public boolean hasReason()   {
        return response.getReason() != null;
    }
}
