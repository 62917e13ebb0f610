package mpush.eclipse.paho.client.mqttv3;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttAsyncClient;

import mpush.eclipse.paho.client.mqttv3.internal.MemoryPersistence;

/**
 * MQTT client of the push connection, handing on to the Paho MQTT engine.
 */
public class MqttClient
{
	private final MqttAsyncClient client;
	private final String clientId;
	private int keepAliveWaitSecs = 10;
	private MqttCallback callback;

	public MqttClient(String serverURI, String clientId, MemoryPersistence persistence) throws MqttException
	{
		this(serverURI, clientId, persistence, false);
	}

	/**
	 * manualAck: the receipt is confirmed by the app ({@link #publish(String)}), the protocol acknowledgement stays automatic.
	 */
	public MqttClient(String serverURI, String clientId, MemoryPersistence persistence, boolean manualAck) throws MqttException
	{
		this.clientId = clientId;
		try
		{
			client = new MqttAsyncClient(serverURI, clientId, persistence);
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
	}

	public void setCallback(MqttCallback callback)
	{
		this.callback = callback;
		client.setCallback(new org.eclipse.paho.client.mqttv3.MqttCallback()
		{
			@Override
			public void connectionLost(Throwable cause)
			{
				MqttClient.this.callback.connectionLost(cause);
			}

			@Override
			public void messageArrived(String topic, org.eclipse.paho.client.mqttv3.MqttMessage message) throws Exception
			{
				MqttClient.this.callback.messageArrived(new MqttTopic(topic), new MqttMessage(message.getPayload(), message.getQos()), topic);
			}

			@Override
			public void deliveryComplete(IMqttDeliveryToken token)
			{
				MqttClient.this.callback.deliveryComplete(new MqttDeliveryToken(token.getMessageId()));
			}
		});
	}

	public boolean isConnected()
	{
		return client.isConnected();
	}

	public void connect(MqttConnectOptions options) throws MqttException
	{
		keepAliveWaitSecs = options.keepAliveWaitSecs;
		try
		{
			client.connect(options.options).waitForCompletion();
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
	}

	public void subscribe(String topic, int qos) throws MqttException
	{
		try
		{
			client.subscribe(topic, qos).waitForCompletion();
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
	}

	/** disconnect, waiting at most quiesceTimeout ms for the work in hand and 5 s for the server */
	public void disconnect(long quiesceTimeout) throws MqttException
	{
		try
		{
			client.disconnectForcibly(quiesceTimeout, 5000L);
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
		finally
		{
			try
			{
				client.close(true);
			}
			catch (org.eclipse.paho.client.mqttv3.MqttException ignored)
			{
			}
		}
	}

	/** publish a confirmation text on the client's own topic */
	public void publish(String text) throws MqttException
	{
		try
		{
			client.publish(clientId, text.getBytes("UTF-8"), 1, false).waitForCompletion();
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
		catch (java.io.UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** ping the server now; the callback hears of the answer */
	public void checkPing() throws MqttException
	{
		try
		{
			IMqttToken token = client.checkPing(null, new IMqttActionListener()
			{
				@Override
				public void onSuccess(IMqttToken asyncActionToken)
				{
					if (callback != null)
					{
						callback.pingResponse();
					}
				}

				@Override
				public void onFailure(IMqttToken asyncActionToken, Throwable exception)
				{
				}
			});
			if (token != null)
			{
				token.waitForCompletion(keepAliveWaitSecs * 1000L);
			}
		}
		catch (org.eclipse.paho.client.mqttv3.MqttException e)
		{
			throw new MqttException(e);
		}
	}
}
