/*
 * Subclass of BaseConnection whose only addition is a constructor passing the URL to the parent.
 */
package dorlato.tool;

import dorlato.trust.ssl.BaseConnection;

import java.net.URL;

public class SSLValidatorConnection extends BaseConnection {

    public SSLValidatorConnection(URL url) {
        super(url);
    }
    
}
