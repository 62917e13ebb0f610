/*
 * Callback for emitting a log record built from three strings and arguments.
 */
package mpush.eclipse.paho.client.mqttv3.internal.o;

public abstract interface LogSink {
    public abstract void write(String paramString1, String paramString2, String paramString3, Object[] paramArrayOfObject);
}
