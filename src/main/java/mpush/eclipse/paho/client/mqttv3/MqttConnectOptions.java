package mpush.eclipse.paho.client.mqttv3;

/**
 * Connect options of {@link MqttClient}.
 */
public class MqttConnectOptions
{
	final org.eclipse.paho.client.mqttv3.MqttConnectOptions options = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
	int keepAliveWaitSecs = 10;

	public void setCleanSession(boolean cleanSession)
	{
		options.setCleanSession(cleanSession);
	}

	/** connection timeout in seconds */
	public void setConnectionTimeout(int seconds)
	{
		options.setConnectionTimeout(seconds);
	}

	/** keep-alive interval in seconds */
	public void setKeepAliveInterval(int seconds)
	{
		options.setKeepAliveInterval(seconds);
	}

	/** seconds to wait for the answer to a keep-alive ping */
	public void setKeepAliveWaitSecs(int seconds)
	{
		keepAliveWaitSecs = seconds;
	}

	public void setUserName(String userName)
	{
		options.setUserName(userName);
	}

	public void setPassword(char[] password)
	{
		options.setPassword(password);
	}
}
