package mpush.eclipse.paho.client.mqttv3;

/**
 * Delivery token of a message published by {@link MqttClient}.
 */
public class d_2
{
	private final int messageId;

	public d_2(int messageId)
	{
		this.messageId = messageId;
	}

	public int getMessageId()
	{
		return messageId;
	}
}
