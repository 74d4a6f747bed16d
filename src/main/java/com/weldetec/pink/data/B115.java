/*
 * Carries brand, phone, member id, barcode and the ynConfig value for a request. The header is
 * filled from this class on construction, and getHashMap merges the header entries with the five
 * fields into one string map.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B115 {

		
		private Head Header = new Head();
		private String nmBrand;
		private String noPhone;
		private String idMemb;
		private String noBarcode;
		private String ynConfig;
		
		
		
		public B115(String nmBrand, String noPhone, String idMemb, String noBarcode, String ynConfig){
			Header.fillHeader(this.getClass());
			this.nmBrand = nmBrand;
			this.noPhone = noPhone;
			this.idMemb = idMemb;
			this.noBarcode = noBarcode;
			this.ynConfig = ynConfig;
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
		public String getYnConfig() {
			return ynConfig;
		}
		public void setYnConfig(String ynConfig) {
			this.ynConfig = ynConfig;
		}
		
		/**
		 * Starts from the header's map and adds the five fields last, so they replace any header
		 * key of the same name. Unset fields are stored as null values, which HashMap allows.
		 */
		public HashMap<String,String> getHashMap(){
			HashMap<String,String> Param = Header.getHashMap();
			Param.put("nmBrand", nmBrand);
			Param.put("noPhone", noPhone);
			Param.put("idMemb", idMemb);
			Param.put("noBarcode", noBarcode);
			Param.put("ynConfig", ynConfig);
			
			
			return Param;
		}
		
		
}
