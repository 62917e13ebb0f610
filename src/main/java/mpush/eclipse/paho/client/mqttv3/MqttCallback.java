package mpush.eclipse.paho.client.mqttv3;

/**
 * Callback of {@link MqttClient}: connection lost, message arrived, delivery complete and ping response.
 */
public interface MqttCallback
{
	void connectionLost(Throwable cause);

	void messageArrived(MqttTopic topic, MqttMessage message, String topicName) throws Exception;

	void deliveryComplete(MqttDeliveryToken token);

	void pingResponse();
}
