package dorlato.trust;

import javax.net.ssl.ManagerFactoryParameters;

/**
 * Marker parameters that carry no trust material.
 */
public final class EmptyTrustParams implements ManagerFactoryParameters {
}
