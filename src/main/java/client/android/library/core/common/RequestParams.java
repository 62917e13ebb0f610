/*
 * Stores request parameters in a string-keyed map and converts them back to a query string or
 * JSON. The map is filled from an "&"-separated key=value string or through put. get, put, remove
 * and getDecoded trim the key, but parsing and contains do not. An entry parsed as " a" is
 * therefore stored and checked under " a", yet get(" a") looks up "a". Parsed values are stored
 * undecoded, and getDecoded applies URLDecoder to a single value on request.
 */
package client.android.library.core.common;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import app.client.android.library.core.utils.Logger2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestParams implements Serializable, Cloneable {

    private String logTag = "Parameters";
    private HashMap<String, Object> params = new HashMap<String, Object>();

    public RequestParams() {
    }

    public RequestParams(String params) {
        parseQueryString(params);
    }

    /**
     * As a side effect, this clears every stored parameter. It then returns only
     * {"status":"SUCCESS"}.
     */
    public String toSuccessJson() {
        JSONObject obj = new JSONObject();
        params.clear();
        try {
            obj.put("status", "SUCCESS");
        } catch (JSONException jex) {

        }
        return obj.toString();
    }

    public boolean contains(String key) {
        return params.containsKey(key);
    }

    public Object get(String key) {
        // The key is trimmed, so " a " finds an entry stored under "a". A null key throws
        // NullPointerException.
        return params.get(key.trim());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        RequestParams newObj = (RequestParams) super.clone();
        // HashMap.clone copies the map, so the clone can add or remove keys on its own. The value
        // objects themselves are shared between the two.
        newObj.params = (HashMap<String, Object>) params.clone();

        return newObj;
    }

    public Object getDecoded(String key, String enc) {
        Object obj = "";

        try {
            // A missing key, a non-String value or an unsupported encoding raises an exception.
            // The exception is logged, and the empty string is returned.
            obj = URLDecoder.decode(((String) params.get(key.trim())), enc);
        } catch (Exception e) {
            Logger2.printException(e);
        }

        return obj;
    }

    public Set<String> keys() {
        return params.keySet();
    }

    public String toQueryString() {
        StringBuffer strBf = new StringBuffer();

        try {
            // Keys and values are written as they are, with no URL encoding. Pair order follows
            // HashMap iteration, so {a=1, b=2} may give a=1&b=2 or b=2&a=1.
            for (String key : params.keySet()) {
                String value = String.valueOf(params.get(key));
                strBf.append(key);
                strBf.append("=");
                strBf.append(value);
                strBf.append("&");
            }

            if (strBf.length() > 0) {
                // This drops the "&" that follows the last pair. An empty map yields an empty
                // string.
                strBf.deleteCharAt(strBf.length() - 1);
            }
        } catch (Exception e) {
            Logger2.printException(e);
        }

        return strBf.toString();
    }

    public String toJsonWithKeys() {
        Set<Map.Entry<String, Object>> set = params.entrySet();

        JSONObject obj = new JSONObject();
        JSONObject value = new JSONObject();
        JSONArray keys = new JSONArray();

        try {
            // The status starts as FAIL and becomes SUCCESS only after every value is added. A
            // non-String value throws ClassCastException partway through the loop, and the empty
            // catch swallows it. The output then holds only the FAIL status.
            obj.put("status", "FAIL");

            for (Map.Entry<String, Object> entry : set) {
                String key = entry.getKey();

                value.put(key, (String) entry.getValue());

                keys.put(key);
            }

            obj.put("status", "SUCCESS");
            obj.put("keys", keys);
            obj.put("values", value);

        } catch (Exception e) {
        }
        return obj.toString();
    }

    protected void parseQueryString(String params) {
        // Null or empty input leaves the map unchanged. Existing entries are kept, and a repeated
        // key keeps its last value.
        if (params != null && !params.equals("")) {
            StringTokenizer st;

            try {
                st = new StringTokenizer(params, "&");

                while (st.hasMoreTokens()) {
                    String token = st.nextToken();

                    int eq = token.indexOf('=');
                    // A token with no "=" becomes a key with an empty value, so "a=1&flag" gives
                    // a->"1" and flag->"". Only the first "=" splits, so "x=a=b" stores x->"a=b".
                    // StringTokenizer skips empty tokens, so "a=1&&b=2" yields two entries.
                    String key = eq < 0 ? token : token.substring(0, eq);
                    String keyValue = eq < 0 ? "" : token.substring(eq + 1);

                    this.params.put(key, keyValue);

                }
            } catch (Exception e) {
                Logger2.printException(e);
                Logger2.info(logTag, e.toString());
            }
        }

    }

    public void put(String key, Object keyValue) {
        params.put(key.trim(), keyValue);
    }

    public void load(String str) {
        parseQueryString(str);
    }

    public void remove(String key) {
        params.remove(key.trim());
    }

    public void clear() {
        params.clear();
    }

    public JSONObject toJsonObject() {

        Iterator it = params.keySet().iterator();

        JSONObject obj = new JSONObject();

        while (it.hasNext()) {
            String key = (String) it.next();

            try {

                // Values are inserted as stored, so JSONObject decides how non-String objects
                // appear in the output.
                obj.put(key, params.get(key));

            } catch (JSONException jex) {
                jex.printStackTrace();
            }
        }

        return obj;
    }

    @Override
    public String toString() {
        return toQueryString();
    }
}
