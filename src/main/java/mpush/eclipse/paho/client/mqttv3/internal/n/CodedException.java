/*
 * Exception carrying a numeric error code, optional message parameters and its own cause field.
 */
package mpush.eclipse.paho.client.mqttv3.internal.n;

public class CodedException extends Exception {

    protected Object[] params;

    protected Throwable cause;

    protected long errorCode;

    public CodedException(long errorCode, Object[] params, Throwable cause) {
        this.errorCode = 0L;
        this.params = null;
        this.cause = null;
        this.errorCode = errorCode;
        this.params = params;
        this.cause = cause;
    }

    /**
     * Returns the stored cause field, because the superclass constructor is never given the cause.
     */
    @Override
    public Throwable getCause() {
        return this.cause;
    }
}
