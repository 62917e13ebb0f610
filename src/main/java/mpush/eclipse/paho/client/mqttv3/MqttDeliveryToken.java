package mpush.eclipse.paho.client.mqttv3;

/**
 * Delivery token of a message published by {@link MqttClient}.
 */
public class MqttDeliveryToken
{
	private final int messageId;

	public MqttDeliveryToken(int messageId)
	{
		this.messageId = messageId;
	}

	public int getMessageId()
	{
		return messageId;
	}
}
