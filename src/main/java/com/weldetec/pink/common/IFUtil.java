/*
 * Sends one form-encoded POST to the app server and turns the JSON reply into a typed response
 * object. requestServer checks connectivity, builds the body from the map, reads the reply into
 * responseText and hands it to parseJson. parseJson picks a B-class by the reply's ifCd field.
 * Every failure path ends in a null return rather than an exception.
 */
package com.weldetec.pink.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldetec.pink.GlobalData;
import com.weldetec.pink.data.B102;
import com.weldetec.pink.data.B104;
import com.weldetec.pink.data.B106;
import com.weldetec.pink.data.B112;
import com.weldetec.pink.data.B114;
import com.weldetec.pink.data.B116;
import com.weldetec.pink.data.B202;
import com.weldetec.pink.data.B204;
import com.weldetec.pink.data.B206;
import com.weldetec.pink.data.B208;
import com.weldetec.pink.data.B210;
import com.weldetec.pink.data.B212;
import com.weldetec.pink.data.B214;
import com.weldetec.pink.data.B216;
import com.weldetec.pink.data.B302;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class IFUtil {
	/**
	 * Timeouts are in milliseconds: 5 s to connect and 10 s to read.
	 */
	private final int CONNECT_TIME_OUT = 5000;
	private final int READ_TIME_OUT = 10000;

	/**
	 * Per-instance state: requestServer sets it and parseJson reads it right after.
	 */
	private String responseText;

	protected Object requestServer(HashMap<String, String> hmValue) {
		try {
			ConnectivityManager cm = (ConnectivityManager) GlobalData.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
			// Without a connected Wi-Fi or mobile network no request is made; a reply
			// {"ifCd":"E000"} is built locally instead, and parseJson maps it to no class, so the
			// result is null.
			if (activeNetwork == null || !(activeNetwork.isConnected() && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE))) {
				JSONObject errorObject = new JSONObject();
				errorObject.put("ifCd", "E000");
				responseText = errorObject.toString();
			} else {
				URL url = new URL(ServerURL.PinkAppUrl);
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.setConnectTimeout(CONNECT_TIME_OUT);
				connection.setReadTimeout(READ_TIME_OUT);
				connection.setUseCaches(false);
				connection.setDoInput(true);
				connection.setDoOutput(true);
				StringBuffer paramBuilder = new StringBuffer();
				// Skips null or empty values and joins the rest as key=value with &, so {a=1, b=,
				// c=3} gives a=1&c=3; HashMap order is not fixed, and values are written as given.
				for (String key : hmValue.keySet()) {
					String value = hmValue.get(key);
					if (value == null || value.equals("")) {
						continue;
					}

					// A non-empty builder means a pair is already present, so the separator must
					// come first.
					if (!paramBuilder.toString().equals("")) {
						paramBuilder.append("&");
					}

					paramBuilder.append(key + "=" + hmValue.get(key));
				}

				commonUtil.debug(new Throwable().getStackTrace()[0].getClassName() + " " +
								new Throwable().getStackTrace()[0].getLineNumber()
								+ "\n request : " + paramBuilder.toString()
				);

				DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
				// writeBytes writes only the low byte of each char, so each character of the body
				// is sent as a single byte.
				dataOutputStream.writeBytes(paramBuilder.toString());
				dataOutputStream.flush();
				dataOutputStream.close();

				InputStream inputStream = connection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder responseBuilder = new StringBuilder();
				String buff;
				// readLine drops line breaks, so a multi-line reply is joined into one string.
				while ((buff = reader.readLine()) != null) {
					responseBuilder.append(buff);
				}
				reader.close();
				inputStream.close();
				responseText = responseBuilder.toString();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// Reached only when responseText was set, either to the local E000 reply or to the server
		// body.
		return parseJson(responseText);
	}

	private Object parseJson(String json) {
		commonUtil.debug(new Throwable().getStackTrace()[0].getClassName() + " " +
						new Throwable().getStackTrace()[0].getLineNumber() + " json data"
						+ " : " + json
		);

		Object response = null;

		try {
			// A missing ifCd or invalid JSON throws a JSONException, which is caught, so null is
			// returned; an ifCd outside the listed codes, which are compared case-insensitively,
			// also gives null.
			String ifCd = new JSONObject(json).getString("ifCd");

			commonUtil.debug("ifCd =" + ifCd);

			if (ifCd.equalsIgnoreCase("B102")) {
				response = new B102(json);
			} else if (ifCd.equalsIgnoreCase("B104")) {
				response = new B104(json);
			} else if (ifCd.equalsIgnoreCase("B106")) {
				response = new B106(json);
			} else if (ifCd.equalsIgnoreCase("B112")) {
				response = new B112(json);
			} else if (ifCd.equalsIgnoreCase("B114")) {
				response = new B114(json);
			} else if (ifCd.equalsIgnoreCase("B116")) {
				response = new B116(json);
			} else if (ifCd.equalsIgnoreCase("B202")) {
				response = new B202(json);
			} else if (ifCd.equalsIgnoreCase("B204")) {
				response = new B204(json);
			} else if (ifCd.equalsIgnoreCase("B206")) {
				response = new B206(json);
			} else if (ifCd.equalsIgnoreCase("B208")) {
				response = new B208(json);
			} else if (ifCd.equalsIgnoreCase("B210")) {
				response = new B210(json);
			} else if (ifCd.equalsIgnoreCase("B212")) {
				response = new B212(json);
			}else if (ifCd.equalsIgnoreCase("B214")) {
				response = new B214(json);
			}else if (ifCd.equalsIgnoreCase("B216")) {
				response = new B216(json);
			}else if (ifCd.equalsIgnoreCase("B302")) {
				response = new B302(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return response;
	}
}
