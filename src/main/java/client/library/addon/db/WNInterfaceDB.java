/*
 * Exposes the LocalDatabase operations to a WebView page as methods that take a string and return
 * a string. The wn2 methods parse a JSON parameter, pass its "path" (and "sql" for execution) to
 * LocalDatabase with the caller activity as context, and return the DbResult or JSONObject as JSON
 * text. wn2DbOpen, Close, Create and Delete match their wn2LocalDb counterparts. The older open,
 * close, create and delete methods take the raw path as their whole parameter and return only a
 * status. A JSONException is logged and turned into a result string rather than thrown.
 */
package client.library.addon.db;

import android.text.TextUtils;
import android.webkit.WebView;

import app.client.android.library.core.control.AbstractInterface;
import app.client.android.library.core.utils.LogUtil;
import app.client.android.library.core.utils.Logger2;
import app.client.android.library.core.view.AbstractActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WNInterfaceDB extends AbstractInterface {

	/**
	 * Static, so the identifying lines are logged once per process, by the first instance only.
	 */
	private static boolean versionLogged;
	String versionInfo = "version  \t\t[ 2.1.4.5 ]";
	String releaseDate = "release_date \t[ 2020.09.02 ]";
	String addonName = "name\t\t\t[ addon DB]";


	public WNInterfaceDB(AbstractActivity callerObject, WebView webView) {
		super(callerObject, webView);
		if(!versionLogged)
		{
			LogUtil.logWarn(versionInfo);
			LogUtil.logWarn(releaseDate);
			LogUtil.logWarn(addonName);
			versionLogged=true;
		}
	}

	
	/**
	 * Expects {"path": name}. An empty parameter leaves path as "", which resolves to the root
	 * itself. A parameter without "path" throws before anything is put, so "{}" is returned.
	 */
	public String wn2LocalDbOpen(String strParams) {
		JSONObject obj = new JSONObject();
		
		try {
			String path = "";
			
			if (!TextUtils.isEmpty(strParams)) {
				JSONObject params = new JSONObject(strParams);
				path = params.getString("path");
			}
			DbResult dbResult = LocalDatabase.openLocalDb(callerObject, path);
			
			obj.put("status", dbResult.getStatus());
			
			// Success copies the four path forms; failure copies only the error text.
			if(dbResult.getStatus().equals("SUCCESS")) {
				obj.put("path", dbResult.getPath());
				obj.put("alias", dbResult.getAlias());
				obj.put("source", dbResult.getSource());
				obj.put("name", dbResult.getName());
			} else {
				obj.put("error", dbResult.getError());
			}
			
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return obj.toString();
	}
	
	
	
	/**
	 * Same parameter handling as wn2LocalDbOpen. It succeeds only if the same path string was used
	 * to open, because closeLocalDb looks up the raw name.
	 */
	public String wn2LocalDbClose(String strParams) {
		JSONObject obj = new JSONObject();
		
		try {
			String path = "";
			
			if (!TextUtils.isEmpty(strParams)) {

				JSONObject params = new JSONObject(strParams);		
				path = params.getString("path");
			}
			DbResult dbResult = LocalDatabase.closeLocalDb(callerObject, path);
			
			obj.put("status", dbResult.getStatus());
			
			if(dbResult.getStatus().equals("SUCCESS")) {
				obj.put("path", dbResult.getPath());
				obj.put("alias", dbResult.getAlias());
				obj.put("source", dbResult.getSource());
				obj.put("name", dbResult.getName());
			} else {
				obj.put("error", dbResult.getError());
			}
			
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return obj.toString();	
	}
	
	/**
	 * Same parameter handling. The file is created but left closed and unregistered.
	 */
	public String wn2LocalDbCreate(String strParams) {
		JSONObject obj = new JSONObject();
		
		try {
			String path = "";
			
			if (!TextUtils.isEmpty(strParams)) {
				JSONObject params = new JSONObject(strParams);
				path = params.getString("path");
			}
			DbResult dbResult = LocalDatabase.createLocalDb(callerObject, path);
			
			obj.put("status", dbResult.getStatus());
			
			if(dbResult.getStatus().equals("SUCCESS")) {
				obj.put("path", dbResult.getPath());
				obj.put("alias", dbResult.getAlias());
				obj.put("source", dbResult.getSource());
				obj.put("name", dbResult.getName());
			} else {
				obj.put("error", dbResult.getError());
			}
			
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return obj.toString();	
	}
	
	/**
	 * Same parameter handling. It fails with IN USE while a connection opened under the same path
	 * string is still registered.
	 */
	public String wn2LocalDbDelete(String strParams) {
		
		JSONObject obj = new JSONObject();
		
		try {
			String path = "";
			
			if (!TextUtils.isEmpty(strParams)) {
				JSONObject params = new JSONObject(strParams);
				path = params.getString("path");
			}
			DbResult dbResult = LocalDatabase.deleteLocalDb(callerObject, path);
			
			obj.put("status", dbResult.getStatus());
			
			if(dbResult.getStatus().equals("SUCCESS")) {
				obj.put("path", dbResult.getPath());
				obj.put("alias", dbResult.getAlias());
				obj.put("source", dbResult.getSource());
				obj.put("name", dbResult.getName());
			} else {
				obj.put("error", dbResult.getError());
			}
			
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return obj.toString();	
	}
	
	
	/**
	 * Needs both "path" and "sql". A missing key or malformed JSON returns setResultString("FAIL")
	 * instead of an executeSql result. Unlike the other wn2 methods, an empty parameter is not
	 * accepted, because parsing "" throws.
	 */
	public String wn2LocalDbExecuteSql(String strParams) {
		JSONObject obj = null;
		try {
			JSONObject params = new JSONObject(strParams);
	
			String db_name = params.getString("path");
			String sql = params.getString("sql");
	
			obj = LocalDatabase.executeSql(callerObject, db_name, sql);
	
		} catch (JSONException e) {
			Logger2.printException(e);
			return setResultString("FAIL");
		}
	
		return obj.toString();
	}
	
	/**
	 * Identical to wn2LocalDbOpen.
	 */
	public String wn2DbOpen(String strParams) {
		JSONObject obj = new JSONObject();
		
		try {
			String path = "";
			
			if (!TextUtils.isEmpty(strParams)) {
				JSONObject params = new JSONObject(strParams);
				path = params.getString("path");
			}
			DbResult dbResult = LocalDatabase.openLocalDb(callerObject, path);
			
			obj.put("status", dbResult.getStatus());
			
			if(dbResult.getStatus().equals("SUCCESS")) {
				obj.put("path", dbResult.getPath());
				obj.put("alias", dbResult.getAlias());
				obj.put("source", dbResult.getSource());
				obj.put("name", dbResult.getName());
			} else {
				obj.put("error", dbResult.getError());
			}
			
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return obj.toString();
	}
	
	/**
	 * Identical to wn2LocalDbClose.
	 */
	public String wn2DbClose(String strParams) {
		JSONObject obj = new JSONObject();
		
		try {
			String path = "";
			
			if (!TextUtils.isEmpty(strParams)) {

				JSONObject params = new JSONObject(strParams);		
				path = params.getString("path");
			}
			DbResult dbResult = LocalDatabase.closeLocalDb(callerObject, path);
			
			obj.put("status", dbResult.getStatus());
			
			if(dbResult.getStatus().equals("SUCCESS")) {
				obj.put("path", dbResult.getPath());
				obj.put("alias", dbResult.getAlias());
				obj.put("source", dbResult.getSource());
				obj.put("name", dbResult.getName());
			} else {
				obj.put("error", dbResult.getError());
			}
			
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return obj.toString();	
	}
	
	/**
	 * Identical to wn2LocalDbCreate.
	 */
	public String wn2DbCreate(String strParams) {
		JSONObject obj = new JSONObject();
		
		try {
			String path = "";
			
			if (!TextUtils.isEmpty(strParams)) {
				JSONObject params = new JSONObject(strParams);
				path = params.getString("path");
			}
			DbResult dbResult = LocalDatabase.createLocalDb(callerObject, path);
			
			obj.put("status", dbResult.getStatus());
			
			if(dbResult.getStatus().equals("SUCCESS")) {
				obj.put("path", dbResult.getPath());
				obj.put("alias", dbResult.getAlias());
				obj.put("source", dbResult.getSource());
				obj.put("name", dbResult.getName());
			} else {
				obj.put("error", dbResult.getError());
			}
			
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return obj.toString();	
	}
	
	/**
	 * Identical to wn2LocalDbDelete.
	 */
	public String wn2DbDelete(String strParams) {
		
		JSONObject obj = new JSONObject();
		
		try {
			String path = "";
			
			if (!TextUtils.isEmpty(strParams)) {
				JSONObject params = new JSONObject(strParams);
				path = params.getString("path");
			}
			DbResult dbResult = LocalDatabase.deleteLocalDb(callerObject, path);
			
			obj.put("status", dbResult.getStatus());
			
			if(dbResult.getStatus().equals("SUCCESS")) {
				obj.put("path", dbResult.getPath());
				obj.put("alias", dbResult.getAlias());
				obj.put("source", dbResult.getSource());
				obj.put("name", dbResult.getName());
			} else {
				obj.put("error", dbResult.getError());
			}
			
		} catch (JSONException e) {
			Logger2.printException(e);
		}

		return obj.toString();	
	}
	
	/**
	 * Needs "path", "sql" and "multiple". Only the exact value "N" runs a single statement through
	 * executeSql; any other value, including "n" or "", sends the text to executeSqlMultiple.
	 */
	public String wn2DbExecute(String strParams) {
		JSONObject obj = null;
		try {
			JSONObject params = new JSONObject(strParams);
	
			String db_name = params.getString("path");
			String sql = params.getString("sql");			
			String multiCheck = params.getString("multiple");
			
			if("N".equals(multiCheck)) {
				obj = LocalDatabase.executeSql(callerObject, db_name, sql);
			} else {
				// This branch returns an empty object with no status when the file is missing or
				// the path has a ".." segment.
				obj = LocalDatabase.executeSqlMultiple(callerObject, db_name, sql);
			}
	
		} catch (JSONException e) {
			Logger2.printException(e);
			return setResultString("FAIL");
		}
	
		return obj.toString();
	}

	// Older interface: the parameter is the database path itself.
	public String wnLocalDbOpen(String strParams) {
		// strParams is used unparsed as the name. Only the status is returned, so the error text
		// and path fields are dropped.
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", LocalDatabase.openLocalDb(callerObject, strParams).getStatus());
		} catch (JSONException e) {
			Logger2.printException(e);
		}
		return obj.toString();
	}

	/**
	 * Raw path in and status out, as in wnLocalDbOpen.
	 */
	public String wnLocalDbClose(String strParams) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", LocalDatabase.closeLocalDb(callerObject, strParams).getStatus());
		} catch (JSONException e) {
			Logger2.printException(e);
		}
		return obj.toString();
	}

	/**
	 * Raw path in and status out; the created file is left closed.
	 */
	public String wnLocalDbCreate(String strParams) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", LocalDatabase.createLocalDb(callerObject, strParams).getStatus());
		} catch (JSONException e) {
			Logger2.printException(e);
		}
		return obj.toString();
	}

	/**
	 * Raw path in and status out; a registered connection makes the status FAIL.
	 */
	public String wnLocalDbDelete(String strParams) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", LocalDatabase.deleteLocalDb(callerObject, strParams).getStatus());
		} catch (JSONException e) {
			Logger2.printException(e);
		}
		return obj.toString();
	}

	/**
	 * Older JSON form that reads the database name from "db_name" instead of "path"; otherwise it
	 * works like wn2LocalDbExecuteSql.
	 */
	public String wnLocalDbExecuteSql(String strParams) {
		JSONObject obj = null;
		try {
			JSONObject params = new JSONObject(strParams);

			String db_name = params.getString("db_name");
			String sql = params.getString("sql");

			obj = LocalDatabase.executeSql(callerObject, db_name, sql);

		} catch (JSONException e) {
			Logger2.printException(e);
			return setResultString("FAIL");
		}

		return obj.toString();
	}
}
