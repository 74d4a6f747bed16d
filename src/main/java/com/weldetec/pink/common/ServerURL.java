/*
 * Holds the server endpoints and result codes. Each URL is chosen between the production and test
 * hosts by GlobalData.getDebugServerMode, read once when the class is initialised, so later mode
 * changes do not alter the values.
 */
package com.weldetec.pink.common;

import com.weldetec.pink.GlobalData;

public class ServerURL {
	public static final String ServerURL     = "http://www.cardservice.example:20000/pinkapp.do";
	public static final String DebugServerURL     = "http://dev.cardservice.example:20000/pinkapp.do"; // 테스트 서버
	public static final String WebServerURL = "https://www.cardservice.example/";
	public static final String WebDebugServerURL = "http://dev.cardservice.example:80/";

	public static String getServerUrl() {
		if (GlobalData.getDebugServerMode()) {

			return DebugServerURL;
		} else {
			return ServerURL;
		}
	}

	public static String getWebServerUrl() {
		if (GlobalData.getDebugServerMode()) {
			return WebDebugServerURL;
		} else {
			return WebServerURL;
		}
	}


	/**
	 * Unlike the other URLs this field is not final; IFUtil posts every request to this address.
	 */
	public static String PinkAppUrl = getServerUrl();
	/**
	 * Ends with noBarcode= so that a barcode value can be appended.
	 */
	public static final String AccumListUrl = getWebServerUrl() + "accumList.do?noBarcode=";
	public static final String FullAccumUrl = getWebServerUrl() + "fullAccum.do?noBarcode=";
	public static final String ServiceAgreeUrl = getWebServerUrl() + "service_agree.do";
	public static final String LmsAgreeUrl = getWebServerUrl() + "lms_agree.do";
	public static final String PersonalInfoUrl = getWebServerUrl() + "personal_info.do";
	public static final String FaqUrl   = getWebServerUrl() + "faq.do";
	public static final String MarketUrl = "market://details?id=com.weldetec.pink";

	/**
	 * 0000 is paired with the message success.
	 */
	public static final String RESULT_OK_CODE = "0000";
	public static final String RESULT_OK_MSG = "success";
	public final static String RESULT_UNUSUAL_ACCESS_CODE = "1002";
}
