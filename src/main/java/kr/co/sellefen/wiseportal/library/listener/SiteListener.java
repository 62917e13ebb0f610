/*
 * Callbacks for an error, a JSON response, and a site selection with its details and an SMS flag.
 */
package kr.co.sellefen.wiseportal.library.listener;

import org.json.JSONObject;

public interface SiteListener {
    void onError();
    void onResponse(JSONObject response);
    void onSiteSelected(int siteId, String val, String addressState, String reqUrl, String siteTitle, boolean isSms);
}
