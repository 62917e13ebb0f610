package mpush.eclipse.paho.client.mqttv3;

/**
 * Connect options of {@link MqttClient}.
 */
public class MqttConnectOptions
{
	final org.eclipse.paho.client.mqttv3.MqttConnectOptions options = new org.eclipse.paho.client.mqttv3.MqttConnectOptions();
	int keepAliveWaitSecs = 10;

	/** clean session */
	public void k(boolean cleanSession)
	{
		options.setCleanSession(cleanSession);
	}

	/** connection timeout in seconds */
	public void l(int seconds)
	{
		options.setConnectionTimeout(seconds);
	}

	/** keep-alive interval in seconds */
	public void m(int seconds)
	{
		options.setKeepAliveInterval(seconds);
	}

	/** seconds to wait for the answer to a keep-alive ping */
	public void n(int seconds)
	{
		keepAliveWaitSecs = seconds;
	}

	/** user name */
	public void q(String userName)
	{
		options.setUserName(userName);
	}

	/** password */
	public void o(char[] password)
	{
		options.setPassword(password);
	}
}
