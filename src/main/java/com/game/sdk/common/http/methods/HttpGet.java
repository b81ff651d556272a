/*
 * Performs a blocking HTTP GET and returns the response body as a string, or null on any failure.
 * Query parameters are encoded by HttpUtils and appended to the URL, https targets first get the
 * shared SSL setup from HttpUtils, and the current language is sent as Accept-Language. Every
 * exception is caught and printed, and the connection is disconnected in all cases.
 */
package com.game.sdk.common.http.methods;

import com.game.sdk.common.http.utils.HTTP;
import com.game.sdk.common.http.utils.HttpUtils;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpGet {
	private String url;
	private Map<String, String> params;
	
	public HttpGet(String url){
		this.url = url;
		this.params = null;
	}
	
	public HttpGet(String url, Map<String, String> params){
		this.url = url;
		this.params = params;
	}
	
	public String execute(){
		String result = null;
		HttpURLConnection connection = null;
		try{
			// When format gives null nothing is appended; otherwise "a?x=1" with "y=2" becomes
			// "a?x=1&y=2", "a?x=1&" gets no second ampersand, and "a" becomes "a?y=2".
			String paramString = HttpUtils.format(params, HTTP.UTF8);
			String actualUrl = url;
			if(paramString != null){
				if(actualUrl.contains("?")){
					if(!actualUrl.endsWith("&")){
						actualUrl  = actualUrl + "&";
					}
					actualUrl = actualUrl + paramString;
				}
				else{
					actualUrl = actualUrl + "?" + paramString;
				}
			}
			
			if(actualUrl.startsWith("https")){
				HttpUtils.appendDefaultSSLConfig();
			}
			
			URL realUrl = new URL(actualUrl);
			connection = (HttpURLConnection) realUrl.openConnection();
			connection.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
			connection.setReadTimeout(HTTP.TIMEOUT_MILLIS);
			
			connection.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());
			
			Log.d("XSDK", "get url:" + actualUrl +";curr language:" + ResourceUtils.getCurrLanguage());
			
			InputStream is = connection.getInputStream();
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				result = HttpUtils.parseHttpResponse(is);
			}
			else{
				Log.e("XSDK", "get connection failed. code:" + connection.getResponseCode() +";url:" + url);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(connection != null){
				try{
					connection.disconnect();
				}
				catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		Log.d("XSDK", "http get result:" + result);
		return result;
	}
}
