/*
 * Rejects an empty hostname or one listed in the static array, and otherwise defers to the default
 * HttpsURLConnection hostname verifier for the session.
 */
package com.game.sdk.common.http.ssl;

import android.text.TextUtils;

import java.util.Arrays;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class NullHostNameVerifier implements HostnameVerifier {
	private static String[] VERIFY_HOST_NAME_ARRAY = {  };
	@Override
	public boolean verify(String hostname, SSLSession session) {
		if(TextUtils.isEmpty(hostname)){
			return false;
		}
		if(Arrays.asList(VERIFY_HOST_NAME_ARRAY).contains(hostname)){
			return false;
		}
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
