/*
 * Holds one process-wide JSON object converted from XML. parse reads the stream fully and converts
 * it with org.json's XML.toJSONObject, and getValue searches the result by key through JsonUtils.
 * parse must be called before lookups, since json starts as null.
 */
package app.client.android.library.core.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;
import org.json.XML;

public class AppManifest {
	
	/**
	 * Reads to the end of the stream in 8 KB chunks and closes it. Returns null for a null stream,
	 * or on an IOException, which is only printed.
	 */
	public static byte[] readAll(InputStream stream) {
		
		if (stream == null)
			return null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		int size = 8192;
		byte[] result = null;
		try {
			byte[] chars = new byte[size];

			int len;
			while ((len = stream.read(chars, 0, size)) != -1) {
				baos.write(chars, 0, len);
			}
			baos.flush();
			result = baos.toByteArray();
			stream.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return result;
	}
	
	private static AppManifest instance = null;
	public JSONObject json = null;
	
	private AppManifest() {
		
	}
	
	public static AppManifest getInstance() {
		if(instance == null) {
			synchronized(ClassManager.class) {
				if(instance == null) {
					instance = new AppManifest();
				}
			}
		}
		return instance;
	}
	
	public Object getValue(String key) {
		return JsonUtils.findValueByKey(json, key);
	}
	
	/**
	 * Decodes with the platform default charset. A failed read leaves json at its previous value.
	 */
	public void parse(InputStream is) {
		try {
			parseXml(new String(readAll(is)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void parseXml(String target) {
		this.json = XML.toJSONObject(target);
	}
	
	@Override
	public String toString() {
		if(json == null) {
			LogUtil.logIfDebugEnabled("you have to parse the appmanifest, before getting the value !!");
			return "";
		}
		
		String result = "";
		
		try {
			result = json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
