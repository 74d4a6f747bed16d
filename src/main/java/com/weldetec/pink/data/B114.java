/*
 * Wraps only the header parsed from a response JSON string, and keeps a blank header when parsing
 * throws.
 */
package com.weldetec.pink.data;

public class B114 {
	
	private Head Header = new Head();
	
	public B114(String resJson){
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
