/*
 * Stand-in for the options of the proprietary signing TLS stack (dorlato.tls.core), which cannot
 * be had; the JDK/Android TLS of javax.net.ssl does the work.
 */
package dorlato.tls.core;

public class SocketOptions {
}
