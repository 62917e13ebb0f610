package mpush.eclipse.paho.client.mqttv3;

/**
 * A message that arrived on a topic of {@link MqttClient}.
 */
public class MqttMessage
{
	private final byte[] payload;
	private final int qos;

	public MqttMessage(byte[] payload, int qos)
	{
		this.payload = payload;
		this.qos = qos;
	}

	public byte[] getPayload()
	{
		return payload;
	}

	public int getQos()
	{
		return qos;
	}
}
