package mpush.eclipse.paho.client.mqttv3;

/**
 * A topic of {@link MqttClient}.
 */
public class MqttTopic
{
	private final String name;

	public MqttTopic(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
