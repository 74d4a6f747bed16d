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
	private final int CONNECT_TIME_OUT = 5000;
	private final int READ_TIME_OUT = 10000;

	private String Return;

	protected Object requestServer(HashMap<String, String> hmValue) {
		try {
			ConnectivityManager cm = (ConnectivityManager) GlobalData.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo Active = cm.getActiveNetworkInfo();
			if (Active == null || !(Active.isConnected() && (Active.getType() == ConnectivityManager.TYPE_WIFI || Active.getType() == ConnectivityManager.TYPE_MOBILE))) {
				JSONObject ErrorObject = new JSONObject();
				ErrorObject.put("ifCd", "E000");
				Return = ErrorObject.toString();
			} else {
				URL url = new URL(ServerURL.PinkAppUrl);
				HttpURLConnection Connection = (HttpURLConnection) url.openConnection();
				Connection.setRequestMethod("POST");
				Connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				Connection.setConnectTimeout(CONNECT_TIME_OUT);
				Connection.setReadTimeout(READ_TIME_OUT);
				Connection.setUseCaches(false);
				Connection.setDoInput(true);
				Connection.setDoOutput(true);
				HashMap<String, String> Param = hmValue;
				StringBuffer paramBuilder = new StringBuffer();
				for (String key : Param.keySet()) {
					String value = Param.get(key);
					if (value == null || value.equals("")) {
						continue;
					}

					if (!paramBuilder.toString().equals("")) {
						paramBuilder.append("&");
					}

					paramBuilder.append(key + "=" + Param.get(key));
				}

				commonUtil.debug(new Throwable().getStackTrace()[0].getClassName() + " " +
								new Throwable().getStackTrace()[0].getLineNumber()
								+ "\n request : " + paramBuilder.toString()
				);

				DataOutputStream dataOutputStream = new DataOutputStream(Connection.getOutputStream());
				dataOutputStream.writeBytes(paramBuilder.toString());
				dataOutputStream.flush();
				dataOutputStream.close();

				InputStream inputStream = Connection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuilder responseBuilder = new StringBuilder();
				String buff;
				while ((buff = reader.readLine()) != null) {
					responseBuilder.append(buff);
				}
				reader.close();
				inputStream.close();
				Return = responseBuilder.toString();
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
		return ParseJson(Return);
	}

	private Object ParseJson(String JSON) {
		commonUtil.debug(new Throwable().getStackTrace()[0].getClassName() + " " +
						new Throwable().getStackTrace()[0].getLineNumber() + " json data"
						+ " : " + JSON
		);

		Object RObj = null;

		try {
			String ifCd = new JSONObject(JSON).getString("ifCd");

			commonUtil.debug("ifCd =" + ifCd);

			if (ifCd.equalsIgnoreCase("B102")) {
				B102 response =  new B102(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B104")) {
				B104 response= new B104(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B106")) {
				B106 response= new B106(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B112")) {
				B112 response= new B112(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B114")) {
				B114 response= new B114(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B116")) {
				B116 response= new B116(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B202")) {
				B202 response= new B202(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B204")) {
				B204 response= new B204(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B206")) {
				B206 response= new B206(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B208")) {
				B208 response= new B208(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B210")) {
				B210 response= new B210(JSON);
				RObj = response;
			} else if (ifCd.equalsIgnoreCase("B212")) {
				B212 response= new B212(JSON);
				RObj = response;
			}else if (ifCd.equalsIgnoreCase("B214")) {
				B214 response= new B214(JSON);
				RObj = response;
			}else if (ifCd.equalsIgnoreCase("B216")) {
				B216 response= new B216(JSON);
				RObj = response;
			}else if (ifCd.equalsIgnoreCase("B302")) {
				B302 response= new B302(JSON);
				RObj = response;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return RObj;
	}
}
