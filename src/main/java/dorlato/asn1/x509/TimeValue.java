/*
 * A UtcTime subtype that only forwards a name to the parent.
 */
package dorlato.asn1.x509;

import dorlato.asn12.UtcTime;

public class TimeValue extends UtcTime {
    public TimeValue(String name) {
        super(name);
    }
}
