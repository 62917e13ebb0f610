/*
 * Coded exception subtype that passes code, parameters and cause straight upward.
 */
package mpush.eclipse.paho.client.mqttv3.internal.n;

public class SpecificCodedException extends CodedException {

    public SpecificCodedException(long errorCode, Object[] params, Throwable cause) {
        super(errorCode, params, cause);
    }
}
