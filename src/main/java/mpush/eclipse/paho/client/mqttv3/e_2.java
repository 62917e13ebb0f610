package mpush.eclipse.paho.client.mqttv3;

/**
 * Unchecked MQTT client error.
 */
public class e_2 extends RuntimeException
{
	public e_2(String message, Throwable cause)
	{
		super(message, cause);
	}
}
