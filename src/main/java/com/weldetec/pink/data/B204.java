/*
 * Parses a response JSON string into a header, a list count, a total bean count and a list of
 * B204L entries, one per element of the listData array. Each element is handed to B204L as text
 * and parsed on its own.
 */
package com.weldetec.pink.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class B204 {
	
	private Head Header = new Head();
	private String noBarcode;
	private String cntList;
	private String cntTotBean;
	private List<B204L> listData;

	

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
	public String getCntList() {
		return cntList;
	}
	public void setCntList(String cntList) {
		this.cntList = cntList;
	}
	public String getCntTotBean() {
		return cntTotBean;
	}
	public void setCntTotBean(String cntTotBean) {
		this.cntTotBean = cntTotBean;
	}
	public List<B204L> getListData() {
		return listData;
	}
	public void setListData(List<B204L> listData) {
		this.listData = listData;
	}
	
	public B204(String resJson){
		try {
			JSONObject jsonObj = new JSONObject(resJson);
			Header = new Head(resJson);
			cntList = jsonObj.getString("cntList");
			cntTotBean = jsonObj.getString("cntTotBean");
			
			// A missing listData key throws JSONException, which is caught. A value that is not an
			// array fails the cast with a ClassCastException, which is not caught.
			JSONArray array = (JSONArray) jsonObj.get("listData");
			List<B204L> list = new ArrayList<B204L>();
			
			for (int i = 0 ; i< array.length(); i++){
				list.add(new B204L(array.get(i).toString()));
			}
			
			// The list is stored only after every element is wrapped, so a failure inside the loop
			// leaves listData null rather than partly filled.
			listData = list;
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
