/*
 * Keeps just the header read from a response JSON string, and any exception leaves the initial
 * blank header in place.
 */
package com.weldetec.pink.data;

public class B116 {
	
	private Head Header = new Head();
	
	public B116(String resJson){
		try {
			Header = new Head(resJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Head getHeader() {
		return Header;
	}

	public void setHeader(Head header) {
		Header = header;
	}
}
