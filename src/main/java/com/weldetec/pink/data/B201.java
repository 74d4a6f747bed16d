/*
 * Carries brand, phone, member id, barcode and a push id for a request. The header is filled from
 * this class when the object is constructed, and getHashMap merges the header entries with these
 * five fields.
 */
package com.weldetec.pink.data;

import java.util.HashMap;

public class B201 {

		
		private Head Header = new Head();
		private String nmBrand;
		private String noPhone;
		private String idMemb;
		private String noBarcode;
		private String pushId;
		
		
		
		public B201(String nmBrand, String noPhone, String idMemb, String noBarcode, String pushId){
			// getClass() returns the runtime class, so a subclass would fill the header for
			// itself.
			Header.fillHeader(this.getClass());
			this.nmBrand = nmBrand;
			this.noPhone = noPhone;
			this.idMemb = idMemb;
			this.noBarcode = noBarcode;
			this.pushId = pushId;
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
		public String getPushId() {
			return pushId;
		}
		public void setPushId(String pushId) {
			this.pushId = pushId;
		}
		
		/**
		 * Header keys go in first and the five fields after them, so a header key with the same
		 * name is replaced. Null fields become null map values.
		 */
		public HashMap<String,String> getHashMap(){
			HashMap<String,String> Param = Header.getHashMap();
			Param.put("nmBrand", nmBrand);
			Param.put("noPhone", noPhone);
			Param.put("idMemb", idMemb);
			Param.put("noBarcode", noBarcode);
			Param.put("pushId", pushId);
			
			
			return Param;
		}
		
		
}
