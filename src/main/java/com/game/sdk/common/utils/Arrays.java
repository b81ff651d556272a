/*
 * Linear membership test using each element's equals; a null or empty array gives false.
 */
package com.game.sdk.common.utils;

public class Arrays {
	public static boolean contain(Object array[], Object item){
        if(array == null || array.length == 0){
            return false;
        }
		for(Object tmp : array){
			if(tmp.equals(item)){
				return true;
			}
		}
		return false;
	}
}
