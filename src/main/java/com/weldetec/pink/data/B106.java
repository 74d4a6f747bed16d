/*
 * Holds a barcode, a phone number and three flags, built either from values with a header filled
 * from this class or by parsing a response JSON string. Parsing treats barcode, phone and ynCert
 * as required, while ynConfig and ynAgree default to "N" when they cannot be read.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B106 {
	
	private Head Header = new Head();
	private String noBarcode;
	private String noPhone;
	private String ynCert;
	private String ynConfig;
	private String ynAgree;
	
	
	
	public B106(Head header, String noBarcode, String noPhone, String ynCert, String ynConfig, String ynAgree){
		Header.fillHeader(this.getClass());
		this.noBarcode = noBarcode;
		this.noPhone = noPhone;
		this.ynCert = ynCert;
		this.ynConfig = ynConfig;
		this.ynAgree = ynAgree;
	}	
	
	public B106(String resJson){
		try {
			JSONObject jsonObj = new JSONObject(resJson);
			Header = new Head(resJson);
			// get(...).toString() accepts any JSON value type, so a numeric barcode or phone is
			// kept in its text form.
			noBarcode = jsonObj.get("noBarcode").toString();
			noPhone = jsonObj.get("noPhone").toString();
			ynCert = jsonObj.getString("ynCert").toString();
			// A missing ynConfig falls back to "N" instead of failing the whole parse, and ynAgree
			// below is handled the same way.
			try{
				ynConfig = jsonObj.getString("ynConfig").toString();
			}catch(JSONException e){
				ynConfig = "N";
			}
			try{
				ynAgree = jsonObj.getString("ynAgree").toString();
			}catch(JSONException e){
				ynAgree = "N";
			}
			
		} catch (JSONException e) {
			// Reached when the text is not JSON or when barcode, phone or ynCert is absent. The
			// fields not yet read stay null.
			e.printStackTrace();
		}		
	}
	

	public Head getHeader() {
		return Header;
	}

	public void setHeader(Head header) {
		Header = header;
	}

	public String getNoBarcode() {
		return noBarcode;
	}

	public void setNoBarcode(String noBarcode) {
		this.noBarcode = noBarcode;
	}

	public String getNoPhone() {
		return noPhone;
	}

	public void setNoPhone(String noPhone) {
		this.noPhone = noPhone;
	}

	public void setYnCert(String ynCert) {
		this.ynCert = ynCert;
	}

	public String getYnCert() {
		return ynCert;
	}

	public String getYnConfig() {
		return ynConfig;
	}

	public void setYnConfig(String ynConfig) {
		this.ynConfig = ynConfig;
	}

	public String getYnAgree() {
		return ynAgree;
	}

	public void setYnAgree(String ynAgree) {
		this.ynAgree = ynAgree;
	}

}
