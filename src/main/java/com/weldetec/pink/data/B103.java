/*
 * Carries member identity fields (brand, phone, member id, barcode, device id and ynNew) for an
 * outgoing request and turns them into a flat string map. The header is filled from this class at
 * construction, and getHashMap merges the header entries with the six fields.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B103 {

		
		private Head Header;
		private String nmBrand;
		private String noPhone;
		private String idMemb;
		private String noBarcode;
		private String udID;
		private String ynNew;
		
		
		
		public B103(String nmBrand, String noPhone, String idMemb, String noBarcode, String udID, String ynNew){
			Header = new Head();
			// Passes the runtime class, so a subclass would fill the header for itself rather than
			// for this class.
			Header.fillHeader(this.getClass());
			this.nmBrand = nmBrand;
			this.noPhone = noPhone;
			this.idMemb = idMemb;
			this.noBarcode = noBarcode;
			this.udID = udID;
			this.ynNew = ynNew;
		}



		public Head getHeader() {
			return Header;
		}
		public void setHeader(Head header) {
			Header = header;
		}
		public String getNmBrand() {
			return nmBrand;
		}
		public void setNmBrand(String nmBrand) {
			this.nmBrand = nmBrand;
		}
		public String getNoPhone() {
			return noPhone;
		}
		public void setNoPhone(String noPhone) {
			this.noPhone = noPhone;
		}
		public String getIdMemb() {
			return idMemb;
		}
		public void setIdMemb(String idMemb) {
			this.idMemb = idMemb;
		}
		public String getNoBarcode() {
			return noBarcode;
		}
		public void setNoBarcode(String noBarcode) {
			this.noBarcode = noBarcode;
		}
		public String getUdID() {
			return udID;
		}
		public void setUdID(String udID) {
			this.udID = udID;
		}
		public String getYnNew() {
			return ynNew;
		}
		public void setYnNew(String ynNew) {
			this.ynNew = ynNew;
		}
		
		/**
		 * Starts from the header's map and puts the six fields last, so they win over header keys
		 * of the same name. Null fields become null values, which HashMap allows.
		 */
		public HashMap<String,String> getHashMap(){
			HashMap<String,String> Param = Header.getHashMap();
			Param.put("nmBrand", nmBrand);
			Param.put("noPhone", noPhone);
			Param.put("idMemb", idMemb);
			Param.put("noBarcode", noBarcode);
			Param.put("udID", udID);
			Param.put("ynNew", ynNew);
			
			
			return Param;
		}
		
		
}
