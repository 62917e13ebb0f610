/*
 * Holds public, mutable static strings that name this client's version, build and name.
 */
package mpush.eclipse.paho.client.mqttv3.internal.n;

public class VersionInfo {

    public static String version = "[ 1.0.0.11 ]";

    public static String buildDate = "[ 2020.04.06 ]";

    public static String clientName = "[ MORPHEUS_MQTT_CLIENT ]";

    public VersionInfo() {
    }
}
