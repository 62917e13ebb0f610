package mpush.eclipse.paho.client.mqttv3.internal;

import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * In-memory persistence of the in-flight messages of an MQTT client.
 */
public class g_2 extends MemoryPersistence
{
}
