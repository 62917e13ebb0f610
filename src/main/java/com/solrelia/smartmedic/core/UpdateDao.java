/*
 * Downloads a per-site archive from Constants.comUpdateBaseUrl, unpacks it and returns the site's
 * map through Util.loadMap. loadMap instead reads a stored map without downloading. When the base
 * URL contains a set marker, a host reachability check runs first. Failures return null: an
 * unreachable host, a null download, a NullPointerException or an IllegalStateException.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;

import com.dalleria.mvaccine.crypto.ReverseXorDecoder;
import com.dalleria.mvaccine.crypto.XorDecoder;
import com.solrelia.smartmedic.CompressionUtil;
import com.solrelia.smartmedic.VLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public final class UpdateDao {
	public static Properties properties;

	public UpdateDao() {

	}
	
	private Map defaultMap() {
		return null;
	}

	public Map update(Context context) {
		try{  
			File zipFile;
			try {
				// The reachability check runs only for base URLs that contain the marker; an
				// unreachable host returns null before any download.
				if(Constants.comUpdateBaseUrl.contains(XorDecoder.decode(""))) {
					if(!Util.isHostReachable(ReverseXorDecoder.decode("")))	{
						if(Constants.debug) {
							XorDecoder.decode("");
							ReverseXorDecoder.decode("");
						}
						return null;
					}
				}
				VLog.log(XorDecoder.decode(""),
						new StringBuilder(ReverseXorDecoder.decode(""))
								.append(Constants.comUpdateBaseUrl)
								.append(Util.getSiteId())
								.append(XorDecoder.decode("")).toString());

				// The remote and local names are both the site id plus a suffix.
				zipFile = Util.downloadFile(context, Constants.comUpdateBaseUrl,
						Util.getSiteId() + ReverseXorDecoder.decode(""), Util.getSiteId() + XorDecoder.decode(""));

				if (zipFile == null)
					return null;
			} catch (NullPointerException e) {
				return null;
			}

			try{
				CompressionUtil compressionUtil = new CompressionUtil();
				// desDir is the archive file itself. An IOException while unpacking is only
				// printed; the archive is still deleted and the map load is still tried.
				File desDir = new File(zipFile.getAbsolutePath());
				try {
					compressionUtil.decompress(desDir);
				} catch (IOException e) {
					e.printStackTrace();
				}
				desDir.delete();

				return Util.loadMap(context, Util.getSiteId());
			} catch (NullPointerException e) {}
		} catch(IllegalStateException e) {
			e.printStackTrace();
		} 
		return null;
	}

	public Map loadMap(Context context) {
		Map map = null;
		try {  
			// If Util.loadMap yields null, keySet throws a NullPointerException, which is caught,
			// so null is returned.
			map = Util.loadMap(context, ReverseXorDecoder.decode(""));

			for(String key: (Set<String>)map.keySet()) {
				String value = (String)map.get(key);
			}
			return map;
		} catch (NullPointerException e) {
			e.printStackTrace();
		} 
		return map;
	}
}
