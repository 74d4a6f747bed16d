package com.pelvofen.placetime;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.pelvofen.placetime.Utils.IpopcornData;
import com.pelvofen.placetime.Utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the user info handed in "placetime.info.key" to the content service; config in its answer is applied.
 */
public class PlaceTimeContent extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A restart with a null intent, or a start without the info extra, has nothing to send, so
		// the service stops at once.
		final String info = intent == null ? null : intent.getStringExtra("placetime.info.key");
		if (info == null) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		// The request blocks on the network, so it runs off the main thread. stopSelf(startId)
		// comes only after the answer is applied, and a later start keeps the service running.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = request(PlaceTimeContent.this, "info", "info", info);
				if (answer != null) IpopcornData.applyConfig(PlaceTimeContent.this, answer);
				stopSelf(startId);
			}
		}).start();
		return START_NOT_STICKY;
	}

	/**
	 * POSTs type, package, user value and the given name/value pairs as a form to the content service
	 * (the test URL in test mode); returns the answer's text, or null when the service cannot be reached.
	 */
	static String request(Context context, String type, String... pairs) {
		String url = IpopcornData.isTestOption(context) ? IpopcornData.getCmsUrlTest(context) : IpopcornData.getCmsUrlReal(context);
		try {
			StringBuilder form = new StringBuilder("type=").append(type)
					.append("&pkg=").append(URLEncoder.encode(context.getPackageName(), "UTF-8"))
					.append("&user=").append(URLEncoder.encode(IpopcornData.getUserValue(context), "UTF-8"));
			// Pairs go as name, value. An odd last name has no value and is dropped. Only values
			// are encoded, so ("address", "C8:29") adds &address=C8%3A29.
			for (int i = 0; i + 1 < pairs.length; i += 2) {
				form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.toString().getBytes("UTF-8"));
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// read gives -1 at the end; the loop also stops on 0.
				for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
				return body.toString("UTF-8");
			}
		} catch (IOException e) {
			Logger.log("CONTENT SERVICE ERROR : " + e);
			return null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
