/*
 * Parses a response JSON string into a header, a barcode, start and end dates, a bean count and
 * the ynNew flag.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B202 {
	
	private Head Header = new Head();
	private String noBarcode;
	private String dtStart;
	private String dtEnd;
	private String cntBean;
	private String cntAddBean;
	private String ynNew;

	
	public B202(String resJson){
		try {
			JSONObject jsonObj = new JSONObject(resJson);
			Header = new Head(resJson);
			
			// Pre-setting empty strings means that if a later key is missing, the fields not yet
			// read hold "" rather than null. For example, a missing dtEnd leaves dtEnd, cntBean
			// and ynNew empty.
			noBarcode = new String();
			dtStart = new String();
			dtEnd = new String();
			cntBean = new String();
			this.ynNew = new String();
			
			// The barcode is read from the key "noBarCode", with a capital C, which differs from
			// the "noBarcode" key read by the other response classes here.
			noBarcode = jsonObj.getString("noBarCode");
			dtStart = jsonObj.getString("dtStart");
			dtEnd = jsonObj.getString("dtEnd");
			cntBean = jsonObj.getString("cntBean");
			ynNew = jsonObj.getString("ynNew");
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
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

	public String getCntAddBean() {
		return cntAddBean;
	}

	public void setCntAddBean(String cntAddBean) {
		this.cntAddBean = cntAddBean;
	}

	public String getYnNew() {
		return ynNew;
	}

	public void setYnNew(String ynNew) {
		this.ynNew = ynNew;
	}
}
