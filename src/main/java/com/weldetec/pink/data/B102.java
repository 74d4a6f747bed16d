/*
 * Wraps only a Head, which is either given directly or parsed from a response JSON string.
 */
package com.weldetec.pink.data;

public class B102 {
	private Head Header;

	public Head getHeader() {
		return Header;
	}

	public void setHeader(Head header) {
		Header = header;
	}
	
	public B102(Head header){
		Header = header;
	}
	
	public B102(String resJson){
		Header = new Head(resJson);
	}
}
