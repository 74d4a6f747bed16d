/*
 * Pairs a noCert value with a barcode, either built from values with a header filled from this
 * class or parsed from a response JSON string.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B112 {
	
	private Head Header;
	private String noCert;
	private String noBarcode;

	public void setNoCert(String noCert) {
		this.noCert = noCert;
	}

	public String getNoCert() {
		return noCert;
	}

	public void setNoBarcode(String noBarcode) {
		this.noBarcode = noBarcode;
	}

	public String getNoBarcode() {
		return noBarcode;
	}

	
	public B112(String noCert, String noBarcode){
		Header = new Head();
		Header.fillHeader(this.getClass());
		this.noCert = noCert;
		this.noBarcode = noBarcode;
	}	
	
	
	public Head getHeader() {
		return Header;
	}

	public void setHeader(Head header) {
		Header = header;
	}

	public B112(String resJson){
		try {
			JSONObject jsonObj = new JSONObject(resJson);
			Header = new Head(resJson);
			
			// get(...).toString() keeps numeric JSON values as text. A missing key throws, is
			// caught below, and leaves the remaining fields null.
			noCert = jsonObj.get("noCert").toString();
			noBarcode = jsonObj.get("noBarcode").toString();
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
}
