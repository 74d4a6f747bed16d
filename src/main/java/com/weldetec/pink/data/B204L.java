/*
 * Holds one list entry (bean count, clStatusLayerDetail, date and shop name), either set directly
 * or parsed from the JSON text of one array element.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B204L {
	
	private String cntBean;
	private String clStatusLayerDetail;
	private String dtDate;
	private String nmShop;
	
	public B204L(String cntBean, String clStatusLayerDetail, String dtDate, String nmShop){
		this.cntBean = cntBean;
		this.clStatusLayerDetail = clStatusLayerDetail;
		this.dtDate = dtDate;
		this.nmShop = nmShop;
	}
	
	public B204L(String resJson){
		try {
			JSONObject jsonObj = new JSONObject(resJson);
			// getString throws on a missing key, and the catch leaves that field and any after it
			// null. The entry is still created, so one bad element does not stop the loop in B204.
			cntBean = jsonObj.getString("cntBean");
			clStatusLayerDetail = jsonObj.getString("clStatusLayerDetail");
			dtDate = jsonObj.getString("dtDate");
			nmShop = jsonObj.getString("nmShop");			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getCntBean() {
		return cntBean;
	}

	public void setCntBean(String cntBean) {
		this.cntBean = cntBean;
	}

	public String getClStatusLayerDetail() {
		return clStatusLayerDetail;
	}

	public void setClStatusLayerDetail(String clStatusLayerDetail) {
		this.clStatusLayerDetail = clStatusLayerDetail;
	}

	public String getDtDate() {
		return dtDate;
	}

	public void setDtDate(String dtDate) {
		this.dtDate = dtDate;
	}

	public String getNmShop() {
		return nmShop;
	}

	public void setNmShop(String nmShop) {
		this.nmShop = nmShop;
	}

	
}
