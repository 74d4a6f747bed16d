/*
 * Holds a brand name, a gbn code and a value, and flattens them together with the header entries
 * into one string map for a request.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B101 {
	private Head H = new Head();
	private String nmBrand;
	private String gbn;
	private String value;
	
	public B101(String nmBrand, String gbn, String value){
		this.nmBrand = nmBrand;
		this.gbn = gbn;
		this.value = value;
		H.fillHeader(this.getClass());
	}
	public String getNmBrand() {
		return nmBrand;
	}
	public void setNmBrand(String nmBrand) {
		this.nmBrand = nmBrand;
	}
	public String getGbn() {
		return gbn;
	}
	public void setGbn(String gbn) {
		this.gbn = gbn;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	/**
	 * Adds the three fields on top of the header's map, so a header key with the same name is
	 * replaced. Unset fields go in as null values.
	 */
	public HashMap<String,String> getHashMap(){
		HashMap<String,String> Param = H.getHashMap();
		Param.put("nmBrand", nmBrand);
		Param.put("gbn", gbn);
		Param.put("value", value);
		return Param;
	}
}
