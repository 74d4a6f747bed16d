/*
 * Carries brand, phone, the ynNew flag and an OS string for a request, with a header filled from
 * this class at construction. All of them are flattened into one string map.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B111 {

		
		private Head Header = new Head();
		private String nmBrand;
		private String noPhone;
		private String ynNew;
		private String os;
		
		
		
		public B111(String nmBrand, String noPhone, String ynNew, String os){
			Header.fillHeader(this.getClass());
			this.nmBrand = nmBrand;
			this.noPhone = noPhone;
			this.ynNew = ynNew;
			this.os = os;
		}


		public void setNmBrand(String nmBrand) {
			this.nmBrand = nmBrand;
		}
		
		public String getNmBrand() {
			return nmBrand;
		}
		public void setNoPhone(String noPhone) {
			this.noPhone = noPhone;
		}
		public String getNoPhone() {
			return noPhone;
		}
		public void setYnNew(String ynNew) {
			this.ynNew = ynNew;
		}
		public String getYnNew() {
			return ynNew;
		}
		
		public void setOs(String os) {
			this.os = os;
		}
		public String getOs() {
			return os;
		}


		/**
		 * Builds on the header's map and puts the four fields after it, so they replace header
		 * keys of the same name. Null fields are kept as null values.
		 */
		public HashMap<String,String> getHashMap(){
			HashMap<String,String> Param = Header.getHashMap();
			Param.put("nmBrand", nmBrand);
			Param.put("noPhone", noPhone);
			Param.put("ynNew", ynNew);
			Param.put("os", os);
			
			return Param;
		}
		
		
}
