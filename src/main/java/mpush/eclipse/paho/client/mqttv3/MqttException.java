package mpush.eclipse.paho.client.mqttv3;

/**
 * MQTT error with its reason code (2: invalid client id, 6: unexpected error, as in the MQTT engine).
 */
public class MqttException extends Exception
{
	private final int reasonCode;

	public MqttException(org.eclipse.paho.client.mqttv3.MqttException cause)
	{
		super(cause.getMessage(), cause);
		this.reasonCode = cause.getReasonCode();
	}

	public int getReasonCode()
	{
		return reasonCode;
	}
}
