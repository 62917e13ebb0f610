package mpush.eclipse.paho.client.mqttv3;

/**
 * A topic of {@link MqttClient}.
 */
public class j
{
	private final String name;

	public j(String name)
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
