/*
 * Carries brand, phone, member id and barcode for a request. The header is filled from this class
 * on construction, and getHashMap merges the header entries with these four fields into one string
 * map.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B113 {

		
		private Head Header = new Head();
		private String nmBrand;
		private String noPhone;
		private String idMemb;
		private String noBarcode;
		
		
		
		public B113(String nmBrand, String noPhone, String idMemb, String noBarcode){
			// The header object comes from the field initializer, so it already exists before
			// fillHeader runs here.
			Header.fillHeader(this.getClass());
			this.nmBrand = nmBrand;
			this.noPhone = noPhone;
			this.idMemb = idMemb;
			this.noBarcode = noBarcode;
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
		
		/**
		 * The fields are put after the header entries, so header keys with the same name are
		 * overwritten.
		 */
		public HashMap<String,String> getHashMap(){
			HashMap<String,String> Param = Header.getHashMap();
			Param.put("nmBrand", nmBrand);
			Param.put("noPhone", noPhone);
			Param.put("idMemb", idMemb);
			Param.put("noBarcode", noBarcode);
			
			
			return Param;
		}
		
		
}
