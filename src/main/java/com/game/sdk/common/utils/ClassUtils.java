/*
 * Creates an instance from a fully qualified class name through its no-argument constructor,
 * returning null and printing the error if the class is absent or construction fails.
 */
package com.game.sdk.common.utils;

import com.game.sdk.common.log.Log;

public class ClassUtils {
	public static Object doNoArgsInstance(String className){
		Class<?> cls = null;
		try {
			 cls = Class.forName(className);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("XSDK", "doInstance failed for class:" + className);
			return null;
		}
		try {
			return cls.getDeclaredConstructor().newInstance();
		}
		catch (Exception e){
			e.printStackTrace();
			return null;
		}
	}
}
