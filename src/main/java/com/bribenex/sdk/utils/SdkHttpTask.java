/*
 * An AsyncTask that sends one form POST. doPost stores the listener, the fields and the URL and
 * starts the task. doInBackground makes the request with Apache HttpClient, and onPostExecute
 * hands the result to the listener on the main thread.
 */
package com.bribenex.sdk.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Posts a form in the background: the listener gets the body on HTTP 200, null otherwise.
 */
public class SdkHttpTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = "SdkHttpTask";
	private SdkHttpListener listener;
	private List<? extends NameValuePair> params;
	private String url;

	public SdkHttpTask(Context context) {
	}

	/**
	 * Each instance runs once, because AsyncTask.execute throws IllegalStateException on a second
	 * call; make a new task for each request.
	 */
	public void doPost(SdkHttpListener listener, List<? extends NameValuePair> params, String url) {
		this.listener = listener;
		this.params = params;
		this.url = url;
		execute();
	}

	@Override
	protected String doInBackground(Void... unused) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(url);
			// Fields are URL-encoded as UTF-8, so non-ASCII values such as Chinese text arrive
			// intact.
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			// The body is read before the status is checked, so the body of a non-200 answer is
			// read and then dropped.
			return response.getStatusLine().getStatusCode() == 200 ? body : null;
		} catch (Exception e) {
			// Any failure, including network and encoding errors, is logged and becomes null, the
			// same result as a non-200 answer.
			Log.w(TAG, "POST " + url + " failed: " + e);
			return null;
		} finally {
			// Runs on success and on failure and frees the client's connections; no client is
			// reused across requests.
			client.getConnectionManager().shutdown();
		}
	}

	@Override
	protected void onPostExecute(String response) {
		listener.onResponse(response);
	}

	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after a cancel, so the listener gets no
		// response in that case.
		listener.onCancelled();
	}
}
