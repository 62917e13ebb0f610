package mpush.eclipse.paho.client.mqttv3;

/**
 * A message that arrived on a topic of {@link MqttClient}.
 */
public class f_2
{
	private final byte[] payload;
	private final int qos;

	public f_2(byte[] payload, int qos)
	{
		this.payload = payload;
		this.qos = qos;
	}

	public byte[] b()
	{
		return payload;
	}

	public int getQos()
	{
		return qos;
	}
}
