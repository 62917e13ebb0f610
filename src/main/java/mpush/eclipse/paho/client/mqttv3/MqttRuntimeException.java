package mpush.eclipse.paho.client.mqttv3;

/**
 * Unchecked MQTT client error.
 */
public class MqttRuntimeException extends RuntimeException
{
	public MqttRuntimeException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
