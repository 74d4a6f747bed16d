/*
 * Holds a barcode with a start date, an end date and a bean count. The object is either parsed
 * from a response JSON string or built from given values with a header filled from this class for
 * sending.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B104 {
	
	private Head Header;
	private String noBarcode;
	private String dtStart;
	private String dtEnd;
	private String cntBean;

	
	public B104(String resJson){
		try {
			
			// Sets a blank header first so that, if the JSON text cannot be parsed, the object
			// still has a non-null header.
			Header = new Head();
			
			
			
			JSONObject jsonObj = new JSONObject(resJson);
			Header = new Head(resJson);
			
			// Each getString throws JSONException on a missing key, and the catch then leaves that
			// field and every later one null.
			noBarcode = jsonObj.getString("noBarcode");
			dtStart = jsonObj.getString("dtStart");
			dtEnd = jsonObj.getString("dtEnd");
			cntBean = jsonObj.getString("cntBean");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public B104(String noBarcode, String dtStart, String dtEnd, String cntBean){
		
		Header = new Head();
		this.Header.fillHeader(this.getClass());
		this.noBarcode = noBarcode;
		this.dtStart=dtStart;
		this.dtEnd=dtEnd;
		this.cntBean=cntBean;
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

	public String getDtStart() {
		return dtStart;
	}

	public void setDtStart(String dtStart) {
		this.dtStart = dtStart;
	}

	public String getDtEnd() {
		return dtEnd;
	}

	public void setDtEnd(String dtEnd) {
		this.dtEnd = dtEnd;
	}

	public String getCntBean() {
		return cntBean;
	}

	public void setCntBean(String cntBean) {
		this.cntBean = cntBean;
	}

}
