/*
 * Searches a JSONObject depth-first for a key, ignoring case, and descends only into nested
 * JSONObject values. It returns the first match it meets in key iteration order.
 */
package app.client.android.library.core.utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 키 이름(대소문자 무시)으로 하위 JSONObject 까지 검색하여 값을 반환한다.
	 * JSONObject 가 아닌 값은 문자열로 반환한다.
	 */
	public static Object findValueByKey(JSONObject mainJsonObj, String key) {
		if(mainJsonObj == null) return null;
		
		Iterator keys = mainJsonObj.keys();
	    String curKey = null;
	    Object curValue = null;
	    Object retValue = null;
	    
	    while( keys.hasNext() ){
	    	curKey = (String)keys.next();
	    	try {
	    		curValue = mainJsonObj.get(curKey);
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    	
	    	if(curKey.equalsIgnoreCase(key)) {
	    		retValue = curValue;
	    	}else if(curValue instanceof JSONObject) {
	    		retValue = findValueByKey((JSONObject)curValue, key);
	    	}else {
	    		// JSONArray and scalar values are not searched, so a key inside an array is never
	    		// found.
	    		retValue = null;
	    	}
	    		    	
	    	if(retValue != null){
	    		break;
	    	}
	    }
	    
	    // A found JSONObject is returned as is; any other value is returned as a string, e.g.
	    // Integer 5 becomes "5".
	    if(retValue instanceof JSONObject){
	    	return retValue;
	    }else if (retValue != null){
	    	return String.valueOf(retValue);
	    }
	    
		return retValue;
	}
}
