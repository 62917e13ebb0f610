package lib.addon.net.http.client.request.header;

import java.util.Hashtable;

/**
 * Request headers that a download or upload adds to its HTTP request, with the charset the
 * request body is encoded in.
 */
public class RequestHeaders extends Hashtable<String, Object> {

    private final String charset;

    public RequestHeaders(String charset) {
        this.charset = charset;
    }
}
