/*
 * Runs a server request for an activity, wrapping IFUtil.requestServer between the activity's
 * calls that show and hide the loading bar. requestHttp works synchronously on the calling thread
 * and returns the parsed response object, or null on any exception. DownloadFilesTask makes the
 * same request on an AsyncTask worker and keeps the result in mRetObj.
 */
package com.weldetec.pink.common;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;

import java.util.HashMap;

public class  HttpClient {

	private ActivityEx activity;

	public HttpClient(ActivityEx activityEx) {
		this.activity = activityEx;
	}

	@SuppressLint("NewApi")
	public Object requestHttp(HashMap<String, String> hmValue) {
		Object retObj = null;
		try {
			activity.showLoadingBar();

			// 통신을 위한 thread 처리
			if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD ) {
				// Permits all StrictMode actions, so network I/O on the current thread is not
				// rejected even when that thread is the main thread.
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			// http request
			IFUtil ifUtil = new IFUtil();
			retObj = ifUtil.requestServer(hmValue);
			activity.hideLoadingBar();
			
		} catch (Exception e) {
			e.printStackTrace();
			retObj = null;
		}
		return retObj;
	}

	private class DownloadFilesTask extends AsyncTask<HashMap<String, String>, Integer, Long> {
		public Object mRetObj;

		@Override
		protected void onPreExecute () {
			super.onPreExecute ();
			activity.showLoadingBar();
		}

		@Override
		protected Long doInBackground(HashMap<String, String>... hmValue) {
			long totalSize = 0;
			// 통신을 위한 thread 처리
			if ( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD ) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}
			// http request
			IFUtil ifUtil = new IFUtil();
			// Only the first map is sent; the result goes to mRetObj, and the Long returned is
			// always 0.
			mRetObj = ifUtil.requestServer(hmValue[0]);

			return totalSize;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected void onPostExecute(Long result) {
			activity.hideLoadingBar();
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

	}
}
