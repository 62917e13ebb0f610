/*
 * Reflection helpers behind a process-wide singleton. findActivityClass resolves an activity class
 * from the package's declared activities by a case-insensitive name fragment. invokeMethod calls a
 * public method by name on an instance that is created once per class name and cached in a map.
 * Later calls for the same class reuse that instance and ignore new constructor arguments, except
 * that AbstractInterface instances get their activity and web view refreshed.
 */
package app.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import app.client.android.library.core.control.AbstractInterface;

public class ClassManager {

	private static ClassManager instance = null;
	private Map<String, Object> cache = null;	
	
	private ClassManager() {
		cache = new HashMap<String, Object>();
	}
	
	/**
	 * Makes two passes and returns the first class that loads: first it matches the fragment
	 * against each simple class name, then against the full name. For example "main" matches
	 * com.x.MainActivity in the first pass, while "x" only matches it in the second. Returns null
	 * when nothing matches.
	 */
	public static Class findActivityClass(Context ctx, String name) {
		Class cls = null;
		ActivityInfo[] infos = null;
		
		try {
			infos = ctx.getPackageManager().getPackageInfo(ctx.getPackageName().toString(), PackageManager.GET_ACTIVITIES).activities;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		for(ActivityInfo info : infos) {
			String clsName = info.name;
			String[] splitedClsName = clsName.split("\\.");
			String parsedClsName = splitedClsName[splitedClsName.length - 1];
			String parsedTarget = name.toUpperCase();
			if(parsedClsName.toUpperCase().contains(parsedTarget)) {
				try {
					cls = Class.forName(clsName);
					break;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		
		if(cls == null) {
			for(ActivityInfo info : infos) {
				String clsName = info.name;
				String parsedClsName = clsName.toUpperCase();
				String parsedTarget = name.toUpperCase();
				if(parsedClsName.contains(parsedTarget)) {
					try {
						cls = Class.forName(clsName);
						break;
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return cls;
	}
	
	public static ClassManager getInstance() {
		if(instance == null) {
			synchronized(ClassManager.class) {
				if(instance == null) {
					instance = new ClassManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Splits on every dot and keeps empty tokens, so "a.b.c" gives [a, b, c] and "a..b" gives [a,
	 * , b]. The stack iterates bottom-up, which preserves the original order.
	 */
	private String[] splitPath(String path) {
		String token = "";
		Stack<String> stack = new Stack<String>();
		int lastIdx = 0;
		final char dot = '.';

		for(int i=0; i<path.length(); i++) {
			char now = path.charAt(i);
			if(now == dot) {
				stack.push(token);
				token = "";
			} else {
				token += path.charAt(i);
			}
		}
		stack.push(token.toString());

		String[] results = new String[stack.size()];
		for(String m : stack) {
			results[lastIdx] = m;
			lastIdx++;
		}
		stack.clear();
		
		return results;
	}
	
	/**
	 * A dotted method name needs at least four dot-separated parts, or the indexing throws. Parts
	 * two and three must appear together in the lowercased class name, and the fourth becomes the
	 * method name: "x.foo.bar.run" against com.foo.bar.Plugin calls run. Otherwise null is
	 * returned, as it also is when no public method has that name.
	 */
	public Object invokeMethod(String className, String methodName, Class[] paramType, Object[] paramVal, Class[] contructorParamType, Object[] constructorParamVal) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
		
		if(methodName.contains(".")) {
			String[] splitedArray = splitPath(methodName);
			if(className.toLowerCase().contains(splitedArray[1] + "." + splitedArray[2])) {
				methodName = splitedArray[3];
			} else {
				return null;
			}
		}
		
		Class cls = Class.forName(className);
		Method[] methods = cls.getMethods();
		boolean isExists = false;
		
		for(Method m : methods) {
			String n = m.getName();
			if(n.equals(methodName)) {
				LogUtil.logInfo(methodName);
				isExists = true;
				break;
			}
		}
		
		if(!isExists) {
			return null;
		}
		
		Object instance = cache.get(className);
		
		if(instance == null) {
			if(contructorParamType == null || contructorParamType.length == 0) {
				instance = cls.getConstructor().newInstance();
			} else {
				instance = cls.getConstructor(contructorParamType).newInstance(constructorParamVal);
			}
			
			cache.put(className, instance);
		}
		
		if(instance instanceof AbstractInterface) {
			
			// Constructor arguments, when given, must start with the Activity and then the
			// WebView. They are pushed into the cached instance on every call.
			if(contructorParamType != null && contructorParamType.length != 0) {
				((AbstractInterface)instance).setActivity((Activity)constructorParamVal[0]);
				((AbstractInterface)instance).setWebview((WebView)constructorParamVal[1]);
			}
			
		}
		
		// getMethod needs an exact parameter-type match and throws NoSuchMethodException
		// otherwise, even though a method of the same name passed the earlier check.
		if(paramType == null || paramType.length == 0) {
			return cls.getMethod(methodName).invoke(instance);
		} else {
			return cls.getMethod(methodName, paramType).invoke(instance, paramVal);
		}
	}
	
}
