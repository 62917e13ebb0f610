package dorlato.reason;

import java.util.Date;

/**
 * A revocation or status reason with its date.
 */
public interface ReasonSource {

    int getReasonCode();

    Date getDate();

    boolean hasReason();
}
