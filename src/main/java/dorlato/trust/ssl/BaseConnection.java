package dorlato.trust.ssl;

import java.net.URL;

/**
 * A connection to a server whose TLS certificate is checked; it keeps the server's URL.
 */
public class BaseConnection {

    protected final URL url;

    public BaseConnection(URL url) {
        this.url = url;
    }
}
