package mpush.eclipse.paho.client.mqttv3;

/**
 * Callback of {@link MqttClient}: connection lost, message arrived, delivery complete and ping response.
 */
public interface a_2
{
	void b(Throwable cause);

	void d(j topic, f_2 message, String topicName) throws Exception;

	void a(d_2 token);

	void c();
}
