/*
 * Sends a URL-encoded form POST on an AsyncTask background thread and returns the HttpResponse.
 * execute() must get three arguments in this order: a URL String, an ArrayList<NameValuePair> and
 * an HttpClient, or the casts fail.
 */
package com.raltanix.ferrariassist.data;

import android.os.AsyncTask;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

public class HttpReqTask extends AsyncTask<Object, Object, HttpResponse> {

	@Override
	protected HttpResponse doInBackground(Object... params) {
		WSWLog.i("do in background execute");		
		String url = (String) params[0];
		@SuppressWarnings("unchecked")
		ArrayList<NameValuePair>  paierList = (ArrayList<NameValuePair>) params[1];
		HttpClient httpclient = (HttpClient)params[2];	
		HttpPost request = new HttpPost(url);
        try {     	
			request.setEntity(new UrlEncodedFormEntity(paierList,"UTF-8"));
			return httpclient.execute(request);
		} catch (Exception e) {
			// Failures are wrapped as unchecked exceptions because doInBackground cannot declare
			// checked ones.
			throw new RuntimeException(e);
		}        
	}		
}
