/*
 * Holds a user's barcode, phone number and push id. Barcode and phone number start as empty
 * strings, while the push id starts null.
 */
package com.weldetec.pink.data.bean;

public class BeanUser {

	private String barcode = "";
	private String phoneNum = "";
    private String push_id = null;

	public BeanUser() {}
	
	public BeanUser(String barcode, String phoneNum) {
		super();
		this.barcode = barcode;
		this.phoneNum = phoneNum;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
    public String getPush_id() {
        return push_id;
    }

    public void setPush_id(String push_id) {
        this.push_id = push_id;
    }
	
	

	
}
