/*
 * Parses a JSON response into a header plus five strings: an app version, a forced-update value, a
 * start and end time, and a use flag. The same text is parsed twice, once here for these fields
 * and once by the Head constructor for the header keys.
 */
package com.weldetec.pink.data;

import org.json.JSONException;
import org.json.JSONObject;

public class B302 {
	
	private Head Header = new Head();
	private String verApp;
	private String yuCompulstionUpdate;
	private String sPopcornTime;
	private String ePopcornTime;
	private String ynPopCornUse;
	
	public B302(String resJson) {
        try {

            JSONObject jsonObj = new JSONObject(resJson);

            // Header starts as an empty Head, so if parsing fails on the line above, getHeader
            // still returns a non-null object with null fields.
            this.Header = new Head(resJson);
            
            // getString throws when a key is missing. The catch below then leaves that field and
            // every later one null, while earlier fields keep their values.
            this.verApp = jsonObj.getString("verApp");
            this.yuCompulstionUpdate = jsonObj.getString("yuCompulstionUpdate");
            this.sPopcornTime = jsonObj.getString("sPopcornTime");
            this.ePopcornTime = jsonObj.getString("ePopcornTime");
            this.ynPopCornUse = jsonObj.getString("ynPopCornUse");

        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	public Head getHeader() {
		return Header;
	}

	public void setHeader(Head header) {
		Header = header;
	}

	public String getVerApp() {
		return verApp;
	}

	public void setVerApp(String verApp) {
		this.verApp = verApp;
	}

	public String getYuCompulstionUpdate() {
		return yuCompulstionUpdate;
	}

	public void setYuCompulstionUpdate(String yuCompulstionUpdate) {
		this.yuCompulstionUpdate = yuCompulstionUpdate;
	}

	public String getsPopcornTime() {
		return sPopcornTime;
	}

	public void setsPopcornTime(String sPopcornTime) {
		this.sPopcornTime = sPopcornTime;
	}

	public String getePopcornTime() {
		return ePopcornTime;
	}

	public void setePopcornTime(String ePopcornTime) {
		this.ePopcornTime = ePopcornTime;
	}

	public String getYnPopCornUse() {
		return ynPopCornUse;
	}

	public void setYnPopCornUse(String ynPopCornUse) {
		this.ynPopCornUse = ynPopCornUse;
	}
}
