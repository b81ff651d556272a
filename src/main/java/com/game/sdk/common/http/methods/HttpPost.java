/*
 * Performs a blocking HTTP POST whose body comes from an IHttpEntity, and returns the response
 * text or null on any failure. The body is written before getInputStream, which sends the request
 * and waits for the reply. With no entity the request goes out without a body but is still
 * labelled as a URL-encoded form. Exceptions are printed and swallowed, and the connection is
 * disconnected whenever it was opened.
 */
package com.game.sdk.common.http.methods;

import com.game.sdk.common.http.entity.IHttpEntity;
import com.game.sdk.common.http.entity.UrlEncodedFormEntity;
import com.game.sdk.common.http.utils.HTTP;
import com.game.sdk.common.http.utils.HttpUtils;
import com.game.sdk.common.log.Log;
import com.game.sdk.common.utils.ResourceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpPost {
	private String url;
	private IHttpEntity entity;
	
	public HttpPost(String url){
		this.url = url;
		this.entity = null;
	}
	
	public HttpPost(String url, IHttpEntity entity){
		this.url = url;
		this.entity = entity;
	}
	
	public HttpPost(String url, Map<String, String> params){
		this.url = url;
		// A null map, or an entity constructor that throws, leaves entity null, so execute posts
		// an empty body.
		if(params != null){
			try {
				this.entity = new UrlEncodedFormEntity(params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String execute(){
		String result = null;
		HttpURLConnection connection = null;
		try{
			if(url.startsWith("https")){
				HttpUtils.appendDefaultSSLConfig();
			}
			
			URL realUrl = new URL(url);
			connection = (HttpURLConnection) realUrl.openConnection();
			connection.setDoInput(true);
			// setDoOutput must be set before connecting so that getOutputStream can be used to
			// write the entity.
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			
			connection.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
			connection.setReadTimeout(HTTP.TIMEOUT_MILLIS);
			connection.setRequestProperty("Content-Type", entity == null ? HTTP.URLENCODED_FORM_TYPE : entity.getContentType());
			
			connection.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());
			
			Log.d("XSDK", "post url:" + url +";curr language:" + ResourceUtils.getCurrLanguage());
			
			if(entity != null){
				Log.d("XSDK", "post params:" + entity.toString());
				entity.writeTo(connection.getOutputStream());
			}
			
			InputStream is = connection.getInputStream();
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK){
				result = HttpUtils.parseHttpResponse(is);
			}
			else{
				Log.e("XSDK", "post connection failed. code:" + connection.getResponseCode() +";url:" + url);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			if(connection != null){
				connection.disconnect();
			}
		}
		Log.d("XSDK", "http post result:" + result);
		return result;
	}
}
