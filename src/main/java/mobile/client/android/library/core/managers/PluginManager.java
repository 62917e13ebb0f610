/*
 * A lazily created singleton that calls configured plugin classes by reflection through
 * ClassManager. It holds one directly registered PluginInterface and one pending plugin class
 * name. onActivityResult first passes the result to the registered plugin, clearing it unless the
 * reset flag was set. Then, if the pending name is among the configured plugins, it packs the
 * request code, result code and intent into JSON and calls that class's onPluginActivityResult,
 * after which the pending name is cleared. onCreate calls onPluginCreate on every configured
 * plugin. setPlugin or setPendingMethod must be called before the result arrives.
 */
package mobile.client.android.library.core.managers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import app.client.android.library.core.control.PluginInterface;
import app.client.android.library.core.utils.ClassManager;
import app.client.android.library.core.view.AbstractActivity;

import client.android.library.core.common.MorpheusConfig;

import org.json.JSONArray;
import org.json.JSONObject;

public class PluginManager
{
	private static PluginManager instance = null;

	private PluginInterface plugin = null;

	private boolean resetAfterResult = false;

	private String pendingMethod = "";

	/**
	 * Turns the JSON array into matching type and value arrays: Boolean becomes boolean, Integer
	 * becomes int, and anything else (Long, Double, nested objects, JSONObject.NULL) becomes a
	 * String. For example, [1, true, "x"] maps to (int, boolean, String), and 3000000000 arrives
	 * as the String "3000000000".
	 */
	private void invokePlugin(String strMethod, String strParam, String strClass, AbstractActivity activity, WebView webView) throws Exception
	{
		if(strMethod == null)
			throw new Exception("parameter [method] is empty");
		if(strParam == null)
			throw new Exception("parameter [param] is empty");

		JSONArray jsonArray = new JSONArray(strParam);

		Class<?>[] listTypes = new Class<?>[jsonArray.length()];
		Object[] listValues = new Object[jsonArray.length()];
		for(int i = 0; i < jsonArray.length(); i++)
		{
			Object value = jsonArray.get(i);

			if(value instanceof Boolean)
			{
				listTypes[i] = Boolean.TYPE;
				listValues[i] = ((Boolean) value).booleanValue();
			}
			else if(value instanceof Integer)
			{
				listTypes[i] = Integer.TYPE;
				listValues[i] = ((Integer) value).intValue();
			}
			else
			{
				listTypes[i] = String.class;
				listValues[i] = String.valueOf(value);
			}
		}

		Class<?>[] contextTypes = new Class<?>[]{AbstractActivity.class, WebView.class};
		Object[] contextValues = new Object[]{activity, webView};

		try
		{
			// Reflection failures are only printed, so callers see exceptions only for a null
			// method or param or for malformed JSON.
			ClassManager.getInstance().invokeMethod(strClass, strMethod, listTypes, listValues, contextTypes, contextValues);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The instance is created on the first call, with a second null check inside the lock.
	 */
	public static PluginManager getInstance()
	{
		if(instance == null)
		{
			synchronized(PluginManager.class)
			{
				if(instance == null)
				{
					instance = new PluginManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Uses an exact, case-sensitive match against MorpheusConfig.plugins; a null list yields
	 * false.
	 */
	private boolean hasPlugin(String strClass)
	{
		ArrayList<String> lstPlugins = new ArrayList<String>();
		if(MorpheusConfig.getInstance().plugins != null)
			lstPlugins.addAll(Arrays.asList(MorpheusConfig.getInstance().plugins));
		for(String strPlugin : lstPlugins.toArray(new String[0]))
		{
			if(strPlugin.equals(strClass))
				return true;
		}
		return false;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, AbstractActivity activity, WebView webView)
	{
		if(plugin != null)
		{
			plugin.onPluginActivityResult(requestCode, resultCode, data);
			// setPlugin leaves the flag false, so the plugin receives a single result;
			// setPluginAndResetFlag with true keeps it for later results.
			if(resetAfterResult == false)
				setPlugin(null);
		}

		if(pendingMethod != null && pendingMethod.length() > 0 && hasPlugin(pendingMethod))
		{
			try
			{
				// The argument list is [requestCode, resultCode, JSON text], so the target method
				// is looked up as (int, int, String), e.g. codes 7 and -1.
				JSONArray jsonArray = new JSONArray();
				jsonArray.put(requestCode);
				jsonArray.put(resultCode);

				JSONObject jsonObject = new JSONObject();
				if(data != null)
					jsonObject.put("intentAction", data.getAction());
				Bundle extras = null;
				if(data != null)
				{
					jsonObject.put("intentData", data.getDataString());
					extras = data.getExtras();
				}
				if(extras != null)
				{
					Set<String> keys = extras.keySet();
					Iterator<String> iterator = keys.iterator();
					while(iterator.hasNext())
					{
						String key = iterator.next();
						Object value = extras.get(key);

						// byte[] extras are turned into text using the platform default charset.
						if(value instanceof byte[])
							jsonObject.put(key, new String((byte[]) value));
						else
							jsonObject.put(key, value);
					}
				}

				jsonArray.put(jsonObject.toString());

				invokePlugin("onPluginActivityResult", jsonArray.toString(), pendingMethod, activity, webView);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Cleared even when the invocation failed, so each pending name serves exactly one
			// result.
			pendingMethod = "";
		}
	}

	public void onCreate(Activity activity)
	{
		ArrayList<String> lstPlugins = new ArrayList<String>();
		if(MorpheusConfig.getInstance().plugins != null)
			lstPlugins.addAll(Arrays.asList(MorpheusConfig.getInstance().plugins));

		Class<?>[] listTypes = new Class<?>[]{Activity.class};
		Object[] listValues = new Object[]{activity};

		Class<?>[] contextTypes = new Class<?>[]{AbstractActivity.class, WebView.class};
		Object[] contextValues = new Object[]{null, null};

		for(String strPlugin : lstPlugins.toArray(new String[0]))
		{
			try
			{
				// A plugin that lacks a matching onPluginCreate(Activity) throws, and the loop
				// continues with the next plugin.
				ClassManager.getInstance().invokeMethod(strPlugin, "onPluginCreate", listTypes, listValues, contextTypes, contextValues);
			}
			catch(Exception e)
			{
				// plugins without this method are ignored
			}
		}
	}

	public void setPlugin(PluginInterface pi)
	{
		setPluginAndResetFlag(pi, false);
	}

	public void setPluginAndResetFlag(PluginInterface pi, boolean reset)
	{
		plugin = pi;
		resetAfterResult = reset;
	}

	/**
	 * The value is a plugin class name, later passed as strClass and checked with hasPlugin.
	 */
	public void setPendingMethod(String method)
	{
		pendingMethod = method;
	}
}
