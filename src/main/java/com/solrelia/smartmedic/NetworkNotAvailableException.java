package com.solrelia.smartmedic;

// Thrown when an update needs the network and none is there.
public class NetworkNotAvailableException extends Exception {
    public NetworkNotAvailableException() {
        super();
    }

    public NetworkNotAvailableException(String message) {
        super(message);
    }
}
