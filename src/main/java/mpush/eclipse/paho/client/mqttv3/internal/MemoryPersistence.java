package mpush.eclipse.paho.client.mqttv3.internal;

/**
 * In-memory persistence of the in-flight messages of an MQTT client.
 */
public class MemoryPersistence extends org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
{
}
