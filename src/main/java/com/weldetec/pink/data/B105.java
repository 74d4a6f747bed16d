/*
 * Pairs a brand name with a device id and produces the request map of header entries plus these
 * two fields.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B105 {

		
		private Head Header;
		private String nmBrand;
		private String udID;
		
		
		
		public B105(String nmBrand, String udID){
			Header = new Head();
			Header.fillHeader(this.getClass());
			this.nmBrand = nmBrand;
			this.udID = udID;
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
		public String getUdID() {
			return udID;
		}
		public void setUdID(String udID) {
			this.udID = udID;
		}
		
		/**
		 * Header keys come first, and nmBrand and udID are put after them, so they replace any
		 * header entry with the same name.
		 */
		public HashMap<String,String> getHashMap(){
			HashMap<String,String> Param = Header.getHashMap();
			Param.put("nmBrand", nmBrand);
			Param.put("udID", udID);
			
			return Param;
		}
		
		
}
