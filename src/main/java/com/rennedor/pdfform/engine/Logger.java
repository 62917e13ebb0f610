package com.rennedor.pdfform.engine;

import android.util.Log;

public class Logger 
{
	/**
	 * Writes only while MAPConfig debugging is on, and only for Log.INFO or Log.ERROR; other
	 * levels are dropped.
	 */
	public static void log(int level, String tag, String msg)
	{
		if(MAPConfig.isDebugging())
		{
			if(level == Log.INFO)
			{
				Log.i(tag, msg);
			}
			else if(level == Log.ERROR)
			{
				Log.e(tag, msg);
			}
		}
	}
}
